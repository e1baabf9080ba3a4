/*
 * Forwards taps on a span of text to a listener fixed at construction; a null listener makes taps
 * no-ops.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 协议文字中的可点击链接
 */
public class PlatformClickSpan extends ClickableSpan {

    private final View.OnClickListener mListener;

    public PlatformClickSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Super turns on the underline along with the link color; this turns only the underline
        // back off.
        ds.setUnderlineText(false);
    }
}
