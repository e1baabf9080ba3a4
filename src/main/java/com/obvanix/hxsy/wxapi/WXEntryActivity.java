/*
 * Receives the callbacks that the WeChat app sends back to this package. onCreate and onNewIntent
 * pass each incoming intent to the SDK handle, which calls onReq or onResp here. Incoming requests
 * only close the screen. An authorization response drives a two-step login: the returned code is
 * sent to the server, the token and user id from the reply are kept in fields, and a nickname
 * request then completes the login callback and the local database record. Progress is posted to
 * the SDK screen's handler, share results go to a static callback set beforehand, and the activity
 * finishes after each response.
 */
package com.obvanix.hxsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.model.OpenLoginParams;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * 微信主界面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built in onCreate with the key from PDManager; it stays null if that lookup throws, which is
     * why onNewIntent checks it.
     */
    private IWXAPI api;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Static so it can be set before WeChat launches this activity and still be read by the new
     * instance in onResp; it stays registered until replaced.
     */
    private static PDShareCallBack mypdShareCallback;
    /**
     * These fields are filled from the open-login reply and read later inside the nested
     * listeners, which keep a reference to this instance even after finish() has run.
     */
    String strToken;
    String strUserid;

    /**
     * strOpenId first holds the authorization code and is then overwritten with open_id from the
     * server reply.
     */
    String strOpenId;
    String strOpenToken;

    public static void setMypdShareCallback(PDShareCallBack pbs) {
        mypdShareCallback = pbs;
    }

    public PDShareCallBack getMypdShareCallback() {
        return mypdShareCallback;
    }

    /**
     * If the key lookup or intent handling throws, the error is only logged and the activity
     * closes without reporting anything to the login or share callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }
    }


    /**
     * setIntent keeps getIntent in step with a relaunch of this instance, and the null check
     * covers an onCreate that failed before the handle was set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param req 具体请求内容，是自动生成的
     * @see com.tencent.mm.opensdk.modelbase.BaseReq
     */
    @Override
    public void onReq(BaseReq req) {
        // Every request type, listed or not, only closes the activity; no request content is read.
        int key = req.getType();
        switch (key) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                finish();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                finish();
                break;
            case ConstantsAPI.COMMAND_OPEN_WEBVIEW:
                finish();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;
            default:
                finish();
                break;
        }
    }


    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     *
     * @param resp(分享成功等状态
     * @see com.tencent.mm.opensdk.modelbase.BaseResp
     */
    @Override
    public void onResp(BaseResp resp) {

        // Only auth and share responses are handled; any other type goes straight to the finish()
        // at the end.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp respstate = (SendAuth.Resp) resp;
                    // Cancel and all other errors report failure and post message 2 to the SDK
                    // screen; only cancel adds the placeholder token "errorToken" to the result.
                    switch (respstate.errCode) {
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            Bundle data1 = new Bundle();
                            data1.putString("token", "errorToken");
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data1);
                            Message msg = new Message();
                            msg.what = 2;
                            // Reads the static myActivity of the SDK screen, so that screen must
                            // exist when WeChat returns here.
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                            break;
                        default:
                            Bundle data = new Bundle();
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
                            Message msg2 = new Message();
                            msg2.what = 2;
                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg2);
                            break;
                        case BaseResp.ErrCode.ERR_OK:
                            strOpenId = respstate.code;// 微信第一步获取Code，走第二步登录
                            // Open id and open token are sent empty because at this step only the
                            // code is known.
                            OpenLoginParams loginRequest = new OpenLoginParams();
                            loginRequest.setPlatform("weixin");
                            loginRequest.setCode(strOpenId);
                            loginRequest.setOpenId("");
                            loginRequest.setOpenToken("");
                            // This activity is passed as the context for the open-login request.
                            PDLoginRequest.RequestOpenLogin(this, loginRequest, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                                @Override
                                public void onSuccess(int what, HttpMoudleBase response) {
                                    PDLog.i("weixin open login success");
                                    try {
                                        // getString throws when any of the four keys is missing,
                                        // so a partial reply ends in the catch below and reports
                                        // failure.
                                        JSONObject json = new JSONObject(response.getData().toString());
                                        strToken = json.getString("token");
                                        strUserid = json.getString("userid");
                                        strOpenId = json.getString("open_id");
                                        strOpenToken = json.getString("open_token");
                                        // The nickname lookup uses the SDK screen as its context
                                        // and the open id and token the server just returned.
                                        PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, strOpenId, strOpenToken, new PDHttpBase.OnRequestListener<JSONObject>() {
                                            @Override
                                            public void onSuccess(int what, JSONObject result) {
                                                PDLog.i("weixin request nick success");
                                                try {
                                                    // The nickname fills both account_id and nickname in
                                                    // the result, and is also the account name saved to
                                                    // the local database.
                                                    String account_id = result.getString("nickname");
                                                    Bundle data = new Bundle();
                                                    data.putString("token", strToken);
                                                    data.putString("userid", strUserid);
                                                    data.putString("account_id", account_id);
                                                    data.putString("nickname", account_id);
                                                    data.putString("account_type", "wx_acc_type");
                                                    // The login result is reported to the caller first,
                                                    // and only then is the login saved locally under the
                                                    // "wx_acc_type" account type.
                                                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, data);
                                                    PDDBManager.getInstance().login(account_id, strToken, strUserid, "ACCOUNT",
                                                            "wx_acc_type");


                                                } catch (Exception e) {
                                                    Bundle data = new Bundle();
                                                    data.putString("token", "errorToken");
                                                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
                                                }

                                            }

                                            @Override
                                            public void onFailed(int what, String error, Object dataObj) {
                                                // A failed nickname lookup reports failure even
                                                // though the server login step itself succeeded.
                                                PDLog.e("weixin request nick failed " + what + " " + error);
                                                Bundle data = new Bundle();
                                                data.putString("token", "errorToken");
                                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);


                                            }

                                            @Override
                                            public void onStart() {

                                            }
                                        });

                                    } catch (Exception e) {
                                        PDLog.e("登录失败，解析json异常");
                                        PDLog.e(e);
                                        Bundle data = new Bundle();
                                        data.putString("token", "errorToken");
                                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
                                    }
                                    // Message 2 is posted after RequestWeixinNick returns, on both
                                    // the parse-success and the parse-failure paths, independent
                                    // of the nickname result.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onFailed(int what, String error, Object dataObj) {
                                    // Two server codes get their own message types for the SDK
                                    // screen; any other code reports failure and posts message 2.
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    // For example, what = 10112608 posts message 4 with the token
                                    // and user id, while 10112609 posts message 3 with the
                                    // certification flag, open id and open token.
                                    switch (what) {
                                        case 10112608:
                                            msg = new Message();
                                            msg.what = 4;
                                            try {
                                                JSONObject json = new JSONObject(dataObj.toString());
                                                // optString falls back to the current field values,
                                                // so a reply without these keys leaves whatever the
                                                // fields already held, possibly null.
                                                strToken = json.optString("token", strToken);
                                                strUserid = json.optString("userid", strUserid);
                                            } catch (Exception e) {
                                                PDLog.e(e);
                                            }
                                            data.putString("token", strToken);
                                            data.putString("userid", strUserid);

                                            msg.setData(data);
                                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                            break;
                                        case 10112609:
                                            msg.what = 3;
                                            try {
                                                JSONObject json = new JSONObject(dataObj.toString());
                                                // The flag is read by casting dataObj itself, while
                                                // the ids come from re-parsing its string; a failed
                                                // cast or missing key lands in the catch.
                                                data.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) dataObj));
                                                data.putString("open_id", json.getString("open_id"));
                                                data.putString("open_token", json.getString("open_token"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                PDLog.e("解析微信验证json异常");
                                                Bundle failData = new Bundle();
                                                failData.putString("token", "errorToken");
                                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
                                                // The same Message is reused with what set to 2, so
                                                // the SDK screen gets message 2 instead of message
                                                // 3, and the return skips the send below.
                                                msg.what = 2;
                                                PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                                return;
                                            }
                                            msg.setData(data);
                                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                            break;
                                        default:
                                            Bundle data1 = new Bundle();
                                            data1.putString("token", "errorToken");
                                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data1);
                                            msg.what = 2;
                                            PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                                            break;
                                    }
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                            break;
                    }
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Share results are dropped when no callback is registered; codes passed are 0 for
                // success, 1 for denied or failed, and 2 for cancel.
                if (resp instanceof SendMessageToWX.Resp && mypdShareCallback != null) {
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            mypdShareCallback.onComplete(0, "分享成功");
                            break;

                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            mypdShareCallback.onError(1, "分享拒绝");
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            mypdShareCallback.onCancel(2, "分享取消");
                            break;
                        default:
                            mypdShareCallback.onError(1, "分享失败");
                            break;
                    }
                }
                break;
        }

        // Runs for every response type, so the activity never stays on screen after WeChat returns
        // a response.
        finish();
    }


}
