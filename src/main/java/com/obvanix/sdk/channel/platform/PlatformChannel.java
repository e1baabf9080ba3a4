/*
 * Exposes a static entry point that game code calls for channel services: init and login,
 * reporting the started game and role, payment, account screens, lifecycle callbacks, voice,
 * download, permission and web features. Each method forwards its arguments to one shared
 * GameAccessImpl object held in GAME_ACCESSIBLE and returns that object's result unchanged. The
 * lifecycle callbacks reach the same object through the LifeCycleAble view in LIFE_CYCLE_ABLE, so
 * state set during init or login is the state those callbacks see. Only gameStarted and pay do
 * more than forward: they pack their flat parameters into ChannelGameInfo and GoodsItem first. The
 * test product list goes to a separate GameTestImpl object.
 */
package com.obvanix.sdk.channel.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.impl.GameAccessImpl;
import com.obvanix.sdk.channel.platform.core.impl.GameTestImpl;
import com.obvanix.sdk.channel.platform.interfaces.GameAccessible;
import com.obvanix.sdk.channel.platform.interfaces.LifeCycleAble;

import java.util.Map;

/**
 * 渠道对外的入口
 */
public class PlatformChannel {

    /**
     * Created once when the class initializes and never replaced, so every caller in the process
     * shares this one instance and whatever it holds.
     */
    private static final GameAccessible GAME_ACCESSIBLE = new GameAccessImpl();

    /**
     * The activity and log flag pass through unchanged; any setup this does is kept on the shared
     * instance that later serves login, pay and the lifecycle methods.
     */
    public static void init(Activity activity,boolean log) {
        GAME_ACCESSIBLE.init(activity,log);
    }

    public static void login(Activity activity,boolean auto) {
        GAME_ACCESSIBLE.login(activity,auto);
    }

	/**
	 * rolecreatetime is a boxed Long, so callers may pass null. balance and vipLevel are primitive
	 * ints and always carry a value.
	 */
	public static void gameStarted(
			Activity activity
			,String channelOid
			,String token
			,String gameUid
			,String roleId
			,String roleLevel
			,String serverId
			,String serverName
			,String gameName
			,String partyName
			,String pushInfo
			,int balance
			,int vipLevel
			,Long rolecreatetime
			,String exinfo1
			,String exinfo2) {
		// Arguments are passed by position, and thirteen of the fifteen are Strings or the Long.
		// Swapping two adjacent Strings, such as serverId and serverName, would still compile but
		// send wrong data, so this order must match the ChannelGameInfo constructor.
		ChannelGameInfo gameInfo = new ChannelGameInfo(channelOid
				, token
				, gameUid
				, roleId
				, roleLevel
				, serverId
				, serverName
				, gameName
				, partyName
				, pushInfo
				, balance
				, vipLevel
				, rolecreatetime
				, exinfo1
				, exinfo2);
		// The implementation receives the packed gameInfo instead of fifteen separate values.
		GAME_ACCESSIBLE.gameStarted(activity, gameInfo);
	}

    public static void getHost(Activity activity){
        GAME_ACCESSIBLE.getHost(activity);
    }

    public static void verifyToken(String url,Map data) {
        GAME_ACCESSIBLE.verifyToken(url, data);
    }

    public static void goodsData(Activity activity) {
        GAME_ACCESSIBLE.goodsData(activity);
    }

    public static boolean apiAvailable(int api) {
        return GAME_ACCESSIBLE.apiAvailable(api);
    }

    public static void payHistory(Activity activity, int page, int pageSize) {
        GAME_ACCESSIBLE.payHistory(activity, page, pageSize);
    }

    public static void payHistoryActivity(Activity activity) {
        GAME_ACCESSIBLE.payHistoryActivity(activity);
    }

