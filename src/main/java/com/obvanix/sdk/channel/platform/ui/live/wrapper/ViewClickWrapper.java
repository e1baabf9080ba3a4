/*
 * Adapts a plain view click to a WEasyWindow.OnClickListener, passing the stored window together
 * with the clicked view; a null listener makes clicks do nothing.
 */
package com.obvanix.sdk.channel.platform.ui.live.wrapper;

import android.view.View;

import com.obvanix.sdk.channel.platform.ui.live.window.WEasyWindow;

public final class ViewClickWrapper implements View.OnClickListener {

    private final WEasyWindow mWindow;
    private final WEasyWindow.OnClickListener mListener;

    public ViewClickWrapper(WEasyWindow window, WEasyWindow.OnClickListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (mListener != null) {
            mListener.onClick(mWindow, view);
        }
    }
}
