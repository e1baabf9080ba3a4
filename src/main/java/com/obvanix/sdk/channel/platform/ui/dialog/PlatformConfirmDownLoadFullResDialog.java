/*
 * Shows a fixed-size modal prompt asking whether to download full resources, with two image
 * buttons for confirm and cancel. The constructors inflate the layout found by name through
 * ResourcesUtil, block back-press and outside-touch cancelling, and wire up both buttons. A caller
 * registers a ConfirmDownLoadFullResListener with setDialogSelectListener and opens the prompt
 * with showDialog. Each button press closes the dialog before it reports the choice to the
 * listener.
 */
package com.obvanix.sdk.channel.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

public class PlatformConfirmDownLoadFullResDialog extends Dialog {

    private ImageView ivCancel, ivOk;
    /**
     * Optional; when it is null, a button press only closes the dialog.
     */
    private ConfirmDownLoadFullResListener mListener;

    public PlatformConfirmDownLoadFullResDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlatformConfirmDownLoadFullResDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, ResourcesUtil.getLayout("pd_platform_confirm_download_fullres_dialog"), null);
        setContentView(view);
        Window window = getWindow();
        // Back press and outside touches are disabled, so the dialog closes only through the two
        // buttons or dismissDialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ivCancel = (ImageView) view.findViewById(ResourcesUtil.getId("pd_platform_download_fullres_cancel"));
        ivOk = (ImageView) view.findViewById(ResourcesUtil.getId("pd_platform_download_fullres_ok"));

        // Pixel sizes come from dimension resources resolved by name and are applied to the window
        // at the end of init.
        int width = context.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_download_fullres_layout_w"));
        int height = context.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_download_fullres_layout_h"));

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when onCancel runs; the
                // confirm button follows the same order.
                dismissDialog();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        ivOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });

        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * Skips show() when the dialog is already visible, so repeated calls have no further effect.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }


    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setDialogSelectListener(ConfirmDownLoadFullResListener listener) {
        mListener = listener;
    }

    public interface ConfirmDownLoadFullResListener {
        void onConfirm();

        void onCancel();
    }
}