    /**
     * The price is a double and passes to GoodsItem as is, with no rounding or unit conversion
     * here. customparams does not go into the item; it travels beside it.
     */
    public static void pay(
            Activity activity,
            String goodsName,
            String goodsNumber,
            String goodsId,
            String goodsRegisterId,
            double goodsPrice,
            String goodsIcon,
            String goodsDescribe,
            int type,
            String customparams) {
        // Only name, number, id, register id and price go through the constructor, in that order.
        // The three optional fields are set afterwards.
        GoodsItem goodsItem = new GoodsItem(
                goodsName,
                goodsNumber,
                goodsId,
                goodsRegisterId,
                goodsPrice);
        // Each setter returns a value that the next setter is called on, so the chain fills
        // description, icon and type on the same goodsItem before it is handed on.
        goodsItem.setGoodsDescribe(goodsDescribe)
                .setGoodsIcon(goodsIcon)
                .setType(type);

        // customparams is passed as its own argument, separate from goodsItem.
        GAME_ACCESSIBLE.pay(activity, goodsItem, customparams);
    }

    public static void logout(Activity activity) {
        GAME_ACCESSIBLE.logout(activity);
    }

    public static void exit(Activity activity) {
        GAME_ACCESSIBLE.exit(activity);
    }

    public static void userCenter(Activity activity) {
        GAME_ACCESSIBLE.userCenter(activity);
    }

    public static void switchUser(Activity activity) {
        GAME_ACCESSIBLE.switchUser(activity);
    }

    public static void serviceCenter(Activity activity) {
        GAME_ACCESSIBLE.serviceCenter(activity);
    }

    public static void zdcCenter(Activity activity) {
        GAME_ACCESSIBLE.zdcCenter(activity);
    }

    /**
     * The show flag and the x and y coordinates reach the implementation unchanged; no range
     * checks are made here.
     */
    public static void floatWindow(Activity activity, boolean show, int x, int y) {
        GAME_ACCESSIBLE.floatWindow(activity, show, x, y);
    }

    public static void extCommonAPI(Activity activity, Bundle bundle) {
        GAME_ACCESSIBLE.extCommonAPI(activity, bundle);
    }

    /**
     * Static fields initialize in textual order, so this line runs after GAME_ACCESSIBLE is set.
     * If it were moved above that declaration, it would cast null and every lifecycle call would
     * throw NullPointerException. The cast is checked at class initialization, so the class fails
     * to load if the instance is not a LifeCycleAble.
     */
    private static final LifeCycleAble LIFE_CYCLE_ABLE = (LifeCycleAble) GAME_ACCESSIBLE;

