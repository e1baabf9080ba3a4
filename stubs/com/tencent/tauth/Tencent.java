// Stand-in for the Tencent QQ open SDK's Tencent entry class (com.tencent.tauth), which no registry
// serves (the qqopensdk was JCenter-only). Called members only: createInstance, shareToQQ,
// publishToQzone, onActivityResultData. Shares go to the QQ app by an ACTION_SEND intent started for
// a result; the result comes back through onActivityResultData. No QQ app -> onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class Tencent {

    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.context = context;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent(appId, context, authorities);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    /**
     * The real QQ SDK passes a share to QQ through its own scheme URL, not through a plain-text
     * send intent that carries the Bundle's values as extras.
     */
    private void send(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        StringBuilder text = new StringBuilder();
        appendIfSet(text, params.getString("title"));
        appendIfSet(text, params.getString("summary"));
        appendIfSet(text, params.getString("targetUrl"));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.putExtra("appid", appId);
        intent.putExtra("authorities", authorities);
        intent.putExtras(params);
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (images != null) {
            intent.putStringArrayListExtra("imageUrl", images);
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static void appendIfSet(StringBuilder sb, String value) {
        if (value != null && !value.isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(value);
        }
    }

    /**
     * @return true when the result belongs to a QQ / QZone share and was handed to the listener
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "share failed", null));
        }
        return true;
    }
}
