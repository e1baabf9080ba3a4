/*
 * Hosts one player view in an inflated container and overlays two image controls that appear on
 * touch and hide after a delay. The touch listener set on the player view calls showControlView
 * and hideControlView, which share a main-looper Handler. The layout itself is the Runnable posted
 * to that Handler, so run is the delayed hide, and each new request cancels the pending one.
 */
package com.obvanix.sdk.channel.platform.ui.live.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

public class LiveLayout extends LinearLayout implements Runnable {
    ImageView tv_live_small_close;
    ImageView tv_live_small_fullscreen;
    FrameLayout web_container;

    private Handler mHandler;

    public LiveLayout(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public LiveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public LiveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        init(context);
    }

    public void init(Context context){
        // The layout is looked up by name and attached to this view; any id that isn't found
        // leaves its field null, which each later use checks.
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("pd_platform_sdk_web_live", "layout", context.getPackageName()),this,true);
        tv_live_small_close = view.findViewById(ResourcesUtil.getId("tv_live_small_close"));
        tv_live_small_fullscreen = view.findViewById(ResourcesUtil.getId("tv_live_small_fullscreen"));
        web_container = view.findViewById(ResourcesUtil.getId("web_container"));
    }
    public void addPlayerView(View view){
        if(web_container!=null){
            // Clearing first keeps at most one player view here; without a container the view is
            // neither added nor given the listener.
            web_container.removeAllViews();
            web_container.addView(view);
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            showControlView();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves are consumed here and restart the timer; DOWN and UP return
                            // false and stay with the view's own handling.
                            hideControlView(3000);
                            return true;
                        case MotionEvent.ACTION_UP:
                            hideControlView(3000);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void showControlView(){
        // Cancels a pending hide so the controls stay shown during the press.
        mHandler.removeCallbacks(this);
        setControlViewVisiable(View.VISIBLE);
    }

    private void hideControlView(long delayMillis){
        mHandler.removeCallbacks(this);
        if (delayMillis < 0) delayMillis = 0;
        // Because the layout itself is the posted Runnable, removeCallbacks(this) can cancel it;
        // e.g. a lift at uptime 10000 schedules the hide for 13000 unless a new touch cancels it
        // first.
        mHandler.postAtTime(this, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public void removePlayerView(){
        if(web_container!=null){
            web_container.removeAllViews();
        }
    }

    private void setControlViewVisiable(int visiable){
        // Only VISIBLE shows the controls; any other value, INVISIBLE included, hides them as
        // GONE.
        if(visiable == VISIBLE){
            if(tv_live_small_close!=null){
                tv_live_small_close.setVisibility(visiable);
            }
            if(tv_live_small_fullscreen!=null){
                tv_live_small_fullscreen.setVisibility(visiable);
            }
        }else {
            if(tv_live_small_close!=null){
                tv_live_small_close.setVisibility(View.GONE);
            }
            if(tv_live_small_fullscreen!=null){
                tv_live_small_fullscreen.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void run() {
        setControlViewVisiable(View.GONE);
    }
}