    /******************************************
     * Activity LifeCycle methods
     ******************************************/
    public static void onResume(Activity activity) {

        // The host activity must forward its own callbacks here; this class registers nothing with
        // the activity.
        LIFE_CYCLE_ABLE.onResume(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LIFE_CYCLE_ABLE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onStart(Activity activity) {
        LIFE_CYCLE_ABLE.onStart(activity);
    }

    public static void onPause(Activity activity) {
        LIFE_CYCLE_ABLE.onPause(activity);
    }

    public static void onStop(Activity activity) {
        LIFE_CYCLE_ABLE.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        LIFE_CYCLE_ABLE.onDestroy(activity);
    }

    /**
     * The boolean from the implementation is returned as is, so the caller's back-press handling
     * depends on that value.
     */
    public static boolean onBackPressed(Activity activity) {
        return LIFE_CYCLE_ABLE.onBackPressed(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LIFE_CYCLE_ABLE.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * A separate object from GAME_ACCESSIBLE, so it does not share that instance's state.
     */
    private static final GameTestImpl GAME_TEST = new GameTestImpl();

    public static void openTestProductList(Activity activity) {
        GAME_TEST.openTestProductList(activity);
    }

    /**
     * Routed through LIFE_CYCLE_ABLE like the other activity callbacks, even though it is declared
     * after the test helper.
     */
    public static void onRestart(Activity activity) {
        LIFE_CYCLE_ABLE.onRestart(activity);
    }

    public static void resourceClear(Activity activity) {
        GAME_ACCESSIBLE.resourceClear(activity);
    }

    /**
     * The implementation's string is returned unchanged; the local variable adds nothing.
     */
    public static String doSetExtData(Activity activity, String data, String type) {
        String extdata = GAME_ACCESSIBLE.doSetExtData(activity, data, type);
        return extdata;
    }

    public static void addLocalNotification(Activity activity, Bundle bundle) {
        GAME_ACCESSIBLE.addLocalNotification(activity, bundle);
    }

    public static void clearLocalNotifications(Activity activity) {
        GAME_ACCESSIBLE.clearLocalNotifications(activity);
    }

    /**
     * These callbacks go through GAME_ACCESSIBLE, not LIFE_CYCLE_ABLE. Both fields hold the same
     * object, so only the interface used to call it differs.
     */
    public static void onNewIntent(Intent intent) {
        GAME_ACCESSIBLE.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        GAME_ACCESSIBLE.onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        GAME_ACCESSIBLE.onConfigurationChanged(newConfig);
    }

    public static void doShare(Activity activity, String data) {
        GAME_ACCESSIBLE.doShare(activity, data);
    }

    public static String getPushToken(Activity activity) {
        return GAME_ACCESSIBLE.getPushToken(activity);
    }

    public static void callCustomerService(Activity activity) {
        GAME_ACCESSIBLE.callCustomerService(activity);
    }

    public static void callCustomerServiceWeb(Activity activity) {
        GAME_ACCESSIBLE.callCustomerServiceWeb(activity);
    }

    public static String getChannelID(Activity activity) {
        return GAME_ACCESSIBLE.getChannelID(activity);
    }

    /**
     * Returns a boxed Boolean, unlike apiAvailable, which returns a primitive. If the
     * implementation returns null, a caller that unboxes it gets a NullPointerException.
     */
    public static Boolean getApiAvailable(Activity activity, int api) {
        return GAME_ACCESSIBLE.getApiAvailable(activity, api);
    }

    public static void getImagePath(Activity activity, int type, int fromType) {
        GAME_ACCESSIBLE.getImagePath(activity, type, fromType);
    }

    public static void gameLogUpload(Activity activity, String filepath) {
        GAME_ACCESSIBLE.gameLogUpload(activity, filepath);
    }

    public static void doSaveImageToPhotoLibrary(Activity activity, String data) {
        GAME_ACCESSIBLE.doSaveImageToPhotoLibrary(activity, data);
    }

    public static void doQQVIP(Activity activity) {
        GAME_ACCESSIBLE.doQQVIP(activity);
    }

    public static void callWebView(Activity activity, String title, int fullscreen_flag, int title_flag, String action, String customparams) {
        GAME_ACCESSIBLE.callWebView(activity, title, fullscreen_flag, title_flag, action, customparams);
    }

    public static void WebInvestigation(Activity activity) {
        GAME_ACCESSIBLE.WebInvestigation(activity);
    }

    /**
     * eventID and remark are forwarded unchanged; no formatting or validation happens here.
     */
    public static void PDPrintGameEvent(Activity activity, String eventID, String remark) {
        GAME_ACCESSIBLE.PDPrintGameEvent(activity, eventID, remark);
    }

    public static void doStartQRLogin(Activity activity, String customParams) {
        GAME_ACCESSIBLE.doStartQRLogin(activity, customParams);
    }

    /**
     * The PGV voice methods take no Activity, so they work only with what the shared instance
     * already holds.
     */
    public static void PGVLoop() {
        GAME_ACCESSIBLE.PGVLoop();
    }

    public static void PGVSetMode(int nMode) {
        GAME_ACCESSIBLE.PGVSetMode(nMode);
    }

    public static void PGVJoinTeamRoom(String roomName) {
        GAME_ACCESSIBLE.PGVJoinTeamRoom(roomName);
    }

    public static void PGVJoinNationalRoom(String roomName, int role) {
        GAME_ACCESSIBLE.PGVJoinNationalRoom(roomName, role);
    }

    public static void PGVQuitRoom(String roomName) {
        GAME_ACCESSIBLE.PGVQuitRoom(roomName);
    }

    public static void PGVOpenMic() {
        GAME_ACCESSIBLE.PGVOpenMic();
    }

    public static void PGVCloseMic() {
        GAME_ACCESSIBLE.PGVCloseMic();
    }

    public static void PGVOpenSpeaker() {
        GAME_ACCESSIBLE.PGVOpenSpeaker();
    }

    public static void PGVCloseSpeaker() {
        GAME_ACCESSIBLE.PGVCloseSpeaker();
    }

    public static void PGVStartRecording() {
        GAME_ACCESSIBLE.PGVStartRecording();
    }

    public static void PGVCancelRecording() {
        GAME_ACCESSIBLE.PGVCancelRecording();
    }

    /**
     * expireTime is a long passed straight through; this class assumes no unit for it.
     */
    public static void PGVStopRecording(long expireTime) {
        GAME_ACCESSIBLE.PGVStopRecording(expireTime);
    }

    public static void PGVStopRecordingForUpdate(String strFileID, long expireTime) {
        GAME_ACCESSIBLE.PGVStopRecordingForUpdate(strFileID, expireTime);
    }

    public static void PGVDeleteRecordingFile(String strFileID) {
        GAME_ACCESSIBLE.PGVDeleteRecordingFile(strFileID);
    }

    public static void PGVPlayServerRecordedFile(String url, String strFileID) {
        GAME_ACCESSIBLE.PGVPlayServerRecordedFile(url, strFileID);
    }

    public static void PGVStopPlayRecordedFile() {
        GAME_ACCESSIBLE.PGVStopPlayRecordedFile();
    }

    /**
     * The value goes through untouched, so any limit or unit is enforced only by the
     * implementation.
     */
    public static void PGVSetMaxMessageLength(int msTime) {
        GAME_ACCESSIBLE.PGVSetMaxMessageLength(msTime);
    }

    public static void PGVDownRecordedFile(String url, String fileID) {
        GAME_ACCESSIBLE.PGVDownRecordedFile(url, fileID);
    }

    public static void PGVPlayLocalRecordedFile(String fileParams) {
        GAME_ACCESSIBLE.PGVPlayLocalRecordedFile(fileParams);
    }

    public static void PGVTranslateRecordedFile(String fileParams, int language) {
        GAME_ACCESSIBLE.PGVTranslateRecordedFile(fileParams, language);
    }

    public static String getECID(Activity activity) {
        return GAME_ACCESSIBLE.getECID(activity);
    }

    /**
     * Like checkPermission below, this returns a boxed Boolean that may be null if the
     * implementation returns null. Unboxing it blindly would then throw.
     */
    public static Boolean requestPermission(Activity activity, String permission, String customParams) {
        return GAME_ACCESSIBLE.requestPermission(activity, permission, customParams);
    }

    public static Boolean checkPermission(Activity activity, String permission, String customParams) {
        return GAME_ACCESSIBLE.checkPermission(activity, permission, customParams);
    }

    public static void opencertification(Activity activity) {
        GAME_ACCESSIBLE.opencertification(activity);
    }

    public static Boolean checkSystemPushFlag(Activity activity){
        return GAME_ACCESSIBLE.checkSystemPushFlag(activity);
    }

    public static void getNoticeNodeState(Activity activity, String nodeName) {
        GAME_ACCESSIBLE.getNoticeNodeState(activity, nodeName);
    }

    public static void openAppSetting(Activity activity){
        GAME_ACCESSIBLE.openAppSetting(activity);
    }

    /**
     * The horizontal and vertical offsets come back as plain ints straight from the
     * implementation, with no caching here.
     */
    public static int getHorizontalOffset(Activity activity) {
        return GAME_ACCESSIBLE.getHorizontalOffset(activity);
    }

    public static int getVerticalOffset(Activity activity) {
        return GAME_ACCESSIBLE.getVerticalOffset(activity);
    }

    public static int getSignalStrength(Activity activity) {
        return GAME_ACCESSIBLE.getSignalStrength(activity);
    }

    public static void bindPushAccountId(Activity activity, String accountId){
        GAME_ACCESSIBLE.bindPushAccountId(activity, accountId);
    }

    /**
     * Takes no Activity and returns the implementation's string unchanged.
     */
    public static String handleDeepLinkData(){
        return GAME_ACCESSIBLE.handleDeepLinkData();
    }
    public static void joinQQGroup(Activity activity){
        GAME_ACCESSIBLE.joinQQGroup(activity);
    }

    public static void initBBS(Activity activity, String data) {
        GAME_ACCESSIBLE.initBBS(activity, data);
    }

    public static void openBBS(Activity activity, int screen_type, String type, String data) {
        GAME_ACCESSIBLE.openBBS(activity, screen_type, type, data);
    }

    public static String getAppKey(Activity activity){
        return GAME_ACCESSIBLE.getAppKey(activity);
    }

    /**
     * The int result is returned unchanged; this class gives its values no meaning.
     */
    public static int singleFileDownload(Activity activity, String filename){
        return GAME_ACCESSIBLE.singleFileDownload(activity,filename);
    }

    public static void downloadFullRes(Activity activity, boolean noPrompt){
        GAME_ACCESSIBLE.downloadFullRes(activity, noPrompt);
    }

    /**
     * The compress flag chooses which size the implementation reports. The long is returned
     * unchanged.
     */
    public static long getTotalSize(Activity activity, boolean compress){
        return GAME_ACCESSIBLE.getTotalSize(activity, compress);
    }

    public static long getCurrentDlSize(Activity activity){
        return GAME_ACCESSIBLE.getCurrentDlSize(activity);
    }

    public static void openDownload(Activity activity){
        GAME_ACCESSIBLE.openDownload(activity);
    }

    public static void closeDownload(Activity activity){
        GAME_ACCESSIBLE.closeDownload(activity);
    }

    /**
     * The download status int passes straight through from the shared instance, like the sizes
     * above.
     */
    public static int getDownloadStatus(Activity activity){
        return GAME_ACCESSIBLE.getDownloadStatus(activity);
    }

    public static void uploadImagePath(Activity activity){
        GAME_ACCESSIBLE.uploadImagePath(activity);
    }

    public static void openStickFaceWebView(Activity activity){
        GAME_ACCESSIBLE.openStickFaceWebView(activity);
    }

    /**
     * The synchronous variant returns the token string. getHtpTokenAsync below returns nothing, so
     * its result cannot come back through this class.
     */
    public static String getHtpToken(Activity activity){
        return GAME_ACCESSIBLE.getHtpToken(activity);
    }

    public static void getHtpTokenAsync(Activity activity){
        GAME_ACCESSIBLE.getHtpTokenAsync(activity);
    }

    public static void showLoadingUI(Activity activity, boolean isShow){
        GAME_ACCESSIBLE.showLoadingUI(activity, isShow);
    }

    public static void confirmDownloadFullRes(Activity activity){
        GAME_ACCESSIBLE.confirmDownloadFullRes(activity);
    }

    /**
     * isShow is forwarded as given, so one method both opens and hides the UI depending on the
     * flag.
     */
    public static void openDownloadFullResUI(Activity activity, boolean isShow){
        GAME_ACCESSIBLE.openDownloadFullResUI(activity, isShow);
    }

    /**
     * downloadInfo is passed as an opaque string; this class does not parse it.
     */
    public static void updateDownloadFullResProgress(Activity activity, String downloadInfo){
        GAME_ACCESSIBLE.updateDownloadFullResProgress(activity, downloadInfo);
    }

    /**
     * Takes no Activity; all four strings are forwarded in the order given.
     */
    public static void CheckChatText(String messageText, String messageChannel, String messageDst, String ext ){
        GAME_ACCESSIBLE.CheckChatText(messageText, messageChannel, messageDst, ext);
    }

    /**
     * Forwards to the shared instance, as every other call here does.
     */
    public static void callStoreReview(Activity activity){
        GAME_ACCESSIBLE.callStoreReview(activity);
    }

}
