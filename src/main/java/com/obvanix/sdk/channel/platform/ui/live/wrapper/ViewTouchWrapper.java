/*
 * Forwards each touch event on a view to a WEasyWindow.OnTouchListener together with the stored
 * window, returning the listener's answer as whether the event was consumed. With no listener it
 * returns false, so the view handles the touch itself.
 */
package com.obvanix.sdk.channel.platform.ui.live.wrapper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.obvanix.sdk.channel.platform.ui.live.window.WEasyWindow;

public final class ViewTouchWrapper implements View.OnTouchListener {

    private final WEasyWindow mWindow;
    private final WEasyWindow.OnTouchListener mListener;

    public ViewTouchWrapper(WEasyWindow window, WEasyWindow.OnTouchListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        return mListener.onTouch(mWindow, view, event);
    }
}
