/*
 * Runs an optional activation-code check for an Android SDK channel, kept in one shared instance.
 * init stores the activity and config and reads the on/off flag, so it must run before
 * sendActRequest. When the flag is "1", sendrequestBilling verifies the login token with the
 * gateway and keeps the returned user id. If the user is not yet activated, a reused dialog
 * collects a code, which the user can type or paste. The code is checked locally, then posted to
 * the activation endpoint, and the result reaches the caller through the ActCodeCallback stored
 * when the dialog opened.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.PlatformMessage;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.core.result.ResultHandle;
import com.obvanix.sdk.channel.platform.interfaces.ActCodeCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.network.NetworkAction;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkBuilder;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActCodeUtils {
	private static final ActCodeUtils ourInstance = new ActCodeUtils();
	private Activity mActivity;
	private PlatformConfig mPlatformConfig;
	/**
	 * Defaults to "0", so if init never succeeds, sendActRequest skips the flow and reports
	 * success.
	 */
	private String mActFlag = "0";

	private static String verifyUrl = "/cs/verifyToken.json";

	private static String activateurl = "activity/cmn/activate/activate.do";

	public static ActCodeUtils getInstance() {
		return ourInstance;
	}

	/**
	 * Filled from the verify response; 0 is the only value that opens the dialog.
	 */
	private int activation;// 是否激活 0--未激活 1--已激活
	/**
	 * User id from the verify response, sent later as "userid" in the activation body.
	 */
	private String Userid ;

	private Dialog mActDialog;// 弹框
	/**
	 * Holds the last pasted text and keeps it between pastes.
	 */
	private String resultString = "";
	private String mActivation_code;//激活码
	private TextView mActMsgTextView;// 提示信息
	private EditText act_code_input;// 激活码输入框
	private String mActMsg;// 激活框的提示信息
	private ClipboardManager mClipboard;
	private View actButton;// 激活按钮
	private Button cancelButton;// 取消按钮
	private View pasteButton;// 粘贴按钮
	/**
	 * Set each time the dialog is shown, then read by the button handlers and the activation
	 * response.
	 */
	private ActCodeCallback mActCodeCallback;

	private ActCodeUtils() {

	}

	public void init(Activity atvity, PlatformConfig config, ChannelAccessible accessible) {
		// On any null argument, init returns early and leaves earlier state unchanged, including
		// the flag.
		if (atvity == null || config == null || accessible == null) {
			PlatformLog.e("ACTCode init 检查参数没有通过");
			return;
		}
		this.mPlatformConfig = config;
		this.mActivity = atvity;

		//激活功能标志位:0-未开启 1-开启
		mActFlag = config.getActcode_flag();
		if (mActFlag.equals("1")) {
			PlatformLog.d("开启了激活功能");
		} else {
			PlatformLog.d("激活功能未开启");
		}


	}

	/**
	 * 发送请求
	 */
	public void sendrequestBilling(Bundle bundle, final ActCodeCallback actCodeCallback) {

		// With no callback there is nobody to report to, so this only logs and returns.
		if (actCodeCallback == null) {
			PlatformLog.e("actCodeCallback is null", "-2");
			return;
		}
		if (bundle == null) {
			printErrorMesg("bundle is null!", -1, actCodeCallback);
			return;
		}

		String loginToken = bundle.getString("token");
		String oid = bundle.getString("oid");

		// Builds the login payload from config plus the caller's token and oid. ResultHandle turns
		// it into a JSON string that is parsed again below.
		Bundle mbundle = new Bundle();
		mbundle.putString("userip", mPlatformConfig.getIp());
		mbundle.putString("deviceid", mPlatformConfig.getDeviceId());
		mbundle.putString("token", loginToken);
		mbundle.putString("oid", oid);
		mbundle.putString("isdebug", mPlatformConfig.getDebugMode() == 1 ? "1" : "0");
		mbundle.putString("channel_id", mPlatformConfig.getChannelId());

		mbundle.putString("opcode", "10001");
		int loginCode = PlatformMessage.getLoginCode(Result.SUCCESS);
		String loginMsg = PlatformMessage.getContentByCode(loginCode);
		String loginResult = ResultHandle.getLoginResult(loginCode, loginMsg, mbundle);

		try {

			JSONObject loginDataJson = new JSONObject(loginResult);
			// Copies only data, opcode and channel_id, renaming channel_id to "channelid" for the
			// verify request.
			final JSONObject data = new JSONObject();
			data.put("data", loginDataJson.getString("data"));
			data.put("opcode", loginDataJson.getString("opcode"));
			data.put("channelid", loginDataJson.getString("channel_id"));

			final String verifyUrlEcode = UrlParser.getInstance().getGatewayURL(verifyUrl);
			NetworkPlatform.getInstance().requestVerifyTokenReal(verifyUrlEcode, data, new OnNetworkCallBack<String, String>() {

				@Override
				public void onHandlerResult(Object[] params, HandleStatus handleStatus, String result) {
					// The raw response is decoded first, and an empty decode counts as a failure.
					String pdxvReceiveString = DesUtil.getPdxvReceiveString(result);

					if (!TextUtils.isEmpty(pdxvReceiveString)) {

						try {
							JSONObject resultObj = new JSONObject(pdxvReceiveString);
							int status = resultObj.getInt("status");

							if (status == 1) {// 如果状态值=1 验证通过
								activation = resultObj.getInt("activation");
								Userid = resultObj.getString("userid");
								// Only an unactivated user (activation 0) sees the dialog. Any
								// other value is reported as success with code 0.
								if (activation == 0) {
									showActDialog(mActivity, actCodeCallback);
								} else {
									actCodeCallback.onSuccess("激活未开启或已激活", 0);
								}
							} else {
								printErrorMesg("status error :is :" + status, -1, actCodeCallback);
							}
						} catch (Exception e) {
							PlatformLog.e(e);
							printErrorMesg("返回数据解析json异常", -1, actCodeCallback);
						}

					} else {
						printErrorMesg("billing 返回数据异常", -1, actCodeCallback);
					}
				}

				@Override
				public void onHandlerError(Object[] params, HandleStatus handleStatus, String errorResult, HandleError handleError) {
					printErrorMesg("网络请求异常", -1, actCodeCallback);
				}

				@Override
				public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
				}
			});

		} catch (Exception e) {
			PlatformLog.e(e.toString());
			printErrorMesg("组装数据json异常", -1, actCodeCallback);
		}

	}

	/**
	 * 激活框
	 */
	private void showActDialog(Context mActivity, ActCodeCallback callback) {

		mActCodeCallback = callback;
		// 展示激活码输入框
		// ①创建Dialog对象
		if (mActDialog == null) {
			mActDialog = new Dialog(mActivity);
			// 设置无标题
			mActDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设置窗口背景为透明，这样才能只显示我们自定义的内容
			mActDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			View view = View.inflate(mActivity, ResourcesUtil.getLayout("pd_platform_sdk_activation"), null);

			mActDialog.setContentView(view);

			// Back presses and outside taps cannot close it, so the user must use the activate or
			// cancel button.
			mActDialog.setCancelable(false);

			// 设置布局
			int dialogWidth = mActivity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_act_dialog_layout_w"));

			int dialogHeight = mActivity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_act_dialog_layout_h"));

			mActDialog.getWindow().setLayout(dialogWidth, dialogHeight);

			actButton = view.findViewById(ResourcesUtil.getId("pd_sdk_btn_activation"));// 激活按钮
			cancelButton = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_btn_cancel"));// 取消按钮
			pasteButton = view.findViewById(ResourcesUtil.getId("pd_sdk_btn_paste"));// 粘贴按钮
			act_code_input = (EditText) view.findViewById(ResourcesUtil.getId("pd_sdk_act_input"));// 激活码输入框
			mActMsgTextView = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_activation_msg_tv"));// 激活文字区域

			// 设置显示内容
			mActMsg = mActivity.getResources().getString(ResourcesUtil.getString("pd_sdk_act_Dialog_activation_showMsg"));
			PlatformLog.d("act msg :" + mActMsg);

			mActMsgTextView.setText(mActMsg);

			// 按钮监听
			actButton.setOnClickListener(mOnClickListener);
			pasteButton.setOnClickListener(mOnClickListener);
			cancelButton.setOnClickListener(mOnClickListener);

			mActDialog.show();
		} else {
			mActDialog.show();
		}

	}

	private void hideActDialog() {
		if (mActDialog != null) {
			mActDialog.dismiss();
		}
	}

	/**
	 * 粘贴
	 */
	private void pasteToResult() {
		// The clipboard service is looked up once, on the first paste.
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if (mClipboard != null) {
			// 判断剪贴板是否有内容
			if (!mClipboard.hasPrimaryClip()) {
				Toast.makeText(mActivity, ResourcesUtil.getString("pd_sdk_act_Dialog_activation_paste_isempty"), Toast.LENGTH_SHORT).show();
			} else {
				// 获取剪贴板的剪贴数据集
				ClipData clipData = mClipboard.getPrimaryClip();
				// 逐条读取文本数据，保留最后一条
				int count = clipData.getItemCount();
				// Only the last item's text survives. For example, with three items the input gets
				// the text of item 2.
				for (int i = 0; i < count; i++) {
					ClipData.Item item = clipData.getItemAt(i);
					CharSequence str = item.coerceToText(mActivity);
					PlatformLog.i(" item :" + i + ":" + str);
					resultString = str.toString();
				}
				// 将粘贴的数据放进结果框
				act_code_input.setText(resultString);
			}
		}
	}

	// 监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int mView_id = v.getId();
			if (mView_id == ResourcesUtil.getId("pd_sdk_act_back")) {// 返回按钮

			} else if (mView_id == ResourcesUtil.getId("pd_sdk_btn_paste")) {// 粘贴

				pasteToResult();

			} else if (mView_id == ResourcesUtil.getId("pd_sdk_btn_activation")) {

				// The button is disabled for one second, so a quick second tap cannot send another
				// activation request.
				actButton.setEnabled(false);

				doActivation();//做返回激活

				Handler handler = new Handler(Looper.getMainLooper());

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						actButton.setEnabled(true);
					}
				}, 1000);

			} else if (mView_id == ResourcesUtil.getId("pd_sdk_btn_cancel")) {

				// Cancelling reports onCancel with -1 to the stored callback before closing the
				// dialog.
				if (mActCodeCallback != null) {
					mActCodeCallback.onCancel("登陆取消", -1);
				}
				hideActDialog();

			}
		}
	};

	private void doActivation() {


		mActivation_code = act_code_input.getText().toString();


		// The text must be non-empty and pass isActivationCode before any network request is sent.
		// Otherwise a format-error toast appears and the dialog stays open.
		if (!TextUtils.isEmpty(mActivation_code) && isActivationCode(mActivation_code)) {
			// 对激活码进行请求，后台返回验证结果，并展示提示框

			chekActivation();


		} else {
			showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_act_Dialog_actication_formaterror")));
			PlatformLog.e("激活码格式错误");

		}

	}

	private void chekActivation(){
		try {
		NetworkBuilder networkBuilder = new NetworkBuilder(
			NetworkAction.AAS_FROM_SERVER, UrlParser.getInstance().getACTRequest(activateurl), new OnNetworkCallBack() {
			@Override
			public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
				try {
					JSONObject jsonRet = new JSONObject(o.toString());
					PlatformLog.e("Response:===" + jsonRet.toString());
					String status = jsonRet.getString("status");
					String info = jsonRet.getString("info");
					JSONObject obj = jsonRet.getJSONObject("data");
					String msg = obj.getString("msg");

					// Status "1" with info "1" is full success: report it and close the dialog.
					// With status "1", the server's msg is shown whenever it is non-empty, even
					// after success.
					if ("1".equals(status)) {

						if (info.equalsIgnoreCase("1")) {
							//当激活成功时 关闭dialog 并做返回
							if (mActCodeCallback != null) {
								mActCodeCallback.onSuccess("激活成功", 0);
							}
							hideActDialog();

						}
						if (!TextUtils.isEmpty(msg)) {
							showMsg(mActivity, msg);
						}

					} else {
						// Any status other than "1" shows a generic request-error toast and leaves
						// the dialog open for another try.
						showMsg(mActivity, mActivity.getResources().getString(ResourcesUtil.getString("pd_sdk_act_Dialog_activation_requesterror")));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object o, HandleError handleError) {
			}

			@Override
			public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
			}
		});

			networkBuilder.setContentType("application/json");
			// The body is the plain JSON from getACTJson, sent as application/json.
			networkBuilder.setNoEncrptyBody(getACTJson(mActivation_code).toString());
			NetworkCenter.getInstance().execute(networkBuilder);
		} catch (Exception e) {
			PlatformLog.e(e.toString());
		}

	}



	/***
	 * 拼写验证激活需要的json格式
	 *
	 * @param actcode
	 * @return
	 */
	public JSONObject getACTJson(String actcode) {
		// putOpt skips null values, so a missing user id leaves the "userid" key out instead of
		// failing.
		JSONObject data = new JSONObject();
		try {
			data.putOpt(ActCodeUtils.ACTContants.KEY_BODY_APPKEY, mPlatformConfig.getAppKey());
			data.putOpt(ActCodeUtils.ACTContants.KEY_BODY_USER_ID, Userid);
			data.putOpt(ActCodeUtils.ACTContants.KEY_BODY_CARD_CODE, actcode);
			// For this one channel id, a non-empty ecid is sent as card_channel in place of the
			// channel id.
			if(mPlatformConfig.getChannelId().equals("1000000002") && !TextUtils.isEmpty(mPlatformConfig.getEcid())) {
                data.putOpt(ACTContants.KEY_BODY_CHANNELID, mPlatformConfig.getEcid());
            }else{
                data.putOpt(ACTContants.KEY_BODY_CHANNELID, mPlatformConfig.getChannelId());
            }
		} catch (Exception e) {
			PlatformLog.e("拼写验证json的数据协议出错");
			PlatformLog.e(e.toString());
		}
		return data;
	}

	/**
	 * 弹出信息提示框
	 *
	 * @param context 上下文
	 * @param strMsg  提示信息
	 */
	public static void showMsg(final Context context, final String strMsg) {

		// Posts to the main looper, so it can be called from network callbacks on other threads.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 检测激活码格式是否正确
	 *
	 * @param str
	 * @return true - 格式正确；false - 格式不正确
	 */
	public static boolean isActivationCode(String str) {
		// matches() requires the whole input to fit. "AB12CD34E" (nine letters or digits) passes,
		// while "AB12CD34" (eight) or "AB12CD34EF" (ten) fail.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{9}");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * JSON key names for the activation request body built in getACTJson.
	 */
	public static class ACTContants {
		final static String KEY_BODY_APPKEY = "appkey";
		final static String KEY_BODY_USER_ID = "userid";
		final static String KEY_BODY_CARD_CODE = "card_code";
		final static String KEY_BODY_CHANNELID = "card_channel";
	}

	/**
	 * Logs the message and passes it with the code to onFailed, skipping the callback when it is
	 * null.
	 */
	private void printErrorMesg(String msg, int Code, ActCodeCallback codeCallback) {
		PlatformLog.e(msg);
		if (codeCallback != null) {
			codeCallback.onFailed(msg, Code);
		}
	}

	/**
	 * 根据渠道开关判断激活流程是否走,为1 激活流程处理，否则按正常流程处理
	 * @param bundle
	 * @param actCodeCallback
	 */
    public void sendActRequest(Bundle bundle, ActCodeCallback actCodeCallback) {
        // Only the exact flag "1" starts verification. Otherwise the caller gets onSuccess with
        // code 0 right away.
        if(mActFlag.equals("1")) {
            PlatformLog.d("开启激活功能,开始处理");
            sendrequestBilling(bundle,actCodeCallback);
        } else {
            PlatformLog.d("未开启激活功能,跳过对应处理逻辑");
            if(actCodeCallback!=null){
                actCodeCallback.onSuccess("未开启激活功能,跳过对应处理逻辑",0);
            }
        }
    }
}
