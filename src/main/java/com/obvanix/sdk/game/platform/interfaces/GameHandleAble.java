/*
 * Declares the calls the game makes into the platform, from init and login through payment,
 * account screens, push notifications, permissions, web views, forums and resource downloads. Most
 * methods return void. Only the String, int, long, boolean and Boolean methods hand an answer
 * straight back to the caller.
 */
package com.obvanix.sdk.game.platform.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

import java.util.Map;

/**
 * 游戏调用平台的接口（游戏层），由GameHandleImpl反射转给渠道层PlatformChannel
 */
public interface GameHandleAble {
	/**
	 * The only method here that takes an OnGameHandleCallback, together with a debug flag.
	 */
	void init(Activity activity, boolean debug, OnGameHandleCallback callback);
	void login(Activity activity, boolean auto);
	void gameStarted(Activity activity, GameInfo gameInfo);//游戏开始通知
	void getHost(Activity activity);
	void verifyToken(String url, Map<String, String> params);
	void goodsData(Activity activity); //商品数据
	/**
	 * Returns a primitive boolean, while getApiAvailable below takes an Activity and returns a
	 * boxed Boolean.
	 */
	boolean apiAvailable(int type);
	void payHistoryActivity(Activity activity);
	void payHistory(Activity activity, int page, int pageSize);//充值记录
	/**
	 * goods is the channel layer's GoodsItem under its game-side name, and customParams travels
	 * beside it as one plain string.
	 */
	void pay(Activity activity, Goods goods, String customParams);
	void logout(Activity activity);
	void exit(Activity activity);
	void userCenter(Activity activity);
	void switchUser(Activity activity);
	void serviceCenter(Activity activity);
	void zdcCenter(Activity activity);
	void floatWindow(Activity activity, boolean show, int x, int y);
	void extCommonAPI(Activity activity, Bundle bundle);
	/**
	 * Same signature as in GameLifeCycleAble, so a class implementing both interfaces satisfies
	 * both with one method.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	String doSetExtData(Activity activity, String data, String type);
	void addLocalNotification(Activity activity, Bundle bundle); //消息推送接口
	void clearLocalNotifications(Activity activity); //消息推送接口
	void doShare(Activity activity, String data);
	String getPushToken(Activity activity);
	void callCustomerService(Activity activity);
	void callCustomerServiceWeb(Activity activity);
	String getChannelID(Activity activity);
	/**
	 * Boxed Boolean, like requestPermission, checkPermission and checkSystemPushFlag. Callers that
	 * unbox into boolean must allow for null.
	 */
	Boolean getApiAvailable(Activity activity, int apiUid);
	void gameLogUpload(Activity activity, String filepath);
	void getImagePath(Activity activity, int imageType, int fromType);
	void doSaveImageToPhotoLibrary(Activity activity, String data);
	void doQQVIP(Activity activity);
	void callWebView(Activity activity, String title, int nFullscreenFlag, int nTitleFlag, String ACTION, String customparams);
	void WebInvestigation(Activity activity);
	void printGameEvent(Activity activity, String eventID, String remark);
	String getECID(Activity activity);
	void doStartQRLogin(Activity activity, String customParams);
	Boolean requestPermission(Activity activity, String permission, String customParams);
	Boolean checkPermission(Activity activity, String permission, String customParams);
	void opencertification(Activity activity);	//实名认证
	Boolean checkSystemPushFlag(Activity activity);
	void openAppSetting(Activity activity);
	void getNoticeNodeState(Activity activity, String nodeName);//公告节点状态
	int getHorizontalOffset(Activity activity);
	int getVerticalOffset(Activity activity);
	int getSignalStrength(Activity activity); //获取当前网络信号
	void bindPushAccountId(Activity activity, String account);	//消息推送绑定帐号
	/**
	 * Takes no Activity, unlike most methods here.
	 */
	String handleDeepLinkData();	//deeplink
	void joinQQGroup(Activity activity);
	void initBBS(Activity activity, String customparams); //BBS初始化
	void openBBS(Activity activity, int fullscreen_flag, String action, String customparams);	//打开论坛
	String getAppKey(Activity activity);
	int singleFileDownload(Activity activity, String filename);
	void downloadFullRes(Activity activity, boolean noPrompt);
	/**
	 * The compress flag selects which size is reported. getCurrentDlSize gives the progress part
	 * as a long as well.
	 */
	long getTotalSize(Activity activity, boolean compress);
	long getCurrentDlSize(Activity activity);
	void openDownload(Activity activity);
	void closeDownload(Activity activity);
	int getDownloadStatus(Activity activity);
	void uploadImagePath(Activity activity);
	void openStickFaceWebView(Activity activity);
	/**
	 * Synchronous form that returns the token as a String, while getHtpTokenAsync returns nothing.
	 */
	String getHtpToken(Activity activity);
	void getHtpTokenAsync(Activity activity);
	void showLoadingUI(Activity activity, boolean isShow);
	void confirmDownloadFullRes(Activity activity);
	void openDownloadFullResUI(Activity activity, boolean isShow);
	void updateDownloadFullResProgress(Activity activity, String data);
	/**
	 * Takes no Activity and only strings: the message text, channel, destination and an extra
	 * field.
	 */
	void CheckChatText(String messageText, String messageChannel, String messageDst, String ext);
	void callStoreReview(Activity activity);
}
