/*
 * Turns the outcomes of SDK operations into string payloads and delivers each one to a single
 * registered OnHandleCallback through callBackResult. Nearly every public method follows the same
 * steps. It maps the Result to an integer code with a PlatformMessage getter specific to that
 * operation, looks up the message text for that code, builds the payload with a ResultHandle
 * builder, and then delivers it. A few methods also fire plugin, analytics, event-log or AasUtils
 * side effects on success. Login success is held back behind an activation-code request and a
 * certification step before the game hears about it. All methods share the static callback field,
 * so setCallback has to run before any result is delivered.
 */
package com.obvanix.sdk.channel.platform.core;

import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.core.result.ResultHandle;
import com.obvanix.sdk.channel.platform.interfaces.ActCodeCallback;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.ActCodeUtils;
import com.obvanix.sdk.channel.platform.tools.AdeventUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.ui.deeplinkauth.DeepLinkAuthUtils;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; the only shared state is the static callback field, which every method
 * funnels into through callBackResult.
 */
public class PlatformCallbackHandle {

    /**
     * Destination for every payload. setCallback replaces it outright, so the last registration
     * wins. callBackResult calls it directly, so it must be set before any callBack method is
     * reached.
     */
    private static OnHandleCallback callback;

    public static void setCallback(OnHandleCallback handleCallback) {
        callback = handleCallback;
    }

    /**
     * 统一回调处理
     *
     * @param resultData
     * @param tag
     */
    private static void callBackResult(final String resultData, final String tag) {
        // The tag only labels this debug log line and never reaches the game. It is usually the
        // message text for the code, or a fixed label such as ProductData, Host or PDVoice.
        PlatformLog.d("[" + tag + "] callBackResult = " + resultData);
        callback.onCommonResult(resultData);
    }

