/*
 * Receives login-auth and share responses from the WeChat SDK. For a successful auth, the returned
 * code is sent to the server as an open login. On success, the account fields are read into
 * instance fields and AASInnercontants, and a second request fetches the nickname. The result is
 * then saved through PDDBManager and reported through PDReflectResult.callBackLogin. Outcomes are
 * also posted to PDSDKMainActivity.myActivity.mHandler as message codes 2, 3 or 4. Share responses
 * go to a static PDShareCallBack, which must be set with setMypdShareCallback beforehand. Every
 * response ends with finish().
 */
package com.obvanix.fzdl.wxapi;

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
import com.obvanix.pd.model.OpenLoginParams;
import com.obvanix.pd.httpResquest.PDHttpBase;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.pd.utils.BaseMethod;
import com.obvanix.utils.LogUtils.PDLog;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Static, so it outlives any one activity instance and is shared by all of them; while it is
	 * null, share responses are dropped silently.
	 */
	private static PDShareCallBack shareCallback;
	/**
	 * Shared between the nested request listeners: the open-login success sets all four, and the
	 * nickname listener and the 10112608 branch read token and userId from here.
	 */
	private String token, userId, openId, openToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the settings or key lookup throws, the activity closes at once and api stays null,
		// which is why onNewIntent checks for null.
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
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Only a default branch exists, so every incoming request is ignored and the activity
		// closes.
		switch (req.getType()) {

		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {

		// Both the type constant and the class are checked before the cast on the next line.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					// A user cancel reports failure with the placeholder token "errorToken" and
					// posts message code 2.
					Bundle bundl1 = new Bundle();
					bundl1.putString("token", "errorToken");
					PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundl1);

					Message message = new Message();
					message.what = 2;
					PDSDKMainActivity.myActivity.mHandler.sendMessage(message);
					break;
				case BaseResp.ErrCode.ERR_OK:

					// the auth code is kept in openId until the server returns the real open id
					openId = sendResp.code;

					// The first request carries only the auth code; the open token and open id are
					// sent empty because the server has not supplied them yet.
					OpenLoginParams request = new OpenLoginParams();
					request.setPlatform("weixin");
					request.setCode(openId);
					request.setOpenToken("");
					request.setOpenId("");

					PDLoginRequest.RequestOpenLogin(this, request, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int paltform, HttpMoudleBase moduleBase) {
							PDLog.i("weixin open login success");
							try {
								// getString throws on any missing key, so one absent field sends
								// control to the catch below and reports failure; only "millsec"
								// is optional.
								JSONObject jsonObject = new JSONObject(moduleBase.getData().toString());
								token = jsonObject.getString("token");
								userId = jsonObject.getString("userid");
								openId = jsonObject.getString("open_id");
								openToken = jsonObject.getString("open_token");

								AASInnercontants.idcard = jsonObject.getString("idcard");
								AASInnercontants.isRealName = jsonObject.getString("isRealName");
								AASInnercontants.regDateTime = jsonObject.getString("create");
								AASInnercontants.isAdUser = jsonObject.getString("isAdUser");
								AASInnercontants.certificate = jsonObject.getString("certificate");
								AASInnercontants.aas = jsonObject.getString("aas");
								AASInnercontants.idToken = jsonObject.getString("id_token");
								if (jsonObject.has("millsec")) {
									AASInnercontants.timeToken = jsonObject.getString("millsec");
								}
								// The nickname request uses the open id and open token just
								// returned by the server, not the auth code.
								PDLoginRequest.RequestWeixinNick(PDSDKMainActivity.myActivity, openId, openToken,new PDHttpBase.OnRequestListener<JSONObject>() {
									@Override
									public void onStart() {

									}

									@Override
									public void onSuccess(int paltform, JSONObject jsonObject) {
										PDLog.i("weixin request nick success");
										try {
											// The nickname serves as both account_id and nickname,
											// and it is stored in the database before the success
											// callback fires.
											String account = jsonObject.getString("nickname");

											Bundle bundle = new Bundle();
											bundle.putString("token", token);
											bundle.putString("userid", userId);
											bundle.putString("account_id", account);
											bundle.putString("nickname", account);
											bundle.putString("account_type", "wx_acc_type");
											PDDBManager.getInstance().login(account, token, userId, "ACCOUNT", "wx_acc_type");

											PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
										} catch (Exception e) {
											Bundle bundle = new Bundle();
											bundle.putString("token", "errorToken");
											PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
										}
									}

									@Override
									public void onFailed(int errorcode, String errorMessage, Object responeJson) {
										PDLog.e("weixin request nick failed " + errorcode + " " + errorMessage);
										Bundle bundle = new Bundle();
										bundle.putString("token", "errorToken");
										PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
									}
								});
							} catch (Exception e) {
								PDLog.e("登录失败，解析json异常");
								PDLog.e(e);
								Bundle bundle = new Bundle();
								bundle.putString("token", "errorToken");
								PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
							}
							// Message code 2 is posted after the parse block whether it succeeded
							// or failed, and without waiting for the nickname listener.
							Message message = new Message();
							message.what = 2;
							PDSDKMainActivity.myActivity.mHandler.sendMessage(message);
						}

						@Override
						public void onFailed(int errorcode, String errorMessage, Object responeJson) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							// The default label comes first, but Java still matches cases by
							// value: errorcode 10112609 goes to its own case, and default runs
							// only when neither listed code matches.
							switch (errorcode) {
								default:
									Bundle bundl1 = new Bundle();
									bundl1.putString("token", "errorToken");
									PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundl1);

									message.what = 2;
									PDSDKMainActivity.myActivity.mHandler.sendMessage(message);
									break;
								// Message code 3 carries certification_flag, open_id and
								// open_token. If parsing fails, the same message object is
								// switched to code 2 and sent, and the return prevents a second
								// send.
								case 10112609:
									message.what = 3;
									try {
										JSONObject jsonObject = new JSONObject(responeJson.toString());
										// The flag is read from responeJson cast directly to
										// JSONObject; if it is some other type, the
										// ClassCastException lands in the catch below.
										bundle.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) responeJson));
										bundle.putString("open_id", jsonObject.getString("open_id"));
										bundle.putString("open_token", jsonObject.getString("open_token"));
									} catch (Exception e) {
										e.printStackTrace();
										PDLog.e("解析微信验证json异常");
										Bundle failData = new Bundle();
										failData.putString("token", "errorToken");
										PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, failData);
										message.what = 2;
										PDSDKMainActivity.myActivity.mHandler.sendMessage(message);
										return;
									}
									message.setData(bundle);
									PDSDKMainActivity.myActivity.mHandler.sendMessage(message);
									break;
								// optString falls back to the current field value, so a response
								// without token or userid keeps whatever this instance already
								// holds, which may be null. Parse errors are only logged, and
								// message code 4 is sent anyway.
								case 10112608:
									Message message1 = new Message();
									message1.what = 4;
									try {
										JSONObject jsonObject = new JSONObject(responeJson.toString());
										token = jsonObject.optString("token", token);
										userId = jsonObject.optString("userid", userId);
									} catch (Exception e) {
										PDLog.e(e);
									}
									bundle.putString("token", token);
									bundle.putString("userid", userId);
									message1.setData(bundle);
									PDSDKMainActivity.myActivity.mHandler.sendMessage(message1);
									break;
							}
						}
					});
					break;
				// Any other auth error code reports failure with an empty bundle, without the
				// "errorToken" entry used in the cancel branch.
				default:
					Bundle bundlEnd = new Bundle();
					PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundlEnd);

					Message m = new Message();
					m.what = 2;
					PDSDKMainActivity.myActivity.mHandler.sendMessage(m);
					break;
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp && shareCallback != null) {
			// Result codes passed on: 0 for success, 2 for cancel, 1 for denied and for any other
			// code.
			int result = 0;

			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					shareCallback.onComplete(result, "分享成功");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = 2;
					shareCallback.onCancel(result, "分享取消");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = 1;
					shareCallback.onError(result, "分享拒绝");
					break;
				default:
					shareCallback.onError(1, "分享失败");
					break;
			}
		}
		// Reached for every response type, including ones neither branch above handles.
		finish();
	}

	/**
	 * Replaces the shared callback for all later share responses; passing null turns share
	 * reporting off.
	 */
	public static void setMypdShareCallback(PDShareCallBack pdShareCallback) {
		shareCallback = pdShareCallback;
	}
}
