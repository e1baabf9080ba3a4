/*
 * Handles the results WeChat sends to the host's entry activity: login authorization and sharing.
 * A successful authorization is traded for an account login on the PD server. If that succeeds,
 * the WeChat nickname is requested, and only that last step saves the account locally and reports
 * login success to the platform. Server codes asking for certification or confirmation go to the
 * login screen's handler, and every other failure reports a failed login. Each response finishes
 * the entry activity, and the login screen is told to close when the server login step ends.
 */
package com.obvanix.pd.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.model.OpenLoginParams;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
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

import org.json.JSONObject;

/**
 * 游戏的 wxapi.WXEntryActivity 委托给本类：处理微信登录和分享的结果，处理完关闭传入的 Activity
 */
public class PDWXEntryActivityImpl implements IWXAPIEventHandler {

    /**
     * Created in onCreate with the configured WeChat app id. It stays null if creation failed,
     * which is why onNewIntent checks it.
     */
    private IWXAPI api;
    /** 正在处理微信结果的 Activity，每次 onCreate/onNewIntent 更新 */
    private Activity activity;
    /**
     * Optional; share results are dropped when no callback is set.
     */
    private PDShareCallBack mypdShareCallback;

    /**
     * Filled from the server login reply and reused as fallbacks when a confirm reply lacks a
     * token or userid.
     */
    String strToken;
    String strUserid;
    String strOpenId;
    String strOpenToken;

