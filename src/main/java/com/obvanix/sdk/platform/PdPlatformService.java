/*
 * Maps the PdPlatformServiceInterface calls onto PlatformGame: account, payment and UI calls go to
 * the game handle, Activity callbacks go to the game life-cycle object, and the PGV methods go to
 * the voice handle. init must run first, because it stores the Activity that most forwarded calls
 * pass on, often in place of an Activity argument they receive. login, pay, logout and exit post
 * their work with runOnUiThread, while the other forwards run on the caller's thread. The members
 * in the lower part of the class do nothing or return fixed values such as 0, false, "" or null.
 */
package com.obvanix.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.sdk.platform.interfaces.PdPlatformServiceInterface;

@Deprecated
public class PdPlatformService implements PdPlatformServiceInterface {

    /**
     * Activity saved by init and handed to most game-handle calls; until init runs it is null, so
     * login, pay, logout and exit would throw a NullPointerException when they call runOnUiThread
     * on it.
     */
    private Activity main_activity;
	/**
	 * Callback given to init and kept beside the Activity; the same instance is also passed to the
	 * game handle's init.
	 */
	private OnGameHandleCallback game_callback;
	private PlatformConfigAble mPlatformConfig;
	private String loginCustomparams="";
	private String logoutCustomparams="";
	
	@Override
	public void init(Activity ma_act, boolean debug, OnGameHandleCallback onGameHandleCallback) {
		main_activity = ma_act;
		game_callback=onGameHandleCallback;
		// Hands the Activity and callback to the game handle; later calls on this object reuse the
		// stored Activity rather than taking a new one.
		PlatformGame.getGameHandle().init(ma_act, true, onGameHandleCallback);
	}

