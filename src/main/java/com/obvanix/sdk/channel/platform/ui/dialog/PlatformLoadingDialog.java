/*
 * Provides a wrap-content loading dialog whose message text and colour a caller can change while
 * it is shown. init inflates the layout named through ResourcesUtil, sizes the window to its
 * content and disables cancelling, so the dialog stays up until dismissLoading is called.
 * showLoading and dismissLoading check isShowing first, so repeated calls do nothing.
 */
package com.obvanix.sdk.channel.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

public class PlatformLoadingDialog extends Dialog {
    private TextView pd_sdk_loading_message;

    public PlatformLoadingDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlatformLoadingDialog(@NonNull Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, ResourcesUtil.getLayout("pd_platform_sdk_loading_dialog"), null);
        setContentView(view);
        Window window = getWindow();

        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        pd_sdk_loading_message = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_loading_message"));
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }


    public void setMessage(String message) {

        // A null or empty message is ignored, and the text already shown is kept.
        if (!TextUtils.isEmpty(message)) {

            pd_sdk_loading_message.setText(message);
        }

    }


    public void setMessageTextColor(String colorcode) {

        try {

            // Accepts strings that Color.parseColor understands, e.g. "#FF0000"; an unparseable
            // code is caught and printed, and the colour stays as it was.
            pd_sdk_loading_message.setTextColor(Color.parseColor(colorcode));

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
