/*
 * Exposes one eagerly created instance that the game calls for account, payment, notification,
 * voice, download and permission features, forwarding nearly every call to handles returned by
 * PlatformGame. init must run first, because it stores the Activity that most methods pass on.
 * Before init, methods using that Activity either call runOnUiThread on null and throw
 * NullPointerException, or hand null to the platform. Login, payment, logout, exit and the loading
 * and full-resource download UI calls are posted to the UI thread; the rest run on the caller's
 * thread. Lifecycle callbacks go to the lifecycle handle, recording calls to the voice handle, and
 * several methods only log or do nothing.
 */
package com.obvanix.sdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.game.platform.tools.CRC16Utils;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.sdk.platform.interfaces.PdPlatformServiceInterface;

public class PDSDKManager implements PdPlatformServiceInterface {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * Activity stored by init.
     */
    private static final PDSDKManager ourInstance = new PDSDKManager();
    /**
     * Set only by init. Most methods use it in place of any Activity they are given, and it stays
     * referenced for the life of the singleton.
     */
    private Activity main_activity;
    private OnGameHandleCallback game_callback;
    private String loginCustomparams = "";
    private String logoutCustomparams = "";
    private String LOG_TAG ="PDSDKManager";
    private PlatformConfigAble mPlatformConfig;


    public static PDSDKManager getInstance() {
        return ourInstance;
    }

    private PDSDKManager() {

    }

    /**
     * Stores the Activity before initialising the platform handle, so later calls find
     * main_activity set. Call it once, from the main Activity, before any other method here.
     */
    public void init(final Activity activity, final boolean log, final OnGameHandleCallback gameCallback) {
        main_activity = activity;//初始化主activity
        game_callback = gameCallback;
        PlatformGame.getGameHandle().init(activity, true, gameCallback);
    }

