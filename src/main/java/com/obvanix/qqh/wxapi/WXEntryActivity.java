/*
 * Entry Activity that WeChat launches with the result of a login or share request. A successful
 * login carries an authorization code, which is sent to the account server through
 * RequestOpenLogin, and OpenLoginListener receives the reply. A cancelled or failed login reports
 * failure to the game and sends message 2 to the SDK main Activity's handler. Share results go to
 * the callback set by setMypdShareCallback. The Activity finishes after every request or response
 * it receives.
 */
package com.obvanix.qqh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.model.OpenLoginParams;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;
import com.obvanix.utils.LogUtils.PDLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享结果页，登录结果交给 OpenLoginListener
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Static so the sharing code can register it before WeChat starts this Activity; it stays set
     * until replaced, and share results are dropped while it is null.
     */
    private static PDShareCallBack mypdShareCallback;

    String token;
    String userid;
    String open_id;
    String open_token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while creating the API or handling the intent finishes the Activity; if
        // creation failed, api stays null and onNewIntent skips handling.
        try {
            api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent that is about to be handled.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The instanceof check guards the cast to SendAuth.Resp below.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    OpenLoginParams request = new OpenLoginParams();
                    request.setPlatform("weixin");
                    request.setCode(((SendAuth.Resp) resp).code);
                    // Open id and token are sent empty; only the code is taken from the WeChat
                    // response.
                    request.setOpenId("");
                    request.setOpenToken("");
                    // The request is asynchronous, so its result reaches OpenLoginListener after
                    // finish below has already been called.
                    PDLoginRequest.RequestOpenLogin(this, request, new OpenLoginListener(this));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Bundle data = new Bundle();
                    // A cancel carries the token "errorToken", while other failures send an empty
                    // Bundle.
                    data.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
                    Message msg = new Message();
                    msg.what = 2;
                    // Both cancel and other errors send what=2 to this handler, so
                    // PDSDKMainActivity.myActivity must hold a live instance when WeChat returns.
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    break;
                default:
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, new Bundle());
                    Message msg2 = new Message();
                    msg2.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg2);
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp && mypdShareCallback != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Success reports 0, cancel reports 2, and denial or any other error reports
                    // 1, each with a fixed message.
                    mypdShareCallback.onComplete(0, "分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mypdShareCallback.onCancel(2, "分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    mypdShareCallback.onError(1, "分享拒绝");
                    break;
                default:
                    mypdShareCallback.onError(1, "分享失败");
                    break;
            }
        }
        // Runs for every response, whether login, share or of an unknown type.
        finish();
    }

    /**
     * Replaces any earlier callback; passing null stops share results from being reported.
     */
    public static void setMypdShareCallback(PDShareCallBack shareCallback) {
        mypdShareCallback = shareCallback;
    }
}
