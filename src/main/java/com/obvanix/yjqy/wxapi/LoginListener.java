/*
 * Handles the server reply to a Weixin open login. On success it parses the returned JSON and
 * stores the token, user id and open credentials through WXEntryActivity's static accessors, plus
 * identity fields in AASInnercontants. It then asks for the Weixin nickname, and only that nested
 * callback records the account in PDDBManager and reports success through
 * PDReflectResult.callBackLogin. On failure it branches on the error code. Both outer callbacks
 * end by posting a Message to PDSDKMainActivity.myActivity.mHandler, so that static activity must
 * be set before any reply arrives.
 */
package com.obvanix.yjqy.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * The activity passed in is where the token, user id and open credentials are kept, so the nested
 * nickname callback can read back what onSuccess stored.
 */
class LoginListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final WXEntryActivity activity;

    LoginListener(WXEntryActivity wXEntryActivity) {
        this.activity = wXEntryActivity;
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(int result_code, HttpMoudleBase result) {
        PDLog.i("weixin open login success");
        try {
            // The payload is re-parsed from its string form. getString throws on a missing key,
            // which jumps to the catch below; fields assigned before that key keep their new
            // values.
            JSONObject data = new JSONObject(result.getData().toString());
            WXEntryActivity.setToken(this.activity, data.getString("token"));
            WXEntryActivity.setUserid(this.activity, data.getString("userid"));
            WXEntryActivity.setOpenId(this.activity, data.getString("open_id"));
            WXEntryActivity.setOpenToken(this.activity, data.getString("open_token"));
            // These are static fields, so every successful login overwrites them for any code that
            // reads AASInnercontants. Every key except millsec is required.
            AASInnercontants.idcard = data.getString("idcard");
            AASInnercontants.isRealName = data.getString("isRealName");
            AASInnercontants.regDateTime = data.getString("create");
            AASInnercontants.isAdUser = data.getString("isAdUser");
            AASInnercontants.certificate = data.getString("certificate");
            AASInnercontants.aas = data.getString("aas");
            AASInnercontants.idToken = data.getString("id_token");
            // millsec is optional: when it is absent, timeToken keeps whatever value it held
            // before.
            if (data.has("millsec")) {
                AASInnercontants.timeToken = data.getString("millsec");
            }
            // The open id and open token just stored are read back through the activity for the
            // nickname request. Success is reported only from inside this callback.
            PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, WXEntryActivity.getOpenId(this.activity), WXEntryActivity.getOpenToken(this.activity), new PDHttpBase.OnRequestListener<JSONObject>() {
                public void onStart() {
                }

                @Override
                public void onSuccess(int result_code, JSONObject result) {
                    PDLog.i("weixin request nick success");
                    try {
                        // A missing nickname throws here, and the catch reports a failed login
                        // instead.
                        String nickName = result.getString("nickname");
                        Bundle data = new Bundle();
                        data.putString("token", WXEntryActivity.getToken(LoginListener.this.activity));
                        data.putString("userid", WXEntryActivity.getUserid(LoginListener.this.activity));
                        // The nickname fills both account_id and nickname in the result. It is
                        // also the account name given to PDDBManager.login with type wx_acc_type.
                        data.putString("account_id", nickName);
                        data.putString("nickname", nickName);
                        data.putString("account_type", "wx_acc_type");
                        // The local account record is written before the success callback fires.
                        PDDBManager.getInstance().login(nickName, WXEntryActivity.getToken(LoginListener.this.activity), WXEntryActivity.getUserid(LoginListener.this.activity), "ACCOUNT", "wx_acc_type");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, data);
                    } catch (Exception e) {
                        // Failure results carry the placeholder token errorToken rather than a
                        // real token.
                        Bundle data2 = new Bundle();
                        data2.putString("token", "errorToken");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data2);
                    }
                }

                // A failed nickname request only logs and reports a failed login; no handler
                // message is posted from this callback.
                public void onFailed(int error_code, String error_msg, Object extra) {
                    PDLog.e("weixin request nick failed " + error_code + " " + error_msg);
                    Bundle loginResault = new Bundle();
                    loginResault.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, loginResault);
                }
            });
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle loginResault = new Bundle();
            loginResault.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, loginResault);
        }
        // This is placed after the try/catch, so what=2 is posted whether parsing succeeded or
        // failed.
        Message msg = new Message();
        msg.what = 2;
        PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
    }

    public void onFailed(int error_code, String error_msg, Object extra) {
        Message loginMsg;
        Bundle data;
        // Only 10112608 and 10112609 get their own handling; any other code reports a failed login
        // and posts what=2.
        switch (error_code) {
            case 10112608:
                loginMsg = new Message();
                loginMsg.what = 4;
                data = new Bundle();
                // optString falls back to the currently stored value. For example, extra
                // {"token":"t2"} replaces the token with t2 and keeps the old user id. Unparsable
                // text, or a null extra whose toString throws inside this try, leaves both values
                // unchanged before they are posted with what=4.
                try {
                    JSONObject json = new JSONObject(extra.toString());
                    WXEntryActivity.setToken(this.activity, json.optString("token", WXEntryActivity.getToken(this.activity)));
                    WXEntryActivity.setUserid(this.activity, json.optString("userid", WXEntryActivity.getUserid(this.activity)));
                } catch (Exception e) {
                    PDLog.e(e);
                }
                data.putString("token", WXEntryActivity.getToken(this.activity));
                data.putString("userid", WXEntryActivity.getUserid(this.activity));
                loginMsg.setData(data);
                PDSDKMainActivity.myActivity.mHandler.sendMessage(loginMsg);
                return;
            case 10112609:
                Message faceBookMsg = new Message();
                Bundle loginData = new Bundle();
                faceBookMsg.what = 3;
                // extra must really be a JSONObject: it is cast directly for getCertificationFlag,
                // while open_id and open_token, both required, are read from a copy parsed from
                // its string.
                try {
                    JSONObject openJson = new JSONObject(extra.toString());
                    loginData.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) extra));
                    loginData.putString("open_id", openJson.getString("open_id"));
                    loginData.putString("open_token", openJson.getString("open_token"));
                    faceBookMsg.setData(loginData);
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(faceBookMsg);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    PDLog.e("解析微信验证json异常");
                    Bundle failData = new Bundle();
                    failData.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
                    faceBookMsg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(faceBookMsg);
                    return;
                }
            default:
                Bundle loginFailResault = new Bundle();
                loginFailResault.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, loginFailResault);
                loginMsg = new Message();
                loginMsg.what = 2;
                PDSDKMainActivity.myActivity.mHandler.sendMessage(loginMsg);
                return;
        }
    }
}
