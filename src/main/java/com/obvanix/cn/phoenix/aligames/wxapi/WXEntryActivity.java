/*
 * Receives results that WeChat hands back through an intent and passes share outcomes to a
 * statically registered callback. onCreate builds the API handle from the channel's wx_key
 * parameter and feeds it the launch intent. onNewIntent feeds it later intents. The SDK then calls
 * onReq or onResp, and both of them end by finishing the activity.
 */
package com.obvanix.cn.phoenix.aligames.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI api;

    /**
     * Static, so a callback set through setMypdShareCallback before a share serves whichever
     * instance gets the reply. It is never cleared here, and while it is null, share results are
     * dropped.
     */
    private static PDShareCallBack mypdShareCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If createWXAPI or handleIntent throws, the error is logged and the activity closes;
            // api can then stay null, which onNewIntent checks.
            api = WXAPIFactory.createWXAPI(this, PlatformConfig.getChannelParam("wx_key"));
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            PlatformLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just delivered.
        setIntent(intent);
        if (null != api) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Every request type reaches the default branch and only closes the activity.
        switch (baseReq.getType()) {
        default:
            finish();
            break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only share replies are reported; any other response type goes straight to finish().
        switch (baseResp.getType()) {
        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
            if (baseResp instanceof SendMessageToWX.Resp && mypdShareCallback != null) {
                // ERR_OK gives onComplete(0), a user cancel gives onCancel(2), and auth denied or
                // any other code gives onError(1).
                switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: // 分享成功
                    mypdShareCallback.onComplete(0, "分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL: // 分享取消
                    mypdShareCallback.onCancel(2, "分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED: // 分享拒绝
                    mypdShareCallback.onError(1, "分享拒绝");
                    break;
                default:
                    mypdShareCallback.onError(1, "分享失败");
                    break;
                }
            }
            break;
        }

        finish();
    }


    public static void setMypdShareCallback(PDShareCallBack shareCallback) {
        mypdShareCallback = shareCallback;
    }
}