	@Override
	public void login(String customParams) {
		// Kept in loginCustomparams; the game handle's login call below receives only the Activity
		// and a flag, not these parameters.
		loginCustomparams=customParams;
		// Event id "5" is logged before login is posted; any exception from the logger is printed
		// and swallowed, so a logging failure does not stop the login request.
		try {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "5", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Login is posted to the UI thread, so this method can be called from another thread and
        // returns before the platform login runs.
        main_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformGame.getGameHandle().login(main_activity,true);
			}
		});
		
	}

	@Override
	public void gameStarted(String strRole, String strGameUid,
			String RoleLevel, String ServerId, String ServerName,
			String RoleName, int Balance, String PartyName, int VipLevel,
			String PushInfo, Long RoleCreateTime) {
		// Copies the role details into a GameInfo; RoleName is stored with setGameName, and
		// RoleCreateTime is a boxed Long that may be null and is passed to its setter unchanged.
		GameInfo gameInfo = new GameInfo();
		gameInfo.setRoleId(strRole)
		        .setGameUid(strGameUid)
		        .setRoleLevel(RoleLevel)
				.setServerId(ServerId)
				.setServerName(ServerName)
				.setGameName(RoleName)
				.setBalance(Balance)
				.setPartyName(PartyName)
				.setVipLevel(VipLevel)
				.setRolecreatetime(RoleCreateTime)
				.setPushInfo(PushInfo);
		
		PlatformGame.getGameHandle().gameStarted(main_activity, gameInfo);
	}

	@Override
	public void getProductsList() {
		// Returns nothing, so any goods list has to be obtained outside this method.
		PlatformGame.getGameHandle().goodsData(main_activity);
	}

	@Override
	public void pay(String goodsName, String goodsDescribe, int goodsNumber,
			String goodsId, String goodsRegisterId, double goodsPrice,
			final String customparams) {
		// goodsNumber is converted to its decimal string, so a count of 3 becomes "3"; name,
		// number string, id, register id and price go to the constructor in that order, and the
		// description is set afterwards. The object is final so the Runnable below can capture it.
		final Goods mgoods=new Goods(goodsName,String.valueOf(goodsNumber),goodsId,goodsRegisterId,goodsPrice);
		mgoods.setGoodsDescribe(goodsDescribe);
		
		// The purchase runs on the UI thread with the Activity from init and the caller's
		// customparams, which must be final to be read inside the anonymous Runnable.
		main_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformGame.getGameHandle().pay(main_activity, mgoods, customparams);
				
			}
		});
		
		
	}
	
	@Override
	public void logout(String customParams) {
		// Stored before the logout is posted; the game handle's logout call receives only the
		// Activity.
		logoutCustomparams=customParams;
		main_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformGame.getGameHandle().logout(main_activity);
				
			}
		});
		
	}

	@Override
	public void exit() {
		// Like logout, posted to the UI thread, so exit begins after this method has returned.
		main_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PlatformGame.getGameHandle().exit(main_activity);
			}
		});
		
	}

	@Override
	public String GetDeviceID() {
		// Reads the device id through SystemUtils using the Activity stored by init, not through
		// the game handle.
		String DeviceID = SystemUtils.getDeviceId(main_activity);
		return DeviceID;
	}

	@Override
	public void printGameEventLog(String eventID, String remark) {
		// Unlike the event logged in login, this call has no try block, so any exception from the
		// logger reaches the caller.
		MBILogManager.printGameEventLog(MBIServiceManager.getContext(), eventID, remark);
	}

	@Override
	public void showUserCenter(boolean config) {
		// The boolean is passed through unchanged together with two fixed zero arguments.
		PlatformGame.getGameHandle().floatWindow(main_activity, config, 0, 0);
	}
	
	@Override
	public String doSetExtData(String extData,String gameEvent) {
		return PlatformGame.getGameHandle().doSetExtData(main_activity, extData, gameEvent);
	}


	@Override
	public void doShare(String strSharedata) {
		PlatformGame.getGameHandle().doShare(main_activity, strSharedata);
	}
	
	/**
	 * The lifecycle methods from here pass the host Activity's own callbacks straight to the game
	 * life-cycle object, using the Activity given as argument rather than the stored one.
	 */
	@Override
	public void onStart(Activity activity) {
		PlatformGame.getGameLifeCycle().onStart(activity);
		
	}

	@Override
	public void onResume(Activity activity) {
		PlatformGame.getGameLifeCycle().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		PlatformGame.getGameLifeCycle().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		PlatformGame.getGameLifeCycle().onStop(activity);
		
	}

	@Override
	public void onDestroy(Activity activity) {
		PlatformGame.getGameLifeCycle().onDestroy(activity);
		
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode,int resultCode,Intent data) {
		PlatformGame.getGameLifeCycle().onActivityResult(activity,requestCode, resultCode, data);
		
	}


	@Override
	public void onRestart(Activity activity) {
		PlatformGame.getGameLifeCycle().onRestart(activity);
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		PlatformGame.getGameLifeCycle().onNewIntent(intent);
		
	}

	@Override
	public void WebInvestigation(){
		PlatformGame.getGameHandle().WebInvestigation(main_activity);		
	}
	
	@Override
	public void callCustomerService(Activity act){
		// The act argument is ignored here and in callCustomerServiceWeb; both use the Activity
		// stored by init.
		PlatformGame.getGameHandle().callCustomerService(main_activity);	
	}
	
	@Override
	public void callCustomerServiceWeb(Activity act){
		PlatformGame.getGameHandle().callCustomerServiceWeb(main_activity);	
	}


	@Override
	public String getPushToken() {
		String DeviceID = PlatformGame.getGameHandle().getPushToken(main_activity);
		
		return DeviceID;
	}

	@Override
	public String getChannelID(Activity act) {
		// getChannelID, getApiAvailable, doSaveImageToPhotoLibrary and doQQVIP likewise ignore
		// their Activity argument and use the stored one.
		return PlatformGame.getGameHandle().getChannelID(main_activity);
	}
	
	@Override
	public Boolean getApiAvailable(Activity act, int config) {
		return PlatformGame.getGameHandle().getApiAvailable(main_activity, config);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		PlatformGame.getGameLifeCycle().onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		PlatformGame.getGameLifeCycle().onSaveInstanceState(outState);
	}

	@Override
	public void doSaveImageToPhotoLibrary(Activity act, String strImagefile) {
		PlatformGame.getGameHandle().doSaveImageToPhotoLibrary(main_activity, strImagefile);
	}

	@Override
	public void doQQVIP(Activity act) {
		PlatformGame.getGameHandle().doQQVIP(main_activity);
	}
	
	@Override
	public void clearLocalNotifications() {
		PlatformGame.getGameHandle().clearLocalNotifications(main_activity);	
	}
	
	@Override
	public void addLocalNotification(final String Title, final String Content, final String  Date,final String Hour, final String Min) {
		// Packs the five strings under the keys Title, Content, Date, Hour and Min; values are
		// stored as given, with no parsing or checks here.
		Bundle PushInfo = new Bundle();
		PushInfo.putString("Title", Title);
		PushInfo.putString("Content", Content);
		PushInfo.putString("Date" , Date);
		PushInfo.putString("Hour" , Hour);
		PushInfo.putString("Min", Min);
		PlatformGame.getGameHandle().addLocalNotification(main_activity, PushInfo);
	}

	@Override
	public void callWebView(Activity act, String strUrl, int iOriention,
			int iHeight, String Title, String strView) {
		// Unlike most forwards, this one passes the caller's Activity, not the stored one.
		PlatformGame.getGameHandle().callWebView(act, strUrl, iOriention, iHeight, Title, strView);
		
	}

	@Override
	public String getECID(Activity act) {
		// Returns null without calling the game handle, so callers must cope with a null id.
		return null;
	}

	@Override
	public void PGVLoop(){
		// The PGV methods forward to the voice handle with their arguments unchanged and pass no
		// Activity.
		PlatformGame.getGameVoiceHandle().PGVLoop();
	}

	@Override
	public void PGVSetMode(int nMold){
		PlatformGame.getGameVoiceHandle().PGVSetMode(nMold);
	}

	@Override
	public void PGVStartRecording(){
		PlatformGame.getGameVoiceHandle().PGVStartRecording();
	}

	@Override
	public void PGVCancelRecording(){
		PlatformGame.getGameVoiceHandle().PGVCancelRecording();
	}

	@Override
	public void PGVStopRecording( long lSerialno){
		PlatformGame.getGameVoiceHandle().PGVStopRecording(lSerialno);
	}

	@Override
	public void PGVPlayServerRecordedFile(String url, String strToken){
		PlatformGame.getGameVoiceHandle().PGVPlayServerRecordedFile(url, strToken);
	}

	@Override
	public void PGVStopPlayRecordedFile(){
		PlatformGame.getGameVoiceHandle().PGVStopPlayRecordedFile();

	}

	@Override
	public void PGVStopRecordingForUpdate(String url, long lSerialNoOneChat) {
		PlatformGame.getGameVoiceHandle().PGVStopRecordingForUpdate(url, lSerialNoOneChat);
	}

	@Override
	public void PGVDeleteRecordingFile(String url) {
		PlatformGame.getGameVoiceHandle().PGVDeleteRecordingFile(url);
	}

    @Override
    public Boolean requestPermission(Activity act, String permisson, String codeMsg) {
        // requestPermission and checkPermission pass the caller's Activity and return the handle's
        // Boolean as it is.
        return PlatformGame.getGameHandle().requestPermission(act,permisson,codeMsg);
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        PlatformGame.getGameLifeCycle().onRequestPermissionsResult(requestCode, permissions, grantResults);		
	}

	@Override
    public Boolean checkPermission(Activity act, String permisson, String codeMsg) {
        return PlatformGame.getGameHandle().checkPermission(act,permisson,codeMsg);
    }

	@Override
	public void doStartQRLogin(Activity act, String orientation) {
		PlatformGame.getGameHandle().doStartQRLogin(act, orientation);
	}

	@Override
	public void doOpenCertification() {
		PlatformGame.getGameHandle().opencertification(main_activity);
	}

	@Override
	public int checkSystemPushFlag(Activity act) {
		// Turns the handle's boolean into an int: true gives 1 and false gives 0. The overload
		// without an Activity further down always returns false without asking the handle.
		return PlatformGame.getGameHandle().checkSystemPushFlag(act)?1:0;
	}

	@Override
	public void openAppSetting(Activity act) {
		PlatformGame.getGameHandle().openAppSetting(act);
	}

	@Override
	public int getHorizontalOffset(Activity act) {
		// The two offset methods and getSignalStrength return 0 without querying anything.
		return 0;
	}

	@Override
	public int getVerticalOffset(Activity act) {
		return 0;
	}

	
	@Override
	public int getSignalStrength(Activity act) {
		return 0;
	}

	@Override
	public void getNoticeNodeState(Activity act, int mode, String nodeName) {
		
	}

	@Override
	public String MakeRoleExchangeCode(String RoleValue, String ObjectName, String ActionName, String Gift) {
		// Returns an empty string whatever the inputs are.
		return "";
	}



	/******************************* 以下为底层facebook游客模式预留接口 *******************************/
	@Override
	public void doBindGuest(Activity act, String bind_type) {//游客绑定
		
	}

	@Override
	public void doUnbindGuest(Activity act) {//游客切换账户
		
	}

	@Override
	public String UserLoginType(Activity act) {//判断用户是游客还是正常用户
		return null;
	}

	@Override
	public void doOpenFBFanPage(Activity act) {//脸书粉丝页
		
	}

	/**
	 * Does nothing, so no purchase starts and nothing is reported back from here.
	 */
	@Override
	public void payWithLimit(Activity act, int limit_level, String productName, int nPrice, String productId,
			String cpOrderId, double price, String strBankSub, String logo) {
	
	}

	/**************************************以下为Review预留接口**************************************/
	@Override
	public void doOpenRequestReview(Activity act) {//请求评论
		
	}



	@Override
	public void reSetGuest(Activity activity) {//重置游客模式

		
	}



	@Override
	public void payGiftCard(Activity act, String productId, String strToken) {//礼品卡兑换
		
		
	}

	@Override
	public String getSysCountry() {
		// getSysCountry and getSysLangue return null, not an empty string as handleDeepLinkData
		// does.
		return null;
	}

	@Override
	public String getSysLangue() {
		return null;
	}

	@Override
	public void setSDKLangue(String langue) {
	}

	@Override
	public void bindPushAccount(String pushAccount) {
	}

	@Override
	public boolean checkSystemPushFlag() {
		return false;
	}

	@Override
	public void openAppSetting() {
	}

	@Override
	public void doGetImagePath(int type, int formType) {
	}

	@Override
	public void loginWithType(String type, boolean auto) {
	}

	@Override
	public String handleDeepLinkData() {
		return "";
	}

	@Override
	public void joinQQGroup() {
	}

	@Override
	public void initBBS(Activity activity, String data) {
	}

	@Override
	public void openBBS(Activity activity, int screen_type, String type, String data) {
	}

	@Override
	public void userCenter(Activity activity) {
	}

	@Override
	public void getNoticeNodeState(Activity activity, String nodeName) {
	}

	@Override
	public void doUploadImagePath() {
	}

	/**
	 * From here to the end, each method is empty or returns a fixed value: 0 or 0L for numeric
	 * results and an empty string from getHtpToken.
	 */
	@Override
	public int singleFileDownload(String fileName) {
		return 0;
	}

	@Override
	public void downloadFullRes(boolean noPrompt) {
	}

	@Override
	public long getTotalSize(boolean compress) {
		return 0L;
	}

	@Override
	public long getCurrentDlSize() {
		return 0L;
	}

	@Override
	public void openDownload() {
	}

	@Override
	public void closeDownload() {
	}

	@Override
	public int getDownloadStatus() {
		return 0;
	}

	@Override
	public void openStickFaceWebView() {
	}

	@Override
	public String getHtpToken(Activity activity) {
		return "";
	}

	@Override
	public void getHtpTokenAsync(Activity activity) {
	}

	@Override
	public void showLoadingUI(boolean isShow) {
	}

	@Override
	public void confirmDownloadFullRes() {
	}

	@Override
	public void openDownloadFullResUI(boolean isShow) {
	}

	@Override
	public void updateDownloadFullResProgress(String downloadInfo) {
	}

	@Override
	public void CheckChatText(String messageText, String messageChannel, String messageDst, String ext) {
	}
	
}
