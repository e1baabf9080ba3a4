/*
 * Adds a full-screen, see-through overlay window whose only content is an image that can be shown
 * or hidden. Construction computes the screen size and window parameters in createHideWindows and
 * immediately adds the view in CreateView, with the image hidden. showHideView makes the image
 * visible, re-inflating and re-adding the view if hideHideView2 had removed it. hideHideView only
 * hides the view and leaves it attached, whereas hideHideView2 removes it from the window manager
 * and clears mHideView. The three show and hide methods catch and print any exception.
 */
package com.obvanix.sdk.channel.platform.ui.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

import java.util.ArrayList;

/**
 * 悬浮球隐藏
 */
public class PlatformFloatHideWindow {
    private WindowManager mWindowManager = null;
    private LayoutInflater mlayoutInflater = null;
    private RelativeLayout mHideLayout = null;
    private Context myContext;
    private Display myDisplay = null;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenHeight_Nobar;
    private int State_Bar_Height = 0;
    private int FloatWindow_Location = 0;

    private RelativeLayout mHideView;
    private boolean mIsRight;
    private boolean isShow = false;
    private boolean isHint = false;
    /**
     * Static, so every instance shares one reference, and the image from the most recently
     * inflated layout replaces it.
     */
    public static ImageView mImageview = null;
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchEndX;
    private float mTouchEndY;
    private WindowManager.LayoutParams wmParams;
    private Activity myActivity;

    public PlatformFloatHideWindow(Activity mActivity) {
        // The application context is used to inflate the layout, while the activity supplies the
        // window manager and the status bar height.
        myContext = mActivity.getApplicationContext();
        myActivity = mActivity;
        createHideWindows();
    }

    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    private void createHideWindows() {
        wmParams = new WindowManager.LayoutParams();
        if (myActivity != null) {
            mWindowManager = myActivity.getWindowManager();
            // With an activity, the overlay is a panel attached to the activity's window.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        } else {
            mWindowManager = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
            // Without an activity, the type depends on the API level: above 23 it is TYPE_PHONE,
            // 19 to 23 it is TYPE_TOAST, and below 19 it is TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 19) {
                if (Build.VERSION.SDK_INT > 23) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        myDisplay = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        myDisplay.getSize(size);
        mScreenWidth = size.x;
        State_Bar_Height = PlatformFloatUtils.getStatusBarHeight(myActivity);
        mScreenHeight = size.y;
        // Height below the status bar, e.g. 1920 - 72 = 1848 pixels.
        mScreenHeight_Nobar = mScreenHeight - State_Bar_Height;

        wmParams.format = PixelFormat.TRANSLUCENT; // 图片格式
        wmParams.gravity = Gravity.START | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
        // Not focusable and not touchable, so the full-screen overlay passes touches and key input
        // to the windows beneath it.
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                LayoutParams.FLAG_NOT_TOUCHABLE;

        wmParams.height = LayoutParams.MATCH_PARENT;
        wmParams.width = LayoutParams.MATCH_PARENT;
        // Vertical offset of one third of the screen height, e.g. 1920 / 3 = 640 pixels.
        wmParams.y = mScreenHeight / 3;

        CreateView();
    }

    private void CreateView() {

        if (mHideView == null) {

            mHideView = (RelativeLayout) View.inflate(myContext, ResourcesUtil.getLayout("platform_hide_floatwind_layout"), null);
        }

        mImageview = (ImageView) mHideView.findViewById(ResourcesUtil.getId("platform_hide_imageView"));

        mImageview.setVisibility(View.GONE);


        mWindowManager.addView(mHideView, wmParams);
    }


    public void showHideView() {

        try {

            if (mHideView == null) {

                mHideView = (RelativeLayout) View.inflate(myContext, ResourcesUtil.getLayout("platform_hide_floatwind_layout"), null);

                mImageview = (ImageView) mHideView.findViewById(ResourcesUtil.getId("platform_hide_imageView"));
                mImageview.setVisibility(View.GONE);


                mWindowManager.addView(mHideView, wmParams);
            }

            mHideView.setVisibility(View.VISIBLE);
            mImageview.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    public void hideHideView() {

        try {

            // If mHideView is null, the resulting exception is caught and printed, so calling this
            // after hideHideView2 has no effect.
            mHideView.setVisibility(View.GONE);
            mImageview.setVisibility(View.GONE);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    public void hideHideView2() {

        try {

            if (mHideView != null) {
                mHideView.setVisibility(View.GONE);
                mImageview.setVisibility(View.GONE);

                // removeViewImmediate detaches the view synchronously; clearing mHideView
                // afterwards makes the next showHideView inflate and add a fresh view.
                mWindowManager.removeViewImmediate(mHideView);
            }

            mHideView = null;
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