    /**
     * 初始化回调处理
     */
    public static void callBackInit(Result result) {
        // Init has its own code getter. The message text doubles as the log tag, and the data
        // field is left empty.
        int code = PlatformMessage.getInitCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, "");
        // The event log entry is written before the payload goes out, and only on Result.SUCCESS.
        if (result == Result.SUCCESS) {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "4", "");
        }
        callBackResult(resultData, content);
    }

    /**
     * 道具GoodsItem信息回调处理
     */
    public static void callBackProductData(Result result, String productData) {
        // Starts empty, so if building the JSON throws, the game still gets a callback, with an
        // empty payload.
        String resultData = "";

        int code = PlatformMessage.getGoodsDataCode(result);

        try {
            // Built by hand rather than through ResultHandle. productData is put in as a string
            // under data, next to state_code and message. The JSON text therefore carries it as an
            // escaped string value, not a nested object.
            JSONObject json = new JSONObject();
            json.put("data", productData);
            json.put("state_code", code);
            json.put("message", PlatformMessage.getContentByCode(code));
            resultData = json.toString();
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        callBackResult(resultData, "ProductData");
    }


    /**
     * 登录回调处理
     */
    public static void callBackLogin(final Result result, final Bundle loginResult) {
        // The success payload is built up front and captured by the inner callbacks. If a later
        // step fails or is cancelled, it is dropped and a new FAILED or CANCEL payload is built
        // from the same loginResult bundle.
        final int code = PlatformMessage.getLoginCode(result);
        final String content = PlatformMessage.getContentByCode(code);
        final String resultData = ResultHandle.getLoginResult(code, content, loginResult);

        // On success the game is not told at once. The activation-code request runs first, then
        // certification, and the success payload is sent only when both report onSuccess. A
        // failure or cancel at either stage is reported as a login FAILED or CANCEL result
        // instead.
        if (result == Result.SUCCESS) {
            ActCodeUtils.getInstance().sendActRequest(loginResult, new ActCodeCallback() {
                @Override
                public void onSuccess(String msg, int _type) {
                    // These plugin, event-log and analytics calls fire as soon as activation
                    // succeeds, before certification. They have therefore already run even if
                    // certification then fails or is cancelled.
                    PDThirdPluginManager.getInstance().onCallBackThirdPulgin(1, 1, null);
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "7", "");
                    AdeventUtils.getInstance().onCallAnysis(1, null);
                    AasUtils.getInstance().opencertification(new AssCertificationCallback() {
                        @Override
                        public void onSuccess(String msg, int _type) {
                            // Deep-link handling starts only after the game has been handed the
                            // login success payload.
                            callBackResult(resultData, content);
                            DeepLinkAuthUtils.getInstance().handleDeepLinkAfterLogin();
                        }

                        @Override
                        public void onFailed(String msg, int _type) {
                            // The local content and resultData shadow the outer finals, so the
                            // failure text replaces the captured success payload rather than
                            // adding to it.
                            int failedcode = PlatformMessage.getLoginCode(Result.FAILED);
                            final String content = PlatformMessage.getContentByCode(failedcode);
                            final String resultData = ResultHandle.getLoginResult(failedcode, content, loginResult);
                            callBackResult(resultData, content);
                        }

                        @Override
                        public void onCancel(String msg, int _type) {
                            // A certification cancel keeps the login bundle but maps to the CANCEL
                            // login code, so the game can tell it apart from a failure.
                            int failedcode = PlatformMessage.getLoginCode(Result.CANCEL);
                            final String content = PlatformMessage.getContentByCode(failedcode);
                            final String resultData = ResultHandle.getLoginResult(failedcode, content, loginResult);
                            callBackResult(resultData, content);
                        }
                    });

                }

                @Override
                public void onFailed(String msg, int _type) {
                    // Activation failure is reported the same way as certification failure, and
                    // certification is never opened.
                    int failedcode = PlatformMessage.getLoginCode(Result.FAILED);
                    final String content = PlatformMessage.getContentByCode(failedcode);
                    final String resultData = ResultHandle.getLoginResult(failedcode, content, loginResult);
                    callBackResult(resultData, content);
                }

                @Override
                public void onCancel(String msg, int _type) {
                    int failedcode = PlatformMessage.getLoginCode(Result.CANCEL);
                    final String content = PlatformMessage.getContentByCode(failedcode);
                    final String resultData = ResultHandle.getLoginResult(failedcode, content, loginResult);
                    callBackResult(resultData, content);
                }
            });
        } else {
            // Non-success login results skip activation and certification and reach the game
            // straight away with their own code.
            callBackResult(resultData, content);
        }
    }

    /**
     * 切换账号回调处理
     */
    public static void callBackSwitchUser(Result result, Bundle loginResult) {
        int code = PlatformMessage.getSwitchUserCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getLoginResult(code, content, loginResult);
        // Unlike login, a successful switch is reported directly, with no activation or
        // certification step. It adds only the event log entry.
        if (result == Result.SUCCESS) {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "7", "");
        }
        callBackResult(resultData, content);
    }

    /**
     * 退出回调处理
     */
    public static void callBackExit(Result result) {
        int code = PlatformMessage.getExitCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, "");
        callBackResult(resultData, content);
    }

    /**
     * sdk 悬浮窗点击帮助或反馈按钮回调处理
     *
     * @param result
     */
    public static void callBackQuestion(Result result) {
        int code = PlatformMessage.getQuestionCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, "");
        callBackResult(resultData, content);
    }

    /**
     * sdk BaseWebview回调处理
     *
     * @param result
     */
    public static void callBackBaseWebview(Result result, String msg) {
        int code = PlatformMessage.getBaseWebviewCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData;
        // The payload shape depends on the configured app key. For this one key
        // getJsonCommonResult is used, and for any other key getCommonResult. Both receive msg as
        // the data.
        if (InstanceCore.getConfig().getAppKey().equals("1480042163929")) {
            resultData = ResultHandle.getJsonCommonResult(code, content, msg);
        } else {
            resultData = ResultHandle.getCommonResult(code, content, msg);
        }

        callBackResult(resultData, content);
    }

    /**
     * 支付回调处理
     */
    public static void callBackPay(Result payResult, String uid, String transactionID, GoodsItem dataBean) {
        int code = PlatformMessage.getPayCode(payResult);
        // Side effects fire only when the mapped pay code is 100. The transaction ID goes to one
        // plugin call, and the goods item goes to the other plugin call and to analytics, all
        // before the game is told.
        if (100 == code) {
            PDThirdPluginManager.getInstance().onCallBackThirdPulgin(2, 2, transactionID);
            PDThirdPluginManager.getInstance().onCallBackThirdPulgin(1, 0, dataBean);
            AdeventUtils.getInstance().onCallAnysis(0, dataBean);
        }
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getPayResult(code, uid, transactionID, dataBean, content);
        callBackResult(result, content);
    }

    /**
     * 支付回调处理
     */
    public static void callBackPayVerify(Result payResult, String uid, String transactionID, GoodsItem dataBean) {
        // Builds the same payload as callBackPay but never triggers plugin or analytics calls,
        // whatever the code.
        int code = PlatformMessage.getPayCode(payResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getPayResult(code, uid, transactionID, dataBean, content);
        callBackResult(result, content);
    }


    /**
     * 分享回调处理
     */
    public static void callBackShare(Result shareResult) {
        int code = PlatformMessage.getShareCode(shareResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, "");
        callBackResult(result, content);
    }

    /**
     * 相册选择二维码回调处理
     */
    public static void callBackQrcode(Result qrcodeResult, String qrcode) {
        // The decoded qrcode string becomes the payload data, and the code getter decides success
        // or failure.
        int code = PlatformMessage.getQrcodeCode(qrcodeResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, qrcode);
        callBackResult(result, content);
    }

    /**
     * 相册选择图片回调处理
     */
    public static void callBackImagePath(Result apiResult, String ImagePath) {
        int code = PlatformMessage.getImagePathCode(apiResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, ImagePath);
        callBackResult(result, content);
    }

    /**
     * 图片保存到手机回调处理
     */
    public static void callBackDoSaveImageToPhotoLibrary(Result apiResult) {
        // The save result carries no data, so only code and message reach the game.
        int code = PlatformMessage.getDosaveImageToPhotoLibrarycode(apiResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, "");
        callBackResult(result, content);
    }

    /**
     * 渠道请求游戏刷新公告界面
     *
     * @param result
     * @param data
     */
    public static void callBackNoticeNode(Result result, String data, String type) {
        int code = PlatformMessage.getNoticeNodeCode(result);
        String content = PlatformMessage.getContentByCode(code);
        // type is handed to getNoticeResult alongside data, so it travels in the payload.
        String resultData = ResultHandle.getNoticeResult(code, content, data, type);
        callBackResult(resultData, content);
    }

    /**
     * 获取host服地址
     *
     * @param result
     * @param data
     */
    public static void callBackHost(Result result, String data) {
        int code = PlatformMessage.getHostCode(result);
        String content = PlatformMessage.getContentByCode(code);
        // Built the same way as the product data payload. A JSONException is only printed, and the
        // payload still goes out holding whatever keys were put before the throw.
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("state_code", code);
            json.put("message", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String resultData = json.toString();
        callBackResult(resultData, "Host");
    }

    /**
     * 登出回调
     *
     * @param result
     */
    public static void callBackLogout(Result result) {
        int code = PlatformMessage.getLogoutCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, "");
        // On success, AasUtils is sent an end request and its login flag is cleared before the
        // game gets the result. Other results leave that state untouched.
        if (result == Result.SUCCESS) {
            AasUtils.getInstance().sendAasRequest("end");
            AasUtils.getInstance().setLogin(false);
        }
        callBackResult(resultData, content);
    }

    /**
     * pd-token 验证的结果
     *
     * @param result
     * @param data
     */
    public static void callbackVerifyToken(Result result, String data) {
        // The token data string is passed through unchanged as the payload data.
        int code = PlatformMessage.getVerifyTokenCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }

    /**
     * 请求充值历史记录的结果
     *
     * @param result
     * @param data
     */
    public static void callbackPayHistory(Result result, String data) {
        // Maps the result with the goods code getter rather than a getter of its own.
        int code = PlatformMessage.getGoodsCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }

    /**
     * 请求渠道设置自定义数据的结果
     * @param result
     * @param data
     * @param type
     */
    public static void callbackDoSetExtData(Result result, String data, String type) {
        int code = PlatformMessage.getDoSetextDataCode(result);
        String content = PlatformMessage.getContentByCode(code);
        // Both data and type go to getExDataResult, which shapes the payload.
        String resultData = ResultHandle.getExDataResult(code, content, data,type);
        callBackResult(resultData, content);
    }
    public static void callBackGameLogUpload(Result result, String key) {
        // The key string is passed through as the payload data.
        int code = PlatformMessage.getGameLogUpload(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, key);
        callBackResult(resultData, content);
    }

    public static void callbackPDVoice(int arg1, String argStr, Result result, Bundle bundle) {
        // No message text is looked up here. The builder gets argStr, arg1 and the bundle instead
        // of content, and the log tag is fixed.
        int code = PlatformMessage.getPGVoicecode(result);
        String resultData = ResultHandle.getPFVoiceResult(code, argStr, arg1, bundle);
        callBackResult(resultData, "PDVoice");
    }

    /**
     * 请求权限的结果
     *
     * @param result
     * @param permission        权限名
     * @param permissionContent 权限
     */
    public static void callBackRequestPermission(Result result, String permission, String permissionContent) {
        int code = PlatformMessage.getRequestPermissionCode(result);
        String content = PlatformMessage.getContentByCode(code);
        // Both the permission name and its content go to getpermissionResult, so the payload names
        // which permission the result belongs to.
        String resultData = ResultHandle.getpermissionResult(code, content, permission, permissionContent);
        callBackResult(resultData, content);
    }


    public static void callBackSingalFileDownload(Result result, String data) {
        // Follows the common pattern: operation-specific code, message by code, and the data
        // string passed through via getCommonResult.
        int code = PlatformMessage.getSingleFileDownloadCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }

    public static void callBackOpenBBS(Result result, String data) {
        // Same common pattern; data is passed through unchanged.
        int code = PlatformMessage.getOpenBBSCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }


    public static void callBackSendPageToChatBBS(Result result, String data) {
        // Uses its own code getter, then the common builder with data passed through.
        int code = PlatformMessage.getSendPageToChatCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }

    public static void callBackUploadImagePath(Result apiResult, String ImagePath) {
        // The image path string becomes the payload data, as in callBackImagePath, but the code
        // comes from its own getter.
        int code = PlatformMessage.getUploadImagePathCode(apiResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, ImagePath);
        callBackResult(result, content);
    }

    public static void callBackHtpTokenAsync(Result apiResult, String data) {
        // The data string is forwarded as is; only the code getter differs from the other
        // common-result methods.
        int code = PlatformMessage.getHtpTokenAsyncCode(apiResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, data);
        callBackResult(result, content);
    }

    public static void callBackConfirmDownloadFullRes(Result apiResult) {
        // This result carries no data, so an empty string fills the data field.
        int code = PlatformMessage.getConfirmDownloadFullResCode(apiResult);
        String content = PlatformMessage.getContentByCode(code);
        String result = ResultHandle.getCommonResult(code, content, "");
        callBackResult(result, content);
    }

    public static void callbackCheckChatText(Result result, String data) {
        // The checked text result is passed through as data, with code and message from the
        // chat-text getter.
        int code = PlatformMessage.getCheckChatTextCode(result);
        String content = PlatformMessage.getContentByCode(code);
        String resultData = ResultHandle.getCommonResult(code, content, data);
        callBackResult(resultData, content);
    }
}
