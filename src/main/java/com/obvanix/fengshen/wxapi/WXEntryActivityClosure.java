/*
 * Handles the server answer to the WeChat open login and writes login state into the fields of the
 * WXEntryActivity it was built with. On success it parses the token, ids and AASInnercontants
 * values. It then starts the nickname request through a WeixinNickListener that reads those fields
 * back, and posts what=2 to the static PDSDKMainActivity.myActivity handler. On failure, the
 * status code decides between a handler message and a failed login callback.
 */
package com.obvanix.fengshen.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

/**
 * Handles the server response to the WeChat open login.
 */
class WXEntryActivityClosure implements PDHttpBase.OnRequestListener<HttpMoudleBase> {

    /**
     * Package-visible so WeixinNickListener can reach the activity's token and user id through
     * this listener.
     */
    final WXEntryActivity activity;

    WXEntryActivityClosure(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int repCode, HttpMoudleBase fengShen) {
        PDLog.i("weixin open login success");
        try {
            // Any missing required key makes getString throw, so the catch reports a failed login.
            // AASInnercontants fields set before that key stay changed, and only millsec is
            // optional.
            JSONObject data = new JSONObject(fengShen.getData().toString());
            activity.strToken = data.getString("token");
            activity.strUserid = data.getString("userid");
            activity.strOpenId = data.getString("open_id");
            activity.strOpenToken = data.getString("open_token");
            AASInnercontants.idcard = data.getString("idcard");
            AASInnercontants.isRealName = data.getString("isRealName");
            AASInnercontants.regDateTime = data.getString("create");
            AASInnercontants.isAdUser = data.getString("isAdUser");
            AASInnercontants.certificate = data.getString("certificate");
            AASInnercontants.aas = data.getString("aas");
            AASInnercontants.idToken = data.getString("id_token");
            if (data.has("millsec")) {
                AASInnercontants.timeToken = data.getString("millsec");
            }

            // The open id and open token passed here are the ones just written to the activity.
            PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, activity.strOpenId, activity.strOpenToken,
                    new WeixinNickListener(this));
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle dataBundle = new Bundle();
            dataBundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
        }
        // Posted even after a parse failure, and right after the nickname request is started
        // rather than after its reply.
        Message msgHandle = new Message();
        msgHandle.what = 2;
        PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
    }

    @Override
    public void onFailed(int result, String msg, Object advanceData) {
        Message msgHandle = new Message();
        Bundle data = new Bundle();
        // Code 10112609 posts what=3 with certification flag, open id and open token. Code
        // 10112608 posts what=4 with token and user id. Other codes report a failed login and post
        // what=2.
        switch (result) {
            case 10112609:
                msgHandle.what = 3;
                try {
                    JSONObject json = new JSONObject(advanceData.toString());
                    // advanceData is both parsed from its string and cast to JSONObject, so a
                    // value that is not a JSONObject throws into the catch.
                    data.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) advanceData));
                    data.putString("open_id", json.getString("open_id"));
                    data.putString("open_token", json.getString("open_token"));
                } catch (Exception e) {
                    e.printStackTrace();
                    PDLog.e("解析微信验证json异常");
                    Bundle failData = new Bundle();
                    failData.putString("token", "errorToken");
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
                    // The message is reused for what=2 and sent here; the return keeps it from
                    // being sent a second time below.
                    msgHandle.what = 2;
                    PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
                    return;
                }
                msgHandle.setData(data);
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
                break;
            case 10112608:
                msgHandle = new Message();
                msgHandle.what = 4;
                try {
                    JSONObject json = new JSONObject(advanceData.toString());
                    // optString keeps the current field value when a key is missing, and a parse
                    // failure leaves both fields unchanged, possibly null.
                    activity.strToken = json.optString("token", activity.strToken);
                    activity.strUserid = json.optString("userid", activity.strUserid);
                } catch (Exception e) {
                    PDLog.e(e);
                }
                data.putString("token", activity.strToken);
                data.putString("userid", activity.strUserid);
                msgHandle.setData(data);
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
                break;
            default:
                Bundle dataBundle = new Bundle();
                dataBundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
                msgHandle.what = 2;
                PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
                break;
        }
    }
}
