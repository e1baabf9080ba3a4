/*
 * Declares the platform services that the game calls into. These cover activity lifecycle
 * forwarding, init and exit, login and logout, payment, sharing, push and local notifications, web
 * views, permissions, resource downloads, recording and guest-account binding. The only callback
 * type it takes is the OnGameHandleCallback passed to init. Some operations come as overloads that
 * differ in their parameters or their return type, such as checkSystemPushFlag, getNoticeNodeState
 * and openAppSetting.
 */
package com.obvanix.sdk.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

public interface PdPlatformServiceInterface
{
    /**
     * The methods from here through onConfigurationChanged share their names and arguments with
     * Android's Activity callbacks. Most of them also take the activity itself.
     */
    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onRestart(Activity act);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);// 结果回调

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);// 权限回调

    void onDestroy(Activity act);// 销毁时调用

    void onConfigurationChanged(Configuration newConfig);// 配置发生变化（比如语言时）调用

    /**
     * This is the one place where a callback is handed over. The boolean separates an overseas
     * build from other builds.
     */
    void init(Activity act, boolean isOverseasBuild, OnGameHandleCallback callback);

    void exit();

    String GetDeviceID();

    //分享接口
    void doShare(String shareInfo);

    void showLoadingUI(boolean needSplash);

    String handleDeepLinkData();

    void getProductsList();//获取商品列表信息

    void doOpenFBFanPage(Activity context);  //打开FB主页

    void doOpenCertification(); // 实名认证

    void doOpenRequestReview(Activity context);  //打开请求评论

    void addLocalNotification(String id, String title, String Text, String time, String sound);

    void clearLocalNotifications();

    void doStartQRLogin(Activity context, String hdphomes);

    void callWebView(Activity context, String url, int openType, int Type, String options, String extra);

    /**
     * Overloaded by checkSystemPushFlag(Activity), which returns an int instead of a boolean. The
     * two cannot be swapped without changing the result type.
     */
    boolean checkSystemPushFlag();

    void getNoticeNodeState(Activity activity, String node);

    /**
     * The second overload adds an int updateType to the activity and node arguments.
     */
    void getNoticeNodeState(Activity context, int updateType, String node);

    /**
     * Login and logout both take their parameters as a single JSON string, while loginWithType
     * takes a type string and an auto-login flag.
     */
    void login(String json);

    void loginWithType(String loginType, boolean autoLogin);

    void showUserCenter(boolean flag);

    void userCenter(Activity context);

    void logout(String json);

    void initBBS(Activity Parent, String code);

    void doQQVIP(Activity context);

    void joinQQGroup();

    /**
     * The price is a double with a separate currency string. The caller supplies the order id, and
     * extInfo carries any extra data as a string.
     */
    void pay(String productId, String productName, int count, String orderId, String extInfo, double price, String currency);

    void payGiftCard(Activity context, String cardInfo, String extra);

    /**
     * Its trailing parameters are plain strings and numbers with no structure enforced here, so
     * callers must keep to their order.
     */
    void payWithLimit(Activity context, int payType, String msg, int countryCode, String searchKey, String searchKey1, double money, String productCode, String Code2);

    void confirmDownloadFullRes();

    String MakeRoleExchangeCode(String Zoneid, String RoleID, String RoleName, String RoleLv);

    String UserLoginType(Activity parent);

    String getChannelID(Activity context);

    void WebInvestigation();

    /**
     * Takes a type and a JSON payload and returns a string.
     */
    String doSetExtData(String type, String json);

    //切换SDK语言
    void setSDKLangue(String param);

    //获取系统语言
    String getSysLangue();

    //获取系统国家
    String getSysCountry();

    /**
     * Takes an int result code and a width. This method, doSaveImageToPhotoLibrary and
     * doUploadImagePath make up the image operations.
     */
    void doGetImagePath(int resultCode, int width);

    void doSaveImageToPhotoLibrary(Activity context, String url);

    void doUploadImagePath();

    //获取系统推送通知状态
    int checkSystemPushFlag(Activity context);

    void CheckChatText(String url, String ts2, String ts3, String ts4);

    String getPushToken();

    void bindPushAccount(String tokenJson);

    /**
     * Has a synchronous form that returns the token and an async form that returns nothing.
     */
    String getHtpToken(Activity activity);

    void getHtpTokenAsync(Activity activity);

    void openBBS(Activity Parent, int iShowEventEntry, String mlv, String lag);

    int getSignalStrength(Activity context);

    // 获取垂直偏离值
    int getVerticalOffset(Activity activity);

    //获取水平偏离值
    int getHorizontalOffset(Activity activity);

    /**
     * These three return a boxed Boolean, so a caller that unboxes the result must allow for null.
     */
    Boolean requestPermission(Activity params, String permissionName, String message);

    //检测权限是否允许
    Boolean checkPermission(Activity activity, String permissionName, String alertMessage);

    Boolean getApiAvailable(Activity activity, int ApiType);

    void openAppSetting();

    /**
     * Overloaded with a no-argument form. Only this form receives the activity explicitly.
     */
    void openAppSetting(Activity activity);

    void callCustomerService(Activity activity);

    void callCustomerServiceWeb(Activity activity);

    /**
     * The download group runs from here through getTotalSize. Both sizes are longs, the status is
     * an int, and getTotalSize picks its total with the fullRes flag.
     */
    void downloadFullRes(boolean flag);

    /**
     * Starts a download for one url and returns an int result.
     */
    int singleFileDownload(String url);

    void closeDownload();

    void openDownload();

    void openDownloadFullResUI(final boolean flag);

    void updateDownloadFullResProgress(String s);

    long getCurrentDlSize();

    int getDownloadStatus();

    long getTotalSize(boolean fullRes);

    void printGameEventLog(String key, String value);

    void openStickFaceWebView();

    // 获取ECID
    String getECID(Activity activity);

    void reSetGuest(Activity activity);

    /**
     * The PGV methods form one group: set a mode, start, cancel or stop a recording, stop a
     * recording with a url, play, stop playback, and delete by url.
     */
    void PGVLoop();

    void PGVSetMode(int mode);

    void PGVStartRecording();

    void PGVCancelRecording();

    /**
     * The limit is passed as a long named in seconds.
     */
    void PGVStopRecording(long maxSizeSecond);

    void PGVStopRecordingForUpdate(String url, long options);

    void PGVStopPlayRecordedFile();

    void PGVDeleteRecordingFile(String url);

    void PGVPlayServerRecordedFile(String url, String options);

    //游客账号
    // 绑定账号
    void doBindGuest(Activity activity, String params);

    // 解绑账号
    void doUnbindGuest(Activity activity);

    /**
     * Receives the role's details as separate arguments. roleLV is a boxed Long and may be null,
     * unlike the int zoneID and moVipLV.
     */
    void gameStarted(String userID, String serverID, String accID, String accName, String sex, String server_Type, int zoneID, String zoneName, int moVipLV, String roleName, Long roleLV);
}
