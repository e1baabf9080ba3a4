/*
 * Receives the Weixin nickname reply that WXEntryActivityClosure requests after a successful open
 * login, and turns it into the final login result. On success it saves the account through
 * PDDBManager and reports success with the token and user id stored on the activity. On any
 * failure it reports a failed login with the placeholder token errorToken.
 */
package com.obvanix.yjqy.wxapi;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

class NickListener implements PDHttpBase.OnRequestListener<JSONObject> {
    /**
     * Reached through the closure to read the token and user id that its onSuccess stored before
     * creating this listener.
     */
    final WXEntryActivityClosure listener;

    NickListener(WXEntryActivityClosure openLoginListener) {
        this.listener = openLoginListener;
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(int result_code, JSONObject result) {
        PDLog.i("weixin request nick success");
        try {
            // The nickname fills both account_id and nickname. A missing key sends control to the
            // catch, which reports failure instead.
            String nickName = result.getString("nickname");
            Bundle data = new Bundle();
            data.putString("token", WXEntryActivity.getToken(this.listener.activity));
            data.putString("userid", WXEntryActivity.getUserid(this.listener.activity));
            data.putString("account_id", nickName);
            data.putString("nickname", nickName);
            data.putString("account_type", "wx_acc_type");
            // The account is saved locally before the success callback, with the nickname as
            // account name and type wx_acc_type.
            PDDBManager.getInstance().login(nickName, WXEntryActivity.getToken(this.listener.activity), WXEntryActivity.getUserid(this.listener.activity), "ACCOUNT", "wx_acc_type");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, data);
        } catch (Exception e) {
            Bundle data2 = new Bundle();
            data2.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data2);
        }
    }

    /**
     * Only logs and reports a failed login; no handler message is posted here.
     */
    public void onFailed(int errorCode, String errorMsg, Object target) {
        PDLog.e("weixin request nick failed " + errorCode + " " + errorMsg);
        Bundle loginResault = new Bundle();
        loginResault.putString("token", "errorToken");
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, loginResault);
    }
}