    public void login(String customParams) {
        loginCustomparams = customParams;
        try {
            // Records event 5 through MBILogManager before logging in. Any exception from it is
            // caught and printed, so a logging failure does not stop the login request below.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "5", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // runOnUiThread runs the login at once when already on the UI thread and otherwise queues
        // it, so login may return before the platform login has started.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().login(main_activity, true);
            }
        });
    }


    public void gameStarted(String strRole, String strGameUid, String RoleLevel, String ServerId, String ServerName, String RoleName
            , int Balance, String PartyName, int VipLevel, String PushInfo, Long RoleCreateTime) {
        GameInfo gameInfo = new GameInfo();
        // Each setter returns the GameInfo, so the object is filled in one chained expression. The
        // RoleName argument feeds setGameName.
        gameInfo.setRoleId(strRole).setGameUid(strGameUid)
                .setRoleLevel(RoleLevel)
                .setServerId(ServerId)
                .setServerName(ServerName)
                .setGameName(RoleName)
                .setBalance(Balance)
                .setPartyName(PartyName).setVipLevel(VipLevel)
                .setRolecreatetime(RoleCreateTime).setPushInfo(PushInfo);
        PlatformGame.getGameHandle().gameStarted(main_activity, gameInfo);
    }

    public void getProductsList() {
        PlatformGame.getGameHandle().goodsData(main_activity);
    }

    public void pay(final String goodsName, String goodsDescribe, final int goodsNumber, final String goodsId, String goodsRegisterId, final double goodsPrice, final String customparams) {
        // goodsNumber is turned into text, so 3 becomes "3". The Goods object is built on the
        // caller's thread, and only the platform pay call is posted to the UI thread.
        final Goods mgoods = new Goods(goodsName, String.valueOf(goodsNumber), goodsId, goodsRegisterId, goodsPrice);//商品信息
        mgoods.setGoodsDescribe(goodsDescribe);
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().pay(main_activity, mgoods,customparams);
            }
        });
    }

    public void logout(String customParams) {
        logoutCustomparams = customParams;
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().logout(main_activity);
            }
        });
    }

    public void exit() {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PlatformGame.getGameHandle().exit(main_activity);
            }
        });
    }

    public String GetDeviceID() {
        // Reads the device identifier through SystemUtils with the stored Activity, not through
        // the platform handle.
        String DeviceID = SystemUtils.getDeviceId(main_activity);
        return DeviceID;
    }

    public void printGameEventLog(String eventID, String remark) {
        // Unlike the event logged in login, this goes to the platform handle rather than
        // MBILogManager.
        PlatformGame.getGameHandle().printGameEvent(main_activity, eventID, remark);
    }

    public String doSetExtData(String data, String type) {
        return PlatformGame.getGameHandle().doSetExtData(main_activity, data, type);
    }

    public void clearLocalNotifications() {
        PlatformGame.getGameHandle().clearLocalNotifications(main_activity);
    }

    public void addLocalNotification(String Title, String Content, String Date, String Hour, String Min) {
        // The platform receives the notification under these five string keys. Date, hour and
        // minute are passed as the strings given, with no parsing here.
        Bundle PushInfo = new Bundle();
        PushInfo.putString("Title", Title);
        PushInfo.putString("Content", Content);
        PushInfo.putString("Date", Date);
        PushInfo.putString("Hour", Hour);
        PushInfo.putString("Min", Min);
        PlatformGame.getGameHandle().addLocalNotification(main_activity, PushInfo);
    }

    /**
     * Each lifecycle method below forwards its arguments unchanged to the game lifecycle handle.
     * The host Activity is expected to call each one from its matching callback.
     */
    public void onStart(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onStart(activity);
    }

    public void onResume(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onResume(activity);
    }

    public void onPause(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onPause(activity);
    }

    public void onStop(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onStop(activity);
    }

    public void onDestroy(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onDestroy(activity);
    }

    public void onActivityResult(android.app.Activity activity, int requestCode, int resultCode, android.content.Intent data) {
        PlatformGame.getGameLifeCycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRestart(android.app.Activity activity) {
        PlatformGame.getGameLifeCycle().onRestart(activity);
    }

    public void onNewIntent(android.content.Intent intent) {
        PlatformGame.getGameLifeCycle().onNewIntent(intent);
    }

    public String getPushToken() {
        String DeviceID = PlatformGame.getGameHandle().getPushToken(main_activity);
        return DeviceID;
    }

    public void WebInvestigation() {
        PlatformGame.getGameHandle().WebInvestigation(main_activity);
    }

    public void doShare(String data){
        PlatformGame.getGameHandle().doShare(main_activity,data);
    }

    /**
     * The activity argument is ignored here and in several methods below, such as getChannelID,
     * getApiAvailable, doQQVIP and getECID, which use the Activity stored by init instead.
     */
    public void callCustomerService(android.app.Activity activity){
        PlatformGame.getGameHandle().callCustomerService(main_activity);
    }

    public void callCustomerServiceWeb(android.app.Activity activity){
        PlatformGame.getGameHandle().callCustomerServiceWeb(main_activity);
    }

    public String getChannelID(android.app.Activity activity){
        return PlatformGame.getGameHandle().getChannelID(main_activity);
    }

    public Boolean getApiAvailable(android.app.Activity activity,int api){
        return PlatformGame.getGameHandle().getApiAvailable(main_activity,api);
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        PlatformGame.getGameLifeCycle().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(android.os.Bundle outState) {
        PlatformGame.getGameLifeCycle().onSaveInstanceState(outState);
    }

    public void doSaveImageToPhotoLibrary(android.app.Activity activity,final String data){
        PlatformGame.getGameHandle().doSaveImageToPhotoLibrary(main_activity,data);
    }

    public void doQQVIP(android.app.Activity activity) {
        PlatformGame.getGameHandle().doQQVIP(main_activity);
    }

    public void callWebView(android.app.Activity activity,final String title,final int fullscreen_flag,final int title_flag,final String action,final String customparams) {
        // Unlike the methods around it, this passes the given activity, not the stored one.
        PlatformGame.getGameHandle().callWebView(activity,title,fullscreen_flag,title_flag,action,customparams);
    }

    /**
     * The PGV methods forward to the voice handle. Stopping, updating and deleting recordings have
     * empty bodies further down, so only loop, mode, start, cancel, play and stop-play reach it.
     */
    public void PGVLoop() {
        PlatformGame.getGameVoiceHandle().PGVLoop();
    }

    public void PGVSetMode(int nMold) {
        PlatformGame.getGameVoiceHandle().PGVSetMode(nMold);
    }

    public void PGVStartRecording() {
        PlatformGame.getGameVoiceHandle().PGVStartRecording();
    }

    public void PGVCancelRecording() {
        PlatformGame.getGameVoiceHandle().PGVCancelRecording();
    }

    public void PGVPlayServerRecordedFile(String url, String strFileID) {
        PlatformGame.getGameVoiceHandle().PGVPlayServerRecordedFile( url,  strFileID);
    }

    public void PGVStopPlayRecordedFile() {
        PlatformGame.getGameVoiceHandle().PGVStopPlayRecordedFile();
    }

    public String getECID(android.app.Activity activity){return PlatformGame.getGameHandle().getECID(main_activity);}

    /**
     * These account methods have empty bodies, or return an empty string in UserLoginType, so
     * calling them has no effect on the platform.
     */
    public void doBindGuest(android.app.Activity activity, String bind_type) {}

    public String UserLoginType(android.app.Activity activity) {
        return "";
    }

    public void doOpenFBFanPage(android.app.Activity activity) {

    }

    public Boolean requestPermission(android.app.Activity activity, String permission, String customParams){return PlatformGame.getGameHandle().requestPermission(activity,permission,customParams);}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        PlatformGame.getGameLifeCycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Boolean checkPermission(android.app.Activity activity,String permission, String customParams){
        return PlatformGame.getGameHandle().checkPermission(activity,permission,customParams);
    }

    public void doUnbindGuest(android.app.Activity activity) {

    }
    /**
     * The mode argument is dropped, and the stored Activity replaces the given one. The
     * two-argument overload below forwards its own activity.
     */
    public void getNoticeNodeState(android.app.Activity activity, int mode, String nodeName){PlatformGame.getGameHandle().getNoticeNodeState(main_activity,nodeName);}

    public void showUserCenter(boolean show) {

    }


    public void PGVStopRecording(long expireTime) {

    }

    public void PGVStopRecordingForUpdate(String strFileID, long expireTime) {

    }

    public void PGVDeleteRecordingFile(String strFileID) {

    }

    public void doStartQRLogin(android.app.Activity activity,String customParams) {
        PlatformGame.getGameHandle().doStartQRLogin(activity,customParams);
    }

    public void doOpenCertification() {
        PlatformGame.getGameHandle().opencertification(main_activity);
    }

    public int checkSystemPushFlag(android.app.Activity activity) {
        int res = 0;
        // Converts the platform's boolean to 1 or 0 for callers that want an int. The no-argument
        // overload below returns the boolean and uses the stored Activity.
        if(PlatformGame.getGameHandle().checkSystemPushFlag(activity)){
            res = 1;
        }
        return res;
    }

    public void openAppSetting(android.app.Activity activity) {
        PlatformGame.getGameHandle().openAppSetting(activity);
    }

    public int getHorizontalOffset(android.app.Activity activity) {
        return PlatformGame.getGameHandle().getHorizontalOffset(activity);
    }

    public int getVerticalOffset(android.app.Activity activity) {
        return PlatformGame.getGameHandle().getVerticalOffset(activity);
    }
    public int getSignalStrength(android.app.Activity activity) {
        return PlatformGame.getGameHandle().getSignalStrength(activity);
    }

    public String MakeRoleExchangeCode(String gameCode, String activityType, String activityInstanceId, String roleId)
    {
        // Joins the four fields between # signs; for example "g", "7", "12", "r" gives
        // "#g#7#12#r#".
        String tempCode = "#" + gameCode + "#" + activityType + "#" + activityInstanceId + "#" + roleId + "#";


        // The checksum covers the code plus the fixed suffix MakeRoleExchangeCode, which is not in
        // the returned string. To reproduce the checksum, append the same suffix before computing
        // CRC16.
        String crcCode =  CRC16Utils.ToCRC16(tempCode + "MakeRoleExchangeCode");

        // The result is the #-delimited fields followed directly by the CRC16 text, with no
        // separator.
        return tempCode + crcCode;
    }

    public void payWithLimit(android.app.Activity activity, int limitLevel, String goodsName, int goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice, String customparams, String goodsDes) {
        // payWithLimit, reSetGuest, payGiftCard, the country and language methods, setSDKLangue,
        // bindPushAccount and loginWithType only write a debug log.
        Log.d(LOG_TAG, "国内没有对应的实现：payWithLimit");
    }
    
    public void reSetGuest(android.app.Activity activity) {
        Log.d(LOG_TAG, "国内没有对应的实现：reSetGuest");
    }

    public void payGiftCard(android.app.Activity activity, String giftid, String customparams) {
        Log.d(LOG_TAG, "国内没有对应的实现：payGiftCard");
    }

    public String getSysCountry() {
        Log.d(LOG_TAG, "国内没有对应的实现：getSysCountry");
        // Returns null, unlike UserLoginType, which returns an empty string, so callers must check
        // for null.
        return null;
    }

    public String getSysLangue() {
        Log.d(LOG_TAG, "国内没有对应的实现：getSysLangue");
        return null;
    }

    public void setSDKLangue(String langue) {
        Log.d(LOG_TAG, "国内没有对应的实现：setSDKLangue");
    }

    public void bindPushAccount(String pushAccount) {
        Log.d(LOG_TAG, "国内没有对应的实现：payWithLimit");
    }

    public boolean checkSystemPushFlag() {
        return PlatformGame.getGameHandle().checkSystemPushFlag(main_activity);
    }

    public void openAppSetting() {
        PlatformGame.getGameHandle().openAppSetting(main_activity);
    }

    public void doGetImagePath(int type, int formType) {
        PlatformGame.getGameHandle().getImagePath(main_activity,type,formType);
    }

    public void loginWithType(String type, boolean auto) {
        Log.d(LOG_TAG, "国内没有对应的实现：loginWithType");
    }

    public String handleDeepLinkData() {
        // Passes no Activity, so it does not read main_activity.
        return PlatformGame.getGameHandle().handleDeepLinkData();
    }

    public void joinQQGroup() {
        PlatformGame.getGameHandle().joinQQGroup(main_activity);
    }

    public void initBBS(Activity activity, String data) {
        PlatformGame.getGameHandle().initBBS(activity, data);
    }

    public void openBBS(Activity activity, int screen_type, String type, String data) {
        PlatformGame.getGameHandle().openBBS(activity, screen_type, type, data);
    }

    public void userCenter(Activity activity) {
        PlatformGame.getGameHandle().userCenter(activity);
    }

    public void getNoticeNodeState(Activity activity, String nodeName) {
        PlatformGame.getGameHandle().getNoticeNodeState(activity, nodeName);
    }

    public void doUploadImagePath() {
        PlatformGame.getGameHandle().uploadImagePath(main_activity);
    }

    public int singleFileDownload(String fileName) {
        // Download queries return the platform's values unchanged: sizes as long, status and
        // single-file results as int, with no conversion here.
        return PlatformGame.getGameHandle().singleFileDownload(main_activity, fileName);
    }

    public void downloadFullRes(boolean noPrompt) {
        PlatformGame.getGameHandle().downloadFullRes(main_activity, noPrompt);
    }

    public long getTotalSize(boolean compress) {
        return PlatformGame.getGameHandle().getTotalSize(main_activity, compress);
    }

    public long getCurrentDlSize() {
        return PlatformGame.getGameHandle().getCurrentDlSize(main_activity);
    }

    public void openDownload() {
        PlatformGame.getGameHandle().openDownload(main_activity);
    }

    public void closeDownload() {
        PlatformGame.getGameHandle().closeDownload(main_activity);
    }

    public int getDownloadStatus() {
        return PlatformGame.getGameHandle().getDownloadStatus(main_activity);
    }

    public void openStickFaceWebView() {
        PlatformGame.getGameHandle().openStickFaceWebView(main_activity);
    }

    public String getHtpToken(Activity activity) {
        return PlatformGame.getGameHandle().getHtpToken(activity);
    }

    public void getHtpTokenAsync(Activity activity) {
        PlatformGame.getGameHandle().getHtpTokenAsync(activity);
    }

    public void showLoadingUI(final boolean isShow) {
        // isShow is final so the anonymous Runnable can read it; the download UI methods below
        // capture their arguments the same way.
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().showLoadingUI(main_activity, isShow);
            }
        });

    }

    public void confirmDownloadFullRes() {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PlatformGame.getGameHandle().confirmDownloadFullRes(main_activity);
            }
        });
    }

    public void openDownloadFullResUI(final boolean isShow) {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PlatformGame.getGameHandle().openDownloadFullResUI(main_activity, isShow);
            }
        });
    }

    public void updateDownloadFullResProgress(final String downloadInfo) {
        main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PlatformGame.getGameHandle().updateDownloadFullResProgress(main_activity, downloadInfo);
            }
        });
    }

    public void CheckChatText(final String messageText, final String messageChannel, final String messageDst, final String ext) {
        // Runs on the caller's thread and passes no Activity, unlike most calls here.
        PlatformGame.getGameHandle().CheckChatText(messageText, messageChannel, messageDst, ext);
    }

    public void doOpenRequestReview(android.app.Activity activity) {
        // Forwards the given activity, not the stored one, to the platform's callStoreReview.
        PlatformGame.getGameHandle().callStoreReview(activity);
    }
}
