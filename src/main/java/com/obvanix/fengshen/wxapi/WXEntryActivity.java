/*
 * Receives WeChat replies for both login and sharing. An auth reply with ERR_OK sends its code to
 * the server as a weixin open login. The server's answer fills the token and id fields and the
 * static AASInnercontants values. A second request then fetches the nickname, which is saved
 * through PDDBManager and reported through PDReflectResult.callBackLogin. Progress and failures
 * are also posted to the handler of the static PDSDKMainActivity.myActivity, so that activity must
 * be set. Share replies go to the static callback, and every reply ends with finish().
 */
package com.obvanix.fengshen.wxapi;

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
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;

	/**
	 * Package-visible so the listeners in this package can read and write them; they carry values
	 * from the open login answer into the nickname step.
	 */
	String strToken;
	String strUserid;
	String strOpenId;
	String strOpenToken;

	/**
	 * Static and shared by all instances. It is set before a share and never cleared here, and
	 * while it is null, share replies are ignored.
	 */
	private static PDShareCallBack mypdShareCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The app id comes from PDManager's stored info; any exception here is logged and the
			// activity finishes, leaving api null for onNewIntent's check.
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
		setIntent(intent);
		if (null != api) {
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Every request type closes the activity without handling it.
		switch (baseReq.getType()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				if (baseResp instanceof SendAuth.Resp) {
					switch (baseResp.errCode) {
						case BaseResp.ErrCode.ERR_OK :
							// strOpenId holds the auth code from the reply until a successful open
							// login overwrites it with the real open_id.
							strOpenId = ((SendAuth.Resp) baseResp).code;
							// The open login sends only the code; extra info and open token go as
							// empty strings.
							OpenLoginParams simpleLoginRequest = new OpenLoginParams();
							simpleLoginRequest.setLoginType("weixin");
							simpleLoginRequest.setCode(strOpenId);
							simpleLoginRequest.setExtraInfo("");
							simpleLoginRequest.setOpenToken("");
							PDLoginRequest.RequestOpenLogin(this, simpleLoginRequest, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onFailed(int i, String msg, Object objData) {

									android.os.Message msgHandle = new android.os.Message();
									Bundle dataBundle = new Bundle();
									// Code 10112609 posts what=3 with certification flag, open id
									// and open token. Code 10112608 posts what=4 with token and
									// user id. Any other code reports a failed login and posts
									// what=2.
									switch (i) {
										case 10112609:
											msgHandle.what = 3;
											try {
												// objData is both parsed from its string form and
												// cast directly to JSONObject, so a value of another
												// type throws here and takes the failure path.
												JSONObject json = new JSONObject(objData.toString());
												dataBundle.putString("certification_flag",
													BaseMethod.getCertificationFlag((JSONObject) objData));
												dataBundle.putString("open_id",json.getString("open_id"));
												dataBundle.putString("open_token", json.getString("open_token"));
											} catch (Exception e) {
												e.printStackTrace();
												PDLog.e("解析微信验证json异常");
												Bundle failData = new Bundle();
												failData.putString("token", "errorToken");
												PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
												// The same Message is sent once here, and the return
												// skips the later send, since Android refuses to
												// send a Message that is already queued.
												msgHandle.what = 2;
												PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
												return;
											}
											msgHandle.setData(dataBundle);
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
											break;
										case 10112608:
											msgHandle = new android.os.Message();
											msgHandle.what = 4;
											try {
												JSONObject json = new JSONObject(objData.toString());
												// optString falls back to the current field value,
												// so a missing key or a parse failure leaves the
												// token and user id the fields already held,
												// possibly null.
												strToken = json.optString("token", strToken);
												strUserid = json.optString("userid", strUserid);
											} catch (Exception e) {
												PDLog.e(e);
											}
											dataBundle.putString("token",strToken);
											dataBundle.putString("userid",strUserid);
											msgHandle.setData(dataBundle);
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
											break;
										default:
											Bundle data = new Bundle();
											data.putString("token", "errorToken");
											PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
											msgHandle.what = 2;
											PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
											break;
									}

								}

								@Override
								public void onSuccess(int i, HttpMoudleBase o) {
									PDLog.i("weixin open login success");
									try {
										JSONObject data = new JSONObject(o.getData().toString());
										// getString throws on any missing key, which sends control
										// to the catch below with a failed login. AASInnercontants
										// values assigned before that key keep their new values.
										// Only millsec is optional.
										strToken = data.getString("token");
										strUserid = data.getString("userid");
										strOpenId = data.getString("open_id");
										strOpenToken = data.getString("open_token");
										AASInnercontants.idcard = data.getString("idcard");
										AASInnercontants.isRealName = data.getString("isRealName");
										AASInnercontants.regDateTime = data.getString("create");
										AASInnercontants.isAdUser = data.getString("isAdUser");
										AASInnercontants.certificate = data.getString("certificate");
										AASInnercontants.aas = data.getString("aas");
										AASInnercontants.idToken = data.getString("id_token");
										if(data.has("millsec")){
											AASInnercontants.timeToken = data.getString("millsec");
										}

										// Uses the open id and open token just parsed; login
										// success is reported only from this request's onSuccess.
										PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity,strOpenId,strOpenToken,new PDHttpBase.OnRequestListener<JSONObject>() {

													@Override
													public void onStart() {

													}

													@Override
													public void onFailed(int i, String msg, Object objData) {
														PDLog.e("weixin request nick failed " + i + " " + msg);
														Bundle data = new Bundle();
														data.putString("token", "errorToken");
														PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
													}

													@Override
													public void onSuccess(int i, JSONObject o) {
														PDLog.i("weixin request nick success");
														try {
															JSONObject data = o;
															String nickname = data.getString("nickname");
															Bundle dataBundle = new Bundle();
															dataBundle.putString("token", strToken);
															dataBundle.putString("userid",strUserid);
															dataBundle.putString("account_id", nickname);
															dataBundle.putString("nickname", nickname);
															dataBundle.putString("account_type", "wx_acc_type");
															// The account is saved before the success callback;
															// if saving throws, the catch reports failure
															// instead.
															PDDBManager.getInstance().login(nickname, strToken, strUserid,
																	"ACCOUNT", "wx_acc_type");
															PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, dataBundle);
														} catch (Exception e) {
															Bundle dataBundle = new Bundle();
															dataBundle.putString("token", "errorToken");
															PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
														}
													}
												}
										);
									} catch (Exception e) {
										PDLog.e("登录失败，解析json异常");
										PDLog.e(e);
										Bundle dataBundle = new Bundle();
										dataBundle.putString("token", "errorToken");
										PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
									}
									// Posted whether or not parsing succeeded, and right after the
									// nickname request is started rather than after its answer.
									android.os.Message msgHandle = new android.os.Message();
									msgHandle.what = 2;
									PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
								}
							});

							break;
						// A user cancel reports failure with the errorToken marker and posts
						// what=2.
						case BaseResp.ErrCode.ERR_USER_CANCEL :
							Bundle data = new Bundle();
							data.putString("token", "errorToken");
							PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, data);
							android.os.Message msg = new android.os.Message();
							msg.what = 2;
							PDSDKMainActivity.myActivity.mHandler.sendMessage(msg);
							break;
						default :
							// Other error codes report failure with an empty bundle, with no token
							// key, unlike the cancel case.
							Bundle dataBundle = new Bundle();
							PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, dataBundle);
							android.os.Message msgHandle = new android.os.Message();
							msgHandle.what = 2;
							PDSDKMainActivity.myActivity.mHandler.sendMessage(msgHandle);
							break;
					}

				}
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX :
				// Same mapping as for login codes: ERR_OK gives onComplete(0), a cancel gives
				// onCancel(2), and auth denied or other codes give onError(1); nothing is reported
				// while the callback is null.
				if (baseResp instanceof SendMessageToWX.Resp && mypdShareCallback != null) {
					switch (baseResp.errCode) {
						case BaseResp.ErrCode.ERR_OK : //分享成功
							mypdShareCallback.onComplete(0,"分享成功");
							break;
						case BaseResp.ErrCode.ERR_USER_CANCEL :	//分享取消
							mypdShareCallback.onCancel(2,"分享取消");
							break;
						case BaseResp.ErrCode.ERR_AUTH_DENIED :	//分享拒绝
							mypdShareCallback.onError(1,"分享拒绝");
							break;
						default:
							mypdShareCallback.onError(1,"分享失败");
							break;
					}
				}
				break;

		}
		// Runs for every response, including just after the login request is started, while its
		// listener still writes this activity's fields.
		this.finish();
	}


	public static void setMypdShareCallback(PDShareCallBack shareCallback) {
		mypdShareCallback = shareCallback;
	}
	/**
	 * Instance accessor for the static callback; it returns whatever setMypdShareCallback last
	 * stored, or null.
	 */
	public PDShareCallBack getMypdShareCallback() {
		return mypdShareCallback;
	}
}
