/*
 * Places a view in its own window through WindowManager, either tied to an activity or as an
 * app-wide overlay. The builder-style setters change the shared LayoutParams and call update,
 * which reaches the window manager only while the window is shown, so values set earlier take
 * effect on show. show and cancel keep each shown window in the static sShowingWindows list, which
 * cancelByTag scans. The inner DragLayout is the root view and moves the window by rewriting
 * mParams x and y.
 */
package com.obvanix.sdk.channel.platform.ui.live.window;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.ui.live.wrapper.ViewClickWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 悬浮窗：with(Activity) 为页面内悬浮窗，with(Application) 为全局悬浮窗（需悬浮窗权限）。
 * 链式设置内容、大小、位置、可拖动、点击事件后 show()；按 tag 可统一关闭。
 */
public class WEasyWindow {

    /**
     * Every access is synchronized on the list itself.
     */
    private static final List<WEasyWindow> sShowingWindows = new ArrayList<>();

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final DragLayout mDecorView;
    private String mTag;
    /**
     * True from a successful addView until cancel; it gates update and repeated show calls.
     */
    private boolean mShowing;

    public interface OnClickListener<V extends View> {
        void onClick(WEasyWindow window, V view);
    }

    public interface OnLongClickListener<V extends View> {
        boolean onLongClick(WEasyWindow window, V view);
    }

    public interface OnTouchListener<V extends View> {
        boolean onTouch(WEasyWindow window, V view, MotionEvent event);
    }

    public static WEasyWindow with(Activity activity) {
        return new WEasyWindow(activity, false);
    }

    public static WEasyWindow with(Application application) {
        return new WEasyWindow(application, true);
    }

    private WEasyWindow(Context context, boolean global) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDecorView = new DragLayout(context);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.CENTER;
        // Not focusable, so keys stay with the window below. Not touch modal, so touches outside
        // this window pass through. No layout limits, so the window may sit partly off screen.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (global) {
            // App-wide windows need an overlay type: TYPE_APPLICATION_OVERLAY from Android O and
            // TYPE_PHONE before it.
            mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            // TYPE_APPLICATION needs the activity's window manager, which with(Activity) supplies.
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
    }

    public WEasyWindow setContentView(View view) {
        // Only one content view is kept, and the new view is detached from any old parent first,
        // because a view can't have two parents.
        mDecorView.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mDecorView.addView(view);
        update();
        return this;
    }

    public WEasyWindow setWidth(int width) {
        mParams.width = width;
        update();
        return this;
    }

    public WEasyWindow setHeight(int height) {
        mParams.height = height;
        update();
        return this;
    }

    public WEasyWindow setGravity(int gravity) {
        mParams.gravity = gravity;
        update();
        return this;
    }

    /**
     * 可拖动：手指移动超过 touch slop 后拖动窗口，否则照常把事件交给内容
     */
    public WEasyWindow setDraggable() {
        // Only sets the flag; DragLayout checks it on each touch.
        mDecorView.draggable = true;
        return this;
    }

    public WEasyWindow setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Looks the id up inside the current content, so it must be called after setContentView; a
     * missing id is logged and ignored.
     */
    public WEasyWindow setOnClickListener(int id, OnClickListener<? extends View> listener) {
        View view = mDecorView.findViewById(id);
        if (view == null) {
            PlatformLog.e("WEasyWindow can't find view id:" + id);
            return this;
        }
        view.setClickable(true);
        view.setOnClickListener(new ViewClickWrapper(this, listener));
        return this;
    }

    public void show() {
        // A second show only reapplies the layout.
        if (mShowing) {
            update();
            return;
        }
        try {
            mWindowManager.addView(mDecorView, mParams);
            mShowing = true;
            synchronized (sShowingWindows) {
                sShowingWindows.add(this);
            }
        } catch (Exception e) {
            // A failed add, such as one made without overlay permission, leaves the window marked
            // as not shown and out of the list.
            PlatformLog.e("WEasyWindow show error:" + e.getMessage());
        }
    }

    public void cancel() {
        if (!mShowing) {
            return;
        }
        try {
            mWindowManager.removeViewImmediate(mDecorView);
        } catch (Exception e) {
            PlatformLog.e("WEasyWindow cancel error:" + e.getMessage());
        }
        // State is cleared even when removal throws, so a later show can add the view again.
        mShowing = false;
        synchronized (sShowingWindows) {
            sShowingWindows.remove(this);
        }
    }

    public static void cancelByTag(String tag) {
        // Matches are collected under the lock and cancelled afterwards, because cancel removes
        // each window from this list and would break the iteration. A null tag matches windows
        // that never got a tag.
        List<WEasyWindow> toCancel = new ArrayList<>();
        synchronized (sShowingWindows) {
            for (Iterator<WEasyWindow> it = sShowingWindows.iterator(); it.hasNext(); ) {
                WEasyWindow window = it.next();
                if (tag == null ? window.mTag == null : tag.equals(window.mTag)) {
                    toCancel.add(window);
                }
            }
        }
        for (WEasyWindow window : toCancel) {
            window.cancel();
        }
    }

    private void update() {
        // Before show, new params are only stored.
        if (mShowing) {
            try {
                mWindowManager.updateViewLayout(mDecorView, mParams);
            } catch (Exception e) {
                PlatformLog.e("WEasyWindow update error:" + e.getMessage());
            }
        }
    }

    /**
     * 悬浮窗根布局：负责拖动
     */
    private class DragLayout extends FrameLayout {
        boolean draggable;
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        DragLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When the window is not draggable, touches reach the content untouched.
            if (!draggable) {
                return false;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    // The start position and finger point are also recorded here, because when a
                    // child takes the down event, onTouchEvent never sees it.
                    startX = mParams.x;
                    startY = mParams.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    break;
            }
            // Once the finger passes the touch slop, returning true takes the rest of the gesture
            // away from the child.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!draggable) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = mParams.x;
                    startY = mParams.y;
                    // Returning true for down lets this view receive the following moves when no
                    // child took the touch.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (ev.getRawX() - downX);
                    int dy = (int) (ev.getRawY() - downY);
                    // x and y are offsets from the gravity edge, so for right or end gravity the x
                    // change is negated: with x at 40 and the finger moving 30 px right, x becomes
                    // 10 and the window moves right.
                    boolean fromEnd = (mParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                            || (mParams.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
                    mParams.x = startX + (fromEnd ? -dx : dx);
                    boolean fromBottom = (mParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
                    mParams.y = startY + (fromBottom ? -dy : dy);
                    update();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    return true;
            }
            return super.onTouchEvent(ev);
        }
    }
}