    /**
     * Must run before onNewIntent, which forwards intents only once api exists.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        try {
            // handleIntent parses the intent and calls back onReq or onResp on this object.
            api = WXAPIFactory.createWXAPI(activity, PDManager.getInstance().getPdInfo().getWxKey());
            api.handleIntent(activity.getIntent(), this);
        } catch (Exception e) {
            // Any exception here closes the entry activity without reporting a login result.
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            activity.finish();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        // setIntent comes first so the activity's current intent matches the one being handled.
        activity.setIntent(intent);
        if (null != api) {
            api.handleIntent(intent, this);
        }
    }

    public void setMypdShareCallback(PDShareCallBack shareCallback) {
        mypdShareCallback = shareCallback;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not processed; the entry activity just closes.
        activity.finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types skip both branches and go straight to the finish below, with no
        // callback.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (baseResp instanceof SendAuth.Resp) {
                    onAuthResp((SendAuth.Resp) baseResp);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Share results map to callback codes: 0 for complete, 2 for cancel, and 1 for
                // denied or any other error.
                if (baseResp instanceof SendMessageToWX.Resp && mypdShareCallback != null) {
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK: //分享成功
                            mypdShareCallback.onComplete(0, "分享成功");
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL: //分享取消
                            mypdShareCallback.onCancel(2, "分享取消");
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED: //分享拒绝
                            mypdShareCallback.onError(1, "分享拒绝");
                            break;
                        default:
                            mypdShareCallback.onError(1, "分享失败");
                            break;
                    }
                }
                break;
        }
        // Runs for every response type once its handling has started. The server login goes on
        // asynchronously after the entry activity closes.
        activity.finish();
    }

    private void onAuthResp(SendAuth.Resp resp) {
        // Only ERR_OK continues the login. Cancel and every other code report a failed login and
        // close the login screen.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 微信第一步拿到 code，第二步用 code 登录账号服务器
                OpenLoginParams request = new OpenLoginParams();
                request.setPlatform("weixin");
                // resp.code carries the WeChat authorization result; open id and open token are
                // sent as empty strings on this step.
                request.setCode(resp.code);
                request.setOpenId("");
                request.setOpenToken("");
                // The server reply arrives later on OpenLoginListener.
                PDLoginRequest.RequestOpenLogin(activity, request, new OpenLoginListener());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Bundle data = new Bundle();
                // Cancel differs from other failures only by sending a token of "errorToken".
                data.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
                // 2 is the login screen's finish message.
                sendLoginMessage(2, null);
                break;
            default:
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, new Bundle());
                sendLoginMessage(2, null);
                break;
        }
    }

    /**
     * Posts to the login screen's main-thread handler, so the screen reacts on the UI thread. It
     * needs PDSDKMainActivity.myActivity to be set.
     */
    private static void sendLoginMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        // Without data the message carries none, and the handler's getData then gives an empty
        // bundle.
        if (data != null) {
            msg.setData(data);
        }
        PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
    }

    /**
     * Reports failure with the same "errorToken" bundle a cancelled authorization sends.
     */
    private static void loginFailed() {
        Bundle data = new Bundle();
        data.putString("token", "errorToken");
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
    }

    /** 账号服务器第三方登录的结果 */
    private class OpenLoginListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, HttpMoudleBase result) {
            PDLog.i("weixin open login success");
            try {
                // The data is re-parsed from its string form. A missing key in any getString below
                // throws, turning this step into a failed login.
                JSONObject data = new JSONObject(result.getData().toString());
                strToken = data.getString("token");
                strUserid = data.getString("userid");
                strOpenId = data.getString("open_id");
                strOpenToken = data.getString("open_token");
                // The server's identity fields go into shared static fields of AASInnercontants,
                // where the rest of the SDK can read them.
                AASInnercontants.idcard = data.getString("idcard");
                AASInnercontants.isRealName = data.getString("isRealName");
                AASInnercontants.regDateTime = data.getString("create");
                AASInnercontants.isAdUser = data.getString("isAdUser");
                AASInnercontants.certificate = data.getString("certificate");
                AASInnercontants.aas = data.getString("aas");
                AASInnercontants.idToken = data.getString("id_token");
                // millsec is the one optional key, so it alone is checked before reading; all the
                // others are required.
                if (data.has("millsec")) {
                    AASInnercontants.timeToken = data.getString("millsec");
                }
                // Success is not reported here. WeixinNickListener reports it once the nickname
                // arrives, carrying this token and userid.
                PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, strOpenId, strOpenToken,
                        new WeixinNickListener(strToken, strUserid));
            } catch (Exception e) {
                PDLog.e("登录失败，解析json异常");
                PDLog.e(e);
                loginFailed();
            }
            // Sent after both success and a parse failure, so the login screen closes even while
            // the nickname request is still running.
            sendLoginMessage(2, null);
        }

        @Override
        public void onFailed(int code, String msg, Object objData) {
            Bundle dataBundle = new Bundle();
            switch (code) {
                case 10112609:
                    try {
                        JSONObject json = new JSONObject(objData.toString());
                        // These three values go to the login screen, which keeps them as its
                        // pending certification bundle.
                        dataBundle.putString("certification_flag", BaseMethod.getCertificationFlag(json));
                        dataBundle.putString("open_id", json.getString("open_id"));
                        dataBundle.putString("open_token", json.getString("open_token"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        PDLog.e("解析微信验证json异常");
                        // A malformed certification reply counts as a failed login and closes the
                        // screen. return skips the certification message.
                        loginFailed();
                        sendLoginMessage(2, null);
                        return;
                    }
                    sendLoginMessage(3, dataBundle);
                    break;
                case 10112608:
                    try {
                        JSONObject json = new JSONObject(objData.toString());
                        // optString keeps the token and userid from an earlier login reply when
                        // the confirm reply lacks them. Both can still be null if no earlier reply
                        // set them.
                        strToken = json.optString("token", strToken);
                        strUserid = json.optString("userid", strUserid);
                    } catch (Exception e) {
                        // A parse failure is only logged, and the confirm message is still sent
                        // with the previous values.
                        PDLog.e(e);
                    }
                    dataBundle.putString("token", strToken);
                    dataBundle.putString("userid", strUserid);
                    // 4 makes the login screen keep this bundle as its pending confirmation.
                    sendLoginMessage(4, dataBundle);
                    break;
                default:
                    // Any other code reports a failed login and closes the login screen.
                    loginFailed();
                    sendLoginMessage(2, null);
                    break;
            }
        }
    }

    /** 微信昵称的结果：保存账号并回调登录成功 */
    private static class WeixinNickListener implements PDHttpBase.OnRequestListener<JSONObject> {
        /**
         * Copied at construction, so a later login that changes the outer fields does not affect
         * this reply.
         */
        private final String token;
        private final String userid;

        WeixinNickListener(String token, String userid) {
            this.token = token;
            this.userid = userid;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, JSONObject data) {
            PDLog.i("weixin request nick success");
            try {
                // A reply without a nickname throws, and the login is reported as failed instead.
                String nickname = data.getString("nickname");
                Bundle dataBundle = new Bundle();
                dataBundle.putString("token", token);
                dataBundle.putString("userid", userid);
                // The nickname serves as account id, display name and local account key, so two
                // accounts with the same nickname share one row.
                dataBundle.putString("account_id", nickname);
                dataBundle.putString("nickname", nickname);
                dataBundle.putString("account_type", "wx_acc_type");
                // The row is saved before success is reported to the platform.
                PDDBManager.getInstance().login(nickname, token, userid, "ACCOUNT", "wx_acc_type");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, dataBundle);
            } catch (Exception e) {
                loginFailed();
            }
        }

        @Override
        public void onFailed(int code, String msg, Object objData) {
            PDLog.e("weixin request nick failed " + code + " " + msg);
            // A failed nickname request fails the whole login, even though the server login
            // already succeeded.
            loginFailed();
        }
    }
}
