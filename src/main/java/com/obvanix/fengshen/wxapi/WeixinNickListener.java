/*
 * Finishes the WeChat login once the nickname request answers. On success it saves the account
 * through PDDBManager and reports success with the token, user id and nickname, reading the first
 * two from the activity reached through the open login listener. On any failure it reports a
 * failed login with the errorToken marker.
 */
package com.obvanix.fengshen.wxapi;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

class WeixinNickListener implements PDHttpBase.OnRequestListener<JSONObject> {

	final WXEntryActivityClosure loginListener;

	WeixinNickListener(WXEntryActivityClosure loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		PDLog.i("weixin request nick success");
		try {
			JSONObject data = response;
			// A missing nickname throws into the catch and is reported as a failed login.
			String nickname = data.getString("nickname");

			Bundle dataBundle = new Bundle();
			dataBundle.putString("token", loginListener.activity.strToken);
			dataBundle.putString("userid",loginListener.activity.strUserid);
			dataBundle.putString("account_id", nickname);
			dataBundle.putString("nickname", nickname);
			dataBundle.putString("account_type", "wx_acc_type");
			// The account is saved before the success callback; if saving throws, failure is
			// reported instead.
			PDDBManager.getInstance().login(nickname, loginListener.activity.strToken, loginListener.activity.strUserid,
					"ACCOUNT", "wx_acc_type");

			PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, dataBundle);

		} catch (Exception e) {
			Bundle dataBundle = new Bundle();
			dataBundle.putString("token", "errorToken");
			PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
		}
	}

	public void onFailed(final int result, String msg, Object advanceData) {
		// 微信昵称获取失败，当做登录失败进行处理
		PDLog.e("weixin request nick failed " + result + " " + msg);
		Bundle data = new Bundle();
		data.putString("token", "errorToken");
		PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
	}
}
