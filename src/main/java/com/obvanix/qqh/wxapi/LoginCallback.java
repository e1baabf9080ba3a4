/*
 * Handles the server reply to a WeChat open-login request made for WXEntryActivity. On success it
 * parses the reply's data JSON and stores the token, user id and open id and token on the
 * activity, plus the account details in static AASInnercontants fields. It then requests the
 * WeChat nickname, and only when that request returns a nickname is the account saved through
 * PDDBManager and login success reported. Parse errors, nickname failures and unhandled failure
 * codes report RESULT_CODE_FAIL with token "errorToken". Outcomes also reach
 * PDSDKMainActivity.myActivity's handler as messages with what values 2, 3 or 4.
 */
package com.obvanix.qqh.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

class LoginCallback implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    /**
     * Its fields token, userid, open_id and open_token are written here and read back by the
     * nested nickname listener.
     */
    final WXEntryActivity activity;

    LoginCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(int code, HttpMoudleBase searchPetGuildBean) {
        PDLog.i("weixin open login success");

        // getString throws when any required key is missing, so one absent field skips the
        // nickname request and the catch below reports failure.
        try {
            JSONObject jsonObject = new JSONObject(searchPetGuildBean.getData().toString());
            activity.token = jsonObject.getString("token");
            activity.userid = jsonObject.getString("userid");
            activity.open_id = jsonObject.getString("open_id");
            activity.open_token = jsonObject.getString("open_token");
            AASInnercontants.idcard = jsonObject.getString("idcard");
            AASInnercontants.isRealName = jsonObject.getString("isRealName");
            AASInnercontants.regDateTime = jsonObject.getString("create");
            AASInnercontants.isAdUser = jsonObject.getString("isAdUser");
            AASInnercontants.certificate = jsonObject.getString("certificate");
            AASInnercontants.aas = jsonObject.getString("aas");
            AASInnercontants.idToken = jsonObject.getString("id_token");

            // "millsec" is the only optional key; when it is absent, timeToken keeps its previous
            // value.
            if (jsonObject.has("millsec")) {
                AASInnercontants.timeToken = jsonObject.getString("millsec");
            }

            // The nested listener reads activity.token and activity.userid when it runs, not when
            // it is created, so it sees whatever those fields hold at that moment.
            PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, activity.open_id,
                    activity.open_token, new PDHttpBase.OnRequestListener<JSONObject>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int code, String message, Object obtain) {
                    PDLog.e("weixin request nick failed " + code + " " + message);
                    Bundle params = new Bundle();
                    params.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, params);
                }

                @Override
                public void onSuccess(int code, JSONObject getAccountBean) {
                    PDLog.i("weixin request nick success");

                    try {
                        // A reply without "nickname" throws here, so nothing is saved to the
                        // database and the catch reports failure.
                        String nickName = getAccountBean.getString("nickname");
                        Bundle params = new Bundle();
                        params.putString("token", activity.token);
                        params.putString("userid", activity.userid);
                        // The nickname fills both account_id and nickname; the account type is the
                        // fixed string "wx_acc_type".
                        params.putString("account_id", nickName);
                        params.putString("nickname", nickName);
                        params.putString("account_type", "wx_acc_type");

                        String username = nickName;
                        String usertoken = activity.token;
                        String userLoginId = activity.userid;
                        String userLoginType = "ACCOUNT";
                        String accountType = "wx_acc_type";

                        // The account is saved as an "ACCOUNT" login keyed by the nickname before
                        // success is reported, so callers see the saved state.
                        PDDBManager.getInstance().login(username, usertoken, userLoginId, userLoginType, accountType);
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, params);
                    } catch (Exception e) {
                        Bundle params = new Bundle();
                        params.putString("token", "errorToken");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, params);
                    }
                }

            });
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle params = new Bundle();
            params.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, params);
        }
        // Sent with what 2 whether or not parsing succeeded, and independent of the nickname
        // request's result.
        Message msg = new Message();
        msg.what = 2;
        PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
    }

    @Override
    public void onFailed(int code, String message, Object obj) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        switch (code) {
            // For code 10112608, the failure body's token and userid replace the activity's values
            // only when present, because optString falls back to the current value. If the body
            // fails to parse, both values stay unchanged and are still sent with what 4.
            case 10112608:
                msg = new Message();
                msg.what = 4;
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    activity.token = json.optString("token", activity.token);
                    activity.userid = json.optString("userid", activity.userid);
                } catch (Exception e) {
                    PDLog.e(e);
                }
                bundle.putString("token", activity.token);
                bundle.putString("userid", activity.userid);
                msg.setData(bundle);
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                break;
            // Code 10112609 sends what 3 with the certification flag and the open id and token.
            // The flag call casts obj itself to JSONObject, while the line above only needs obj's
            // text to be JSON, so a non-JSONObject obj or a missing key lands in the catch.
            case 10112609:
                msg.what = 3;
                try {
                    JSONObject jsonObject2 = new JSONObject(obj.toString());
                    bundle.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) obj));
                    bundle.putString("open_id", jsonObject2.getString("open_id"));
                    bundle.putString("open_token", jsonObject2.getString("open_token"));
                } catch (Exception e) {
                    e.printStackTrace();
                    PDLog.e("解析微信验证json异常");
                    Bundle failData = new Bundle();
                    failData.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
                    // Reuses the message with what 2; the return skips the setData and the second
                    // send below.
                    msg.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                    return;
                }
                msg.setData(bundle);
                //发送验证信息到主线程
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                break;
            // Any other code is reported to the caller as a failure with token "errorToken" and
            // sent to the handler as what 2.
            default:
                Bundle params2 = new Bundle();
                params2.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, params2);

                msg.what = 2;
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
                break;
        }

    }
}
