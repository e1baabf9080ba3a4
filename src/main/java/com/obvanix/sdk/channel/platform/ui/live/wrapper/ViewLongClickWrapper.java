/*
 * Adapts a view long click to a WEasyWindow.OnLongClickListener, passing the stored window and the
 * view and returning its result; with a null listener it returns false, leaving the long click
 * unconsumed.
 */
package com.obvanix.sdk.channel.platform.ui.live.wrapper;

import android.view.View;

import com.obvanix.sdk.channel.platform.ui.live.window.WEasyWindow;

public final class ViewLongClickWrapper implements View.OnLongClickListener {

    private final WEasyWindow mWindow;
    private final WEasyWindow.OnLongClickListener mListener;

    public ViewLongClickWrapper(WEasyWindow window, WEasyWindow.OnLongClickListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (mListener == null) {
            return false;
        }
        return mListener.onLongClick(mWindow, view);
    }
}
