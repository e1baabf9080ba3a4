/*
 * Declares the full set of calls a game makes into the SDK: account, payment and service screens,
 * resource-download control, push, sharing, permissions, voice rooms under the PGV prefix, and
 * lifecycle forwarding. Many method names repeat those in ChannelAccessible, PushAccessible,
 * HotFixAccessAble and VoiceAccessAble, though argument order and types sometimes differ. Methods
 * that return a value give it directly; getHtpToken returns a String, while getHtpTokenAsync
 * returns nothing.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;

import java.util.Map;

public interface GameAccessible {
	/**
	 * Takes a debug flag where channel init takes a PlatformConfig.
	 */
	void init(Activity context, boolean isDebug);
	
	void onSaveInstanceState(Bundle outState);
	void onConfigurationChanged(Configuration newConfig);
	void onNewIntent(Intent intent);
	
	void getNoticeNodeState(Activity context,String session);//公告节点状态
	void exit(Activity context);	//websdk退出
	void logout(Activity context); //websdk登出
	void login(Activity context, boolean isChangeAccount);
	void switchUser(Activity context);
	/**
	 * The argument order differs from ChannelAccessible.pay: here the GoodsItem comes first and
	 * the extra text second.
	 */
	void pay(Activity context, GoodsItem goodItem, String params); //websdk内购
	/**
	 * Takes paging arguments, pageIndex and pageSize; payHistoryActivity takes only the Activity.
	 */
	void payHistory(Activity context, int pageIndex, int pageSize);//充值记录
	/**
	 * Receives the sender's uid and name with the chat text and a type string, and returns
	 * nothing.
	 */
	void CheckChatText(String uid, String username, String chatText, String type);
	void serviceCenter(Activity context); //websdk客服中心
	void userCenter(Activity context);
	void zdcCenter(Activity context);
	void gameStarted(Activity context, ChannelGameInfo info);
	void resourceClear(Activity context);
	boolean apiAvailable(int apiName);
	void floatWindow(Activity context, boolean isShow, int x, int y);
	void joinQQGroup(Activity context);
	void showLoadingUI(Activity context,boolean isShow);
	/**
	 * Width, height and orientation come with the URL; isShowInput is a String, not a boolean.
	 */
	void callWebView(Activity context,String url,int width,int height,String orientation,String isShowInput);
	void WebInvestigation(Activity context);
	void doQQVIP(Activity context);
	/**
	 * Takes the channel token together with a map of login fields.
	 */
	void verifyToken(String channelToken, Map<String, String> authLoginInfo);
	void payHistoryActivity(Activity context);
	void updateDownloadFullResProgress(Activity context,String p);
	/**
	 * isForce matches the flag of HotFixAccessAble.downloadFullRes.
	 */
	void downloadFullRes(Activity context, boolean isForce); //提供给游戏调用的接口
	void openDownload(Activity context);
	void openDownloadFullResUI(Activity context, boolean isForce);
	void closeDownload(Activity context);
	void confirmDownloadFullRes(Activity context);
	/**
	 * Status is an int and the sizes are longs; the matching HotFixAccessAble methods note that
	 * their sizes are in bytes.
	 */
	int getDownloadStatus(Activity context);
	long getCurrentDlSize(Activity context);
	long getTotalSize(Activity context, boolean isIncludeAll);
	String getAppKey(Activity context);
	String getChannelID(Activity context);
	String getHtpToken(Activity context);
	void getHtpTokenAsync(Activity context);
	
	void addLocalNotification(Activity con, Bundle msg); //消息推送接口
	
	void clearLocalNotifications(Activity con); //消息推送接口
	
	void openStickFaceWebView(Activity  context);
	
	/**
	 * Width and height are passed with the image request.
	 */
	void getImagePath(Activity context, int width, int height);
	
	void bindPushAccountId(Activity context, String id);	//消息推送绑定帐号
	String getPushToken(Activity con);
	void doShare(Activity context , String s);
	void doStartQRLogin(Activity context ,String parames);
	
	void uploadImagePath(Activity context);
	void doSaveImageToPhotoLibrary(Activity context,String params);
	
	/**
	 * Returns an int result for a single URL download.
	 */
	int singleFileDownload(Activity context, String url);
	
	String handleDeepLinkData();	//deeplink
	
	void gameLogUpload(Activity context, String params);
	
	void initBBS(Activity context, String params); //BBS初始化	
	void opencertification(Activity context);	//实名认证
	void openBBS(Activity context,int type, String params,String channelToken);	//打开论坛
	
	/**
	 * Returns the signal strength as an int.
	 */
	int getSignalStrength(Activity context); //获取当前网络信号
	
	String getECID(Activity context);
	
	void goodsData(Activity context); //商品数据
	
	int getVerticalOffset(Activity context);
	int getHorizontalOffset(Activity context);
	
	void PDPrintGameEvent(Activity context , String type , String params);
/***app 内重新拉起设置界面**/
	void openAppSetting(Activity context);
	
	/**
	 * These return a boxed Boolean, so code that unboxes the result must allow for null.
	 */
	Boolean checkSystemPushFlag(Activity context);
	Boolean getApiAvailable(Activity context , int Api);
	
	void getHost(Activity context);
	
	/**
	 * Team rooms are joined by id, national rooms by a country and an int language, and
	 * PGVQuitRoom takes the room type as text.
	 */
	void PGVJoinTeamRoom(String teamID);//加入组队房间
	void PGVJoinNationalRoom(String country, int language);//加入国家房间
	
	void PGVSetMode(int mode);//设置语音状态
	
	void PGVOpenMic();//打开麦克风
	
	void PGVCloseMic();//关闭麦克风
	
	void PGVOpenSpeaker();//打开扬声器
	
	void PGVCloseSpeaker();//关闭扬声器
	
	void PGVStartRecording();//录音
	
	void PGVCancelRecording();//取消录音
	
	/**
	 * Both stop variants take a long duration; the ForUpdate variant also takes a parameter
	 * string.
	 */
	void PGVStopRecording(long time);//停止录音
	
	void PGVStopRecordingForUpdate(String param, long time);//停止录音

	void PGVPlayServerRecordedFile(String fileId, String language);//播放语音
	
	void PGVLoop();
	
	void PGVStopPlayRecordedFile();//停止播放语音
	
	void PGVSetMaxMessageLength(int msTime);//设置最长录音时间
	
	void PGVDownRecordedFile(String url, String fileID);//下载语音文件
	
	void PGVPlayLocalRecordedFile(String fileParams);//播放本地语音
	
	/**
	 * The language here is an int, while PGVPlayServerRecordedFile takes it as a String.
	 */
	void PGVTranslateRecordedFile(String fileParams, int language);//语音转文字
	
	void PGVDeleteRecordingFile(String path);//删除文件
	
	void PGVQuitRoom(String roomType);//退出房间
	
	void callCustomerService(Activity con);
	
	void callCustomerServiceWeb(Activity con);
	
	String doSetExtData(Activity context, String key ,String value);
	
	void callStoreReview(Activity context);
	
	void extCommonAPI(Activity con, Bundle params);

	/**
	 * Both take a permission name and custom parameters, the same two values that
	 * ResultHandle.getpermissionResult writes.
	 */
	Boolean checkPermission(Activity con, String permission,
			String customparams);


	Boolean requestPermission(Activity con, String permission,
			String customparams);

}
