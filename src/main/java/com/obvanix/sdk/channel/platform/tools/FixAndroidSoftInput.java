/*
 * Attaches a global-layout listener to the first child of the Activity's content frame. While more
 * than a quarter of the root view's height is hidden, it sets that child's height to the visible
 * window bottom; otherwise it restores MATCH_PARENT.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面中 adjustResize 不生效，键盘会盖住输入框：键盘弹出时把内容高度缩到可见区域
 */
public class FixAndroidSoftInput {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new FixAndroidSoftInput(activity);
    }

    private FixAndroidSoftInput(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Must run after setContentView; with no child it only logs and installs nothing. The
        // listener is never removed.
        frameLayoutParams = mChildOfContent == null ? null : (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        if (mChildOfContent == null) {
            PlatformLog.e("FixAndroidSoftInput: call after setContentView");
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // usableHeightPrevious starts at 0, so the first layout always applies a height;
        // afterwards only changes of the visible bottom trigger work.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // For example, with root 1920 and visible bottom 1100 the difference of 820 exceeds
            // 480, so the height becomes 1100.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
