/*
 * Connects a Unity game to the platform SDK. Most Android lifecycle callbacks are forwarded to
 * PlatformGame.getGameLifeCycle(), and the public methods forward to PlatformGame.getGameHandle()
 * or getGameVoiceHandle(). Every result the SDK reports through onCommonResult is matched on its
 * numeric state_code and sent with UnityPlayer.UnitySendMessage to a named method on the Unity
 * object "PDSDKMain". Custom parameters given to login, logout and QR login are kept in fields and
 * added to the matching result JSON. onCreate also registers a battery receiver and, when the
 * manifest meta-data POWER_MODE names a known wake-lock level, holds a wake lock that onPause and
 * onDestroy release and onResume takes again.
 */
package com.obvanix.PDUnitySDK;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK接口类
 */
public class MainActivity extends UnityPlayerActivity implements OnGameHandleCallback {
    /**
     * Platform configuration delivered by the SDK through onPlatformConfig; it stays null until
     * that callback runs.
     */
    private PlatformConfigAble mPlatformConfig;
    private static boolean isSDKFirstLogin = true;
    /**
     * Static, so it outlives a recreated activity in the same process. onCommonResult sets it only
     * for state_code 400, and Checkinited returns it, so callers get "" until then.
     */
    private static String sdk_init_message = "";
    /**
     * Params from the latest Login or LoginWithType call; onCommonResult copies them into the
     * "customparams" key of login results 300, 301 and 302.
     */
    private String loginCustomparams = "";

    /**
     * Starts as a single space, not empty, so a QR login result that arrives before any
     * doStartQRLogin call still carries that value under "customparams".
     */
    private String QRcodeloginCustomparams = " ";
    private String paycustomparams = "";
    /**
     * Last goods built by DoPay. The posted runnable reads this field and paycustomparams when it
     * runs, not when DoPay is called, so it sends whatever the latest DoPay stored.
     */
    private Goods mgoods;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: doInitBattery must create mFilter and mReceiver before
        // registerReceiver uses them, and getPowerMode must run before power_flag is tested,
        // because it is what sets the flag.
        super.onCreate(savedInstanceState);

        // Kept so the anonymous runnables posted later can pass this activity to the SDK.
        mactivity = this;

        doInitBattery();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once, and battery_scale is up to date before any later change.
        registerReceiver(mReceiver, mFilter);

        // Passing this as the callback is what routes SDK results into onCommonResult and
        // onPlatformConfig.
        PlatformGame.getGameHandle().init(MainActivity.this, true, this);

        // Holds a PowerManager level, or -1 when POWER_MODE is blank; in that case power_flag is
        // false and no lock is taken.
        power_mode = getPowerMode();

        if (power_flag) {
            try {
                pm = (PowerManager) this.getSystemService(
                        Context.POWER_SERVICE);
            } catch (Exception e) {
                PlatformLog.e("can not get power manager service");
            }
            // Acquired with no timeout, so the lock stays held until onPause or onDestroy releases
            // it.
            mWakeLock = pm.newWakeLock(power_mode, "POWERMODE");
            mWakeLock.acquire();
        }
    }

    public boolean onTouchEvent(MotionEvent event){
        // Logs every touch event before normal dispatch; the result is the default handling's.
        PlatformLog.e("onTouchEvent:"+event.toString());
        return super.onTouchEvent(event);
    }

    /**
     * Logs every key event before normal dispatch and returns the default result.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        PlatformLog.e("dispatchKeyEvent:"+event.toString());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle calls go to the SDK after the framework's own handling. onDestroy is the one
        // exception: it forwards before super.onDestroy.
        PlatformGame.getGameLifeCycle().onStart(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGame.getGameLifeCycle().onResume(MainActivity.this);

        // A new lock is taken only after onPause has released the old one and set it to null.
        // After onCreate the lock is still held, so this check prevents a second acquire on the
        // first resume.
        if (power_flag) {
            if (null == mWakeLock) {
                PowerManager pm = null;
                pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                this.mWakeLock = pm.newWakeLock(power_mode, "power");
                mWakeLock.acquire();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGame.getGameLifeCycle().onPause(MainActivity.this);

        if (power_flag) {
            if (null != mWakeLock) {
                // Setting the field to null after release is what tells onResume a new lock is
                // needed, and it keeps onDestroy from releasing the same lock twice.
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformGame.getGameLifeCycle().onStop(MainActivity.this);


    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered. That failure is only
        // logged, so the SDK call and the wake-lock release below still run.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("pdunity", "catch  unregisterReceiver battery error");
        }
        // Forwarded before super.onDestroy, so the SDK and the wake-lock release run before the
        // activity's own teardown.
        PlatformGame.getGameLifeCycle().onDestroy(MainActivity.this);

        if (power_flag) {
            if (null != mWakeLock) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        super.onDestroy();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformGame.getGameLifeCycle().onRestart(MainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformGame.getGameLifeCycle().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result reach the SDK here; this includes the
        // first-screen activity launched with request code 1.
        PlatformGame.getGameLifeCycle().onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onPlatformConfig(PlatformConfigAble platformConfig) {
        // Called by the SDK through OnGameHandleCallback; the value is only stored.
        mPlatformConfig = platformConfig;
    }

    /**
     * Returns the last level the battery receiver saw, or 100 if no broadcast has arrived yet.
     */
    private int GetBattery() {
        return battery_scale;
    }

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * 监听电池电量的注册
     */
    private void doInitBattery() {
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The level is read with a default of 100, so an intent without that extra reports
                // 100. The raw level is stored without dividing by the "scale" extra.
                battery_scale = intent.getIntExtra("level", 100);
            }
        };
    }

    public void Login(final String customParams) {
        // Stored before the asynchronous login so the result in onCommonResult can echo it back.
        loginCustomparams = customParams;

        try{
            // printGameEventLog queues its own runnable first. runOnUiThread runs in call order,
            // whether or not this method is on the UI thread, so the event reaches the SDK before
            // the login call below.
            printGameEventLog("5","");
        } catch(Exception e) {
                    e.printStackTrace();
                }
        // Posted to the UI thread; Login returns at once, and the outcome arrives later in
        // onCommonResult as state_code 300, 301 or 302.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().login(mactivity, true);
            }
        });
    }

    public void Logout(final String customParams) {
        // Only logout results 200 and 202 carry this value; the cancel result 201 is sent without
        // it. switchUser clears it.
        logoutCustomparams = customParams;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().logout(mactivity);
            }
        });
    }
    /**
     * Set in onCreate; every posted runnable passes this field, so those calls rely on onCreate
     * having run.
     */
    private Activity mactivity;
    public void GetProductsList() {
        // Runs on the calling thread, unlike Login and Logout, which post to the UI thread.
        PlatformGame.getGameHandle().goodsData(this);
    }
    private String logoutCustomparams = "";
    /**
     * gameParams must be a JSON object, and every key in it is optional: a missing key keeps its
     * default, "" for strings and 0 for numbers. The setter chain runs only after all keys parse.
     * For example, {"RoleId":"r1","Balance":"abc"} makes getInt throw, so gameInfo gets none of
     * these fields, yet gameStarted is still called with it.
     */
    public void GameStart(String gameParams) {
        GameInfo gameInfo = new GameInfo();
        try {
            JSONObject json = new JSONObject(gameParams);

            String strRole = "";
            String strGamUid = "";
            String roleLevel = "";
            String ServerId = "";
            String ServerName = "";
            String GameName = "";
            String PartyName = "";
            String strPushInfo = "";
            // Read with getLong, so a numeric value or a numeric string is accepted; anything else
            // aborts parsing like the other keys.
            Long strRoleCreateTime = 0l;
            int Balance = 0;
            int VipLevel = 0;
            if (json.has("RoleId")) {
                strRole = json.getString("RoleId");
            }
            if (json.has("GameUid")) {
                strGamUid = json.getString("GameUid");
            }
            if (json.has("RoleLevel")) {
                roleLevel = json.getString("RoleLevel");
            }
            if (json.has("ServerId")) {
                ServerId = json.getString("ServerId");
            }
            if (json.has("ServerName")) {
                ServerName = json.getString("ServerName");
            }
            if (json.has("GameName")) {
                GameName = json.getString("GameName");
            }
            if (json.has("Balance")) {
                Balance = json.getInt("Balance");
            }
            if (json.has("PartyName")) {
                PartyName = json.getString("PartyName");
            }
            if (json.has("VipLevel")) {
                VipLevel = json.getInt("VipLevel");
            }
            if (json.has("PushInfo")) {
                strPushInfo = json.getString("PushInfo");
            }
            if (json.has("RoleCreateTime")) {
                strRoleCreateTime = json.getLong("RoleCreateTime");
            }
            gameInfo
                    .setRoleId(strRole)
                    .setGameUid(strGamUid)
                    .setRoleLevel(roleLevel)
                    .setServerId(ServerId)
                    .setServerName(ServerName)
                    .setGameName(GameName)
                    .setBalance(Balance)
                    .setPartyName(PartyName)
                    .setVipLevel(VipLevel)
                    .setRolecreatetime(strRoleCreateTime)
                    .setPushInfo(strPushInfo);
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.d("gamestart解析异常");
        }

        // Logged after parsing, so the raw input appears in the log even when parsing failed.
        PlatformLog.d("gamestart param:" + gameParams);

        // Runs on the calling thread whether parsing succeeded or not.
        PlatformGame.getGameHandle().gameStarted(this, gameInfo);

    }

    /**
     * PowerManager level chosen by getPowerMode; it is used only while power_flag is true.
     */
    private int power_mode;
    /**
     * Set by getPowerMode: true only when POWER_MODE names one of the four handled levels.
     */
    private boolean power_flag = false;
    /**
     * Latest battery level from the receiver; starts at 100.
     */
    private int battery_scale = 100;

    /**
     * Null whenever no lock is held. onCreate, onResume, onPause and onDestroy all keep that rule,
     * and onResume depends on it.
     */
    PowerManager.WakeLock mWakeLock;
    private PowerManager pm;
    /**
     * Filled by getJsonData with the first-screen response array.
     */
    private JSONArray mJsonArr = null;
    public void DoPay(String goodName, int goodcount, String productID, String productCode, double goodprice, String customparams, String pdOrderId) {
        // The count is turned into a string for Goods; for example, 3 becomes "3". The price stays
        // a double.
        mgoods = new Goods(goodName, String.valueOf(goodcount), productID, productCode, goodprice);
        paycustomparams = customparams;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread; the payment outcome comes back through onCommonResult
                // under codes 100, 101 or 102.
                PlatformGame.getGameHandle().pay(mactivity, mgoods, paycustomparams);
            }

        });
    }

    public void DoPay(String goodName, int goodcount, String productID, String productCode, double goodprice, String customparams) {
        // Same steps as the other overload: build the Goods, store the params in fields, then post
        // the payment to the UI thread.
        mgoods = new Goods(goodName, String.valueOf(goodcount), productID, productCode, goodprice);
        paycustomparams = customparams;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().pay(mactivity, mgoods, paycustomparams);
            }

        });
    }

    public void floatWindow(boolean isEnable, int postition_x, int postition_y) {
        // Runs on the calling thread; the flag and coordinates pass through unchanged.
        PlatformGame.getGameHandle().floatWindow(MainActivity.this, isEnable, postition_x, postition_y);
    }

    public void userCenter() {
        PlatformGame.getGameHandle().userCenter(MainActivity.this);
    }

    /**
     * page and page_size are passed as given, with no range checks.
     */
    public void GetPayHistory(int page, int page_size) {
        PlatformGame.getGameHandle().payHistory(this,page,page_size);
    }

    public void exit() {

        // exit is posted to the UI thread; codes 1103 and 1104 in onCommonResult carry the
        // outcome.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().exit(mactivity);
            }
        });
    }

    public void showToast(final String contentMSG) {
        // A Toast needs a looper thread, so it is posted to the UI thread. The application context
        // is used so the toast holds no reference to this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), contentMSG, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCommonResult(String resultMsg) {
        try {
            JSONObject jsonObj = new JSONObject(resultMsg);
            int state_code = jsonObj.getInt("state_code");
            switch (state_code) {
                case 1103:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onExitSuccess", jsonObj.toString());
                    break;
                case 1104:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onExitFailed", jsonObj.toString());
                    break;
                case 1105:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoSetExtDataSuccess", jsonObj.toString());
                    break;
                case 1106:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoSetExtDataFailed", jsonObj.toString());
                    break;
                case 601:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetPayHistoryFailed", jsonObj.toString());
                    break;
                case 600:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetPayHistorySuccess", jsonObj.toString());
                    break;
                case 100:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onPaySuccess", jsonObj.toString());
                    break;
                case 101:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onPayFailed", jsonObj.toString());
                    break;
                case 102:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onPayCancel", jsonObj.toString());
                    break;
                case 200:
                    // For example, after Logout("x") the result {"state_code":200} is sent as
                    // {"state_code":200,"customparams":"x"}.
                    jsonObj.put("customparams",logoutCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLogoutSuccess", jsonObj.toString());
                    break;
                case 202:
                    jsonObj.put("customparams",logoutCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLogoutFailed", jsonObj.toString());
                    break;
                case 201:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLogoutCancel", jsonObj.toString());
                    break;
                case 300:
                    // For example, after Login("abc") the result {"state_code":300} reaches
                    // onLoginSuccess as {"state_code":300,"customparams":"abc"}.
                    jsonObj.put("customparams",loginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLoginSuccess", jsonObj.toString());
                    break;
                case 301:
                    jsonObj.put("customparams",loginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLoginFailed", jsonObj.toString());
                    break;
                case 302:
                    jsonObj.put("customparams",loginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLoginCancel", jsonObj.toString());
                    break;
                case 400:
                    // Cached before forwarding, so Checkinited can still return it to a caller
                    // that missed onInitSuccess.
                    sdk_init_message = jsonObj.toString();
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onInitSuccess", jsonObj.toString());
                    break;
                case 401:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onInitFailed", jsonObj.toString());
                    break;
                case 1200:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onShareSuccess", jsonObj.toString());
                    break;
                case 1201:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onShareFailed", jsonObj.toString());
                    break;
                case 1202:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onShareCancel", jsonObj.toString());
                    break;
                case 500:
                    // Switch-user results 500 to 502 always carry a single space as customparams,
                    // never the login or logout params.
                    jsonObj.put("customparams"," ");
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onswitchUserSuccess", jsonObj.toString());
                    break;
                case 501:
                    jsonObj.put("customparams"," ");
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onswitchUserFailed", jsonObj.toString());
                    break;
                case 502:
                    jsonObj.put("customparams"," ");
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onswitchUserCancel", jsonObj.toString());
                    break;
                case 1300:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoQuestionSuccess", jsonObj.toString());
                    break;
                case 1301:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoQuestionFailed", jsonObj.toString());
                    break;
                case 800:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetProductsListSuccess", jsonObj.toString());
                    break;
                case 801:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetProductsListFailed", jsonObj.toString());
                    break;
                case 1400:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetImagePathSuccess", jsonObj.toString());
                    break;
                case 1401:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetImagePathFailed", jsonObj.toString());
                    break;
                case 1800:
                    // doStartQRLogin has already turned a null value into "", so put always writes
                    // the key here.
                    jsonObj.put("customparams",QRcodeloginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onQRLoginSuccess", jsonObj.toString());
                    break;
                case 1801:
                    jsonObj.put("customparams",QRcodeloginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onQRLoginFailed", jsonObj.toString());
                    break;
                case 1802:
                    jsonObj.put("customparams",QRcodeloginCustomparams);
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onQRLoginCancel", jsonObj.toString());
                    break;
                case 1500:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoSaveImageToPhotoLibrarySuccess", jsonObj.toString());
                    break;
                case 1501:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoSaveImageToPhotoLibraryFailed", jsonObj.toString());
                    break;
                case 901:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onVerifyTokenSuccess", jsonObj.toString());
                    break;
                case 902:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onVerifyTokenFailed", jsonObj.toString());
                    break;
                case 1600:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "oncallWebViewSuccess", jsonObj.toString());
                    break;
                case 1601:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "oncallWebViewFailed", jsonObj.toString());
                    break;
                case 1700:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoPDVoiceCallbackSuccess", jsonObj.toString());
                    break;
                case 1701:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoPDVoiceCallbackFailed", jsonObj.toString());
                    break;
                case 1602:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "oncallWebViewCancel", jsonObj.toString());
                    break;
                case 2400:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onNoticeCenterStateSuccess", jsonObj.toString());
                    break;
                case 2401:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onNoticeCenterStateFailed", jsonObj.toString());
                    break;
                case 1900:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onBindGuestSuccess", jsonObj.toString());
                    break;
                case 1901:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onBindGuestFailed", jsonObj.toString());
                    break;
                case 1902:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onBindGuestCancel", jsonObj.toString());
                    break;
                case 2200:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onRequestPermissionSuccess", jsonObj.toString());
                    break;
                case 2201:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onRequestPermissionFailed", jsonObj.toString());
                    break;
                case 2100:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onUnBindSuccess", jsonObj.toString());
                    break;
                case 2101:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onUnBindFailed", jsonObj.toString());
                    break;
                case 2102:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onUnBindCancel", jsonObj.toString());
                    break;
                case 2000:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLangueChangeSuccess", jsonObj.toString());
                    break;
                case 2001:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onLangueChangeFailed", jsonObj.toString());
                    break;
                case 2500:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onSingalFileDownloadSuccess", jsonObj.toString());
                    break;
                case 2600:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onOpenBBSSuccess", jsonObj.toString());
                    break;
                case 2601:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onOpenBBSCancel", jsonObj.toString());
                    break;
                case 2602:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onOpenBBSCancel", jsonObj.toString());
                    break;
                case 2700:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onSendPageToChat", jsonObj.toString());
                    break;
                case 2800:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoUploadImagePathSuccess", jsonObj.toString());
                    break;
                case 2801:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onDoUploadImagePathFailed", jsonObj.toString());
                    break;
                case 2900:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetHtpTokenAsyncSuccess", jsonObj.toString());
                    break;
                case 2901:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onGetHtpTokenAsyncFailed", jsonObj.toString());
                    break;
                case 3000:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onConfirmDownloadFullResSuccess", jsonObj.toString());
                    break;
                case 3001:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onConfirmDownloadFullResCancel", jsonObj.toString());
                    break;
                case 3100:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onCheckChatTextSuccess", jsonObj.toString());
                    break;
                case 3101:
                    UnityPlayer.UnitySendMessage("PDSDKMain", "onCheckChatTextFailed", jsonObj.toString());
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            // Parse errors are only printed; Unity gets no message for that result.
            e.printStackTrace();
        }
    }

    public void doStartQRLogin(String customParams) {
        QRcodeloginCustomparams = customParams;
        // TextUtils.isEmpty is true for both null and "", so null is stored as "". JSONObject.put
        // with a null value would remove the key instead of writing it.
        if (TextUtils.isEmpty(QRcodeloginCustomparams)) {
            QRcodeloginCustomparams = "";
        }
        PlatformGame.getGameHandle().doStartQRLogin(MainActivity.this, QRcodeloginCustomparams);
    }

    /**
     * 第一屏页面
     */
    private void doFirstScreen() {
        // A missing channel param counts as "0"; only the exact string "1" requests the
        // first-screen data.
        String frist_screen_flag = PlatformConfig.getChannelParam("first_screen_flag");
        if (frist_screen_flag == null) {
            frist_screen_flag = "0";
        }
        if (frist_screen_flag.equals("1")) {
            getJsonData();
        }
    }

    public void noticeCenterState(int mode, String noticeID) {
        PlatformGame.getGameHandle().getNoticeNodeState(MainActivity.this, noticeID);
    }

    private void getJsonData() {
        // The callbacks run on whatever thread the network layer uses, so starting the activity is
        // posted to the main looper.
        NetworkPlatform.getInstance().requestFirstScreen(new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object o) {
                try {
                    // The response text must be a JSON array. An object or invalid text throws
                    // JSONException, which is logged, and nothing is shown; an empty array "[]"
                    // also shows nothing.
                    mJsonArr = new JSONArray(o.toString());
                    if (mJsonArr.length() != 0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                String ActivityName = "com.obvanix.sdk.channel.platform.ui.activity.FirstScreenActivity";
                                try {
                                    // Loaded by class name through reflection; if the class cannot
                                    // be found, the exception is caught and only printed.
                                    Class mFisrtScreenActivity = Class.forName(ActivityName);
                                    Intent intent = new Intent(MainActivity.this, mFisrtScreenActivity);
                                    // Uses request code 1; the result comes back through
                                    // onActivityResult and is forwarded to the SDK.
                                    MainActivity.this.startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("firstscreen", "解析json失败");
                }

            }

            @Override
            public void onHandlerError(Object[] objects, HandleStatus handleStatus, Object o, HandleError handleError) {
                // o can be null here, so the message substitutes the word "null" instead of
                // calling toString.
                Log.d("firstscreen", "网络请求失败" + ((o == null) ? "null" : o.toString()));
            }

            @Override
            public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
                Log.d("firstscreen", "网络请求结束");
            }
        });
    }

    private void WebInvestigation(){
        PlatformGame.getGameHandle().WebInvestigation(MainActivity.this);
    }

    private void doShare(String info) {
        // Logs the full share payload, then forwards it unchanged.
        PlatformLog.e("doShare data is :"+info);
        PlatformGame.getGameHandle().doShare(MainActivity.this, info);
    }

    private String doSetExtData(String param, String eventtype) {
        // A null result from the SDK is returned as "", so callers never receive null.
        String result= PlatformGame.getGameHandle().doSetExtData(MainActivity.this, param, eventtype);
        if(result==null){
            result="";
        }
        
        return result;
    }

    private void getGameLog(String param) {
        PlatformGame.getGameHandle().gameLogUpload(MainActivity.this, param);
    }

    private void doGetImagePath(int param, int type) {
        PlatformGame.getGameHandle().getImagePath(MainActivity.this, param, type);
    }

    private void doAddLocalPush(String param_title,String param_text,String param_day,String param_hour,String param_min ){

        // The five strings are stored under Title, Content, Date, Hour and Min exactly as given;
        // nothing here parses or checks them.
        Bundle pushdata=new Bundle();
        pushdata.putString("Title",param_title);
        pushdata.putString("Content",param_text);
        pushdata.putString("Date",param_day);
        pushdata.putString("Hour",param_hour);
        pushdata.putString("Min",param_min);

        PlatformGame.getGameHandle().addLocalNotification(MainActivity.this,pushdata);
    }
    private void clearLocalNotifications(){
        PlatformGame.getGameHandle().clearLocalNotifications(MainActivity.this);
    }

    private void verifyToken(String param) {
        // Builds the request URL from a fixed path before the parameters are parsed.
        String url = UrlParser.getInstance().getGetVerifyTokenUrl("/superme?version=2222");
        try {
            JSONObject json = new JSONObject(param);
            // the token must be present, otherwise the request is not sent
            json.getString("token");
            // The body has three keys; the input key "channel_id" is sent as "channelid". If any
            // key is missing, JSONException is thrown and the request is not sent.
            Map<String, String> body = new HashMap<>();
            body.put("data", json.getString("data"));
            body.put("opcode", json.getString("opcode"));
            body.put("channelid", json.getString("channel_id"));
            PlatformGame.getGameHandle().verifyToken(url, body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void switchUser() {
        // Cleared, so a logout result that arrives after a user switch carries an empty
        // customparams.
        logoutCustomparams = "";
        PlatformGame.getGameHandle().switchUser(MainActivity.this);
    }

    private String GetDeviceID() {
        // Logged between brackets, so an empty ID still shows up in the log.
        String DeviceID= SystemUtils.getDeviceId(this);
        PlatformLog.d("pd device is [" + DeviceID+"]");
        return DeviceID;
    }

    private void printGameEventLog(final String eid,final String model) {

        // Always posted, so the SDK receives the event on the UI thread whatever thread the caller
        // is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().printGameEvent(MainActivity.this, eid, model);
            }
        });
    }

    private ApplicationInfo getAppInfo() {
        // Returns null if the package lookup throws; getPowerMode then uses PARTIAL_WAKE_LOCK.
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Maps the name in two steps. First, the meta-data string becomes a local index: SCREEN_BRIGHT
     * 1, FULL 2, PARTIAL 0, SCREEN_DIM 3. Second, the index becomes the PowerManager constant. For
     * example, "FULL_WAKE_LOCK" goes to 2, then to PowerManager.FULL_WAKE_LOCK, with power_flag
     * true. "OTHER" keeps -1, reaches the second default, and sets power_flag false with mode 0.
     */
    private int getPowerMode() {
        try {
            int mode = -1;
            String power_mode_str;
            if (getAppInfo() != null) {
                // If the manifest has no meta-data bundle or no POWER_MODE key, this throws or
                // yields null, the trim below throws, and the catch returns 0 with power_flag
                // unchanged.
                power_mode_str = getAppInfo().metaData.getString("POWER_MODE");
            }else{
                power_mode_str="PARTIAL_WAKE_LOCK";
            }
            power_mode_str=power_mode_str.trim();
            // A blank or whitespace-only value disables the lock, and the method returns -1.
            if (power_mode_str.isEmpty()) {
                power_flag = false;
            } else {
                power_flag = true;
                switch (power_mode_str){
                    case "SCREEN_BRIGHT_WAKE_LOCK":
                        mode = 1;
                        break;
                    case "FULL_WAKE_LOCK":
                        mode = 2;
                        break;
                    case "PARTIAL_WAKE_LOCK":
                        mode = 0;
                        break;
                    case "SCREEN_DIM_WAKE_LOCK":
                        mode = 3;
                        break;
                    default:
                        break;
                }

                switch (mode) {
                    case 0:
                        mode = PowerManager.PARTIAL_WAKE_LOCK;
                        break;
                    case 1:
                        mode = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                        break;
                    case 2:
                        mode = PowerManager.FULL_WAKE_LOCK;
                        break;
                    case 3:
                        mode = PowerManager.SCREEN_DIM_WAKE_LOCK;
                        break;
                    default:
                        // Any unknown name ends here, so onCreate and onResume take no lock.
                        power_flag = false;
                        mode = 0;
                        break;
                }

            }
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns 0 with power_flag left as it was, so onCreate takes no lock unless the flag
            // was already true.
            return 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformGame.getGameLifeCycle().onConfigurationChanged(newConfig);
        try {
            JSONObject handle=new JSONObject();
            // Sends the new size in dp from screenWidthDp and screenHeightDp. The height key is
            // spelled "heigh", and that is the key the Unity side receives.
            handle.putOpt("width",newConfig.screenWidthDp);
            handle.putOpt("heigh",newConfig.screenHeightDp);

            PlatformLog.e("onConfigurationChanged get new size :"+handle.toString());
            UnityPlayer.UnitySendMessage("PDSDKMain", "onConfigurationChangedWindows",handle.toString());
        } catch (Exception e) {
            PlatformLog.e("onConfigurationChanged 解析error");
            PlatformLog.e(e);
        }

    }


    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Forwarded after super has filled the bundle with the framework's own state.
        PlatformGame.getGameLifeCycle().onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);

        // The trim level is sent as a decimal string with no mapping; for example, 80 becomes
        // "80".
        String memory_level=Integer.toString(level);

        UnityPlayer.UnitySendMessage("PDSDKMain", "onMemoryWarning",memory_level);
    }

    /**
     * 开屏画面
     */
    private void doSplashScreen(Activity activity) {
        // The class is loaded by name, and only a flag equal to "1", ignoring case, starts it.
        // overridePendingTransition(0, 0) opens it without a transition animation, and any
        // exception here is caught and logged.
        String ActivityName = "com.obvanix.PDUnitySDK.SplashActivity";
        try {
            String flag = PropertiesUtil.getCommPro(activity, "splash_screen_flag");
            if (flag.equalsIgnoreCase("1")) {
                Class mSplashActivity = Class.forName(ActivityName);
                Intent intent = new Intent(activity, mSplashActivity);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("splash", "check commoon for splash_screen_flag");
        }

    }

    private String getPushToken(){
        String DeviceID = PlatformGame.getGameHandle().getPushToken(MainActivity.this);
        return DeviceID;
    }

    public void callCustomerService(){
        PlatformGame.getGameHandle().callCustomerService(MainActivity.this);
    }
    public void callCustomerServiceWeb(){
        PlatformGame.getGameHandle().callCustomerServiceWeb(MainActivity.this);
    }

    public String getChannelID(){
        return PlatformGame.getGameHandle().getChannelID(MainActivity.this);
    }

    public void reSetGuest() {
        // This method and the similar ones below only write an error log that the SDK has no
        // matching interface. Those with a return type return "" or false.
        PlatformLog.e("国内sdk没有对应接口：reSetGuest");
    }

    public Boolean getApiAvailable(int sdk_api_type) {
        return PlatformGame.getGameHandle().getApiAvailable(MainActivity.this, sdk_api_type);
    }

    public void doSaveImageToPhotoLibrary(String imgUrl) {
        PlatformGame.getGameHandle().doSaveImageToPhotoLibrary(MainActivity.this, imgUrl);
    }
    public void doQQVIP() {
        PlatformGame.getGameHandle().doQQVIP(MainActivity.this);
    }

    public void callWebView(String local_flag, int title_bar, int forcectrl,String RemindImage,String gameExtend) {
        PlatformGame.getGameHandle().callWebView(MainActivity.this, local_flag, title_bar,forcectrl,RemindImage,gameExtend);
    }

    /**
     * The PGV methods pass their arguments unchanged to the voice handle on the calling thread;
     * none of them posts to the UI thread.
     */
    public void PGVLoop() {
        PlatformGame.getGameVoiceHandle().PGVLoop();
    }

    public void PGVSetMode(int mold) {
        PlatformGame.getGameVoiceHandle().PGVSetMode(mold);
    }

    public void PGVStartRecording() {
        PlatformGame.getGameVoiceHandle().PGVStartRecording();
    }

    public void PGVCancelRecording() {
        PlatformGame.getGameVoiceHandle().PGVCancelRecording();
    }

    public void PGVStopRecording(long ActivityID) {
        PlatformGame.getGameVoiceHandle().PGVStopRecording(ActivityID);
    }

    public void PGVStopRecordingForUpdate(String filename, long ActivityID) {
        PlatformGame.getGameVoiceHandle().PGVStopRecordingForUpdate(filename,ActivityID);
    }

    public void PGVDeleteRecordingFile(String filename) {
        PlatformGame.getGameVoiceHandle().PGVDeleteRecordingFile(filename);
    }

    public void PGVPlayServerRecordedFile(String url, String filename) {
        PlatformGame.getGameVoiceHandle().PGVPlayServerRecordedFile(url, filename);
    }

    public void PGVStopPlayRecordedFile() {
        PlatformGame.getGameVoiceHandle().PGVStopPlayRecordedFile();
    }

    public void PGVJoinNationalRoom(String guild_id, int guild_zone) {
        PlatformGame.getGameVoiceHandle().PGVJoinNationalRoom(guild_id, guild_zone);
    }

    public void PGVJoinTeamRoom(String guild_id) {
        PlatformGame.getGameVoiceHandle().PGVJoinTeamRoom(guild_id);
    }

    public void PGVQuitRoom(String guild_id) {
        PlatformGame.getGameVoiceHandle().PGVQuitRoom(guild_id);
    }

    public void PGVOpenMic() {
        PlatformGame.getGameVoiceHandle().PGVOpenMic();
    }

    public void PGVCloseMic() {
        PlatformGame.getGameVoiceHandle().PGVCloseMic();
    }

    public void PGVOpenSpeaker() {
        PlatformGame.getGameVoiceHandle().PGVOpenSpeaker();
    }

    public void PGVCloseSpeaker() {
        PlatformGame.getGameVoiceHandle().PGVCloseSpeaker();
    }

    public void doBindGuest(String loginType) {
        PlatformLog.e("国内sdk没有对应接口：doBindGuest");
    }
    public void doUnBind() {
        PlatformLog.e("国内sdk没有对应接口：doUnBind");
    }
    public String UserLoginType(){
        PlatformLog.e("国内sdk没有对应接口：UserLoginType");
        return "";
    }
    public String getSysCountry(){
        PlatformLog.e("国内sdk没有对应接口：getSysCountry");
        return "";
    }
    public String getSysLangue(){
        PlatformLog.e("国内sdk没有对应接口：getSysLangue");
        return "";
    }

    public void setSDKLangue(String language) {
        PlatformLog.e("国内sdk没有对应接口：setSDKLangue");
    }
    public void doOpenFBFanPage(){
        PlatformLog.e("国内sdk没有对应接口：doOpenFBFanPage");
    }

    public String getECID(){
        return PlatformGame.getGameHandle().getECID(MainActivity.this);
    }
    public boolean isEuCountry(){
        PlatformLog.e("国内sdk没有对应接口：isEuCountry");
        return false;
    }

    public void LoginWithType(String login_type,String customparams) {
        // The params are stored even though no login starts here, so a later login result would
        // carry them.
        loginCustomparams = customparams;
        PlatformLog.e("国内sdk没有对应接口：LoginWithType");
    }

    public boolean requestPermission(String permission_type, String opt) {
        return PlatformGame.getGameHandle().requestPermission(MainActivity.this, permission_type, opt);
    }

    public boolean checkPermission(String permission_type, String opt) {
        return PlatformGame.getGameHandle().checkPermission(MainActivity.this, permission_type, opt);
    }

    public int checkSystemPushFlag() {
        // Turns the SDK's boolean into an int: true gives 1, false gives 0.
        int int_flag = 0;
        boolean bool_flag = PlatformGame.getGameHandle().checkSystemPushFlag(MainActivity.this);
        if (bool_flag) {
            int_flag = 1;
        }

        PlatformLog.d("unity checkSystemPushFlag int values:" + int_flag);
        return int_flag;
    }

    public void openAppSetting() {
        PlatformGame.getGameHandle().openAppSetting(MainActivity.this);
    }
    public void doOpenRequestReview(){
        PlatformGame.getGameHandle().callStoreReview(MainActivity.this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, so both the framework and the SDK see every permission result.
        PlatformGame.getGameHandle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void doOpenCertification(){
        PlatformGame.getGameHandle().opencertification(MainActivity.this);
    }

    public int getHorizontalOffset(){
        // The offset comes back from the SDK as-is; nothing here converts it.
        return PlatformGame.getGameHandle().getHorizontalOffset(MainActivity.this);
    }

    public int getVerticalOffset(){
        return PlatformGame.getGameHandle().getVerticalOffset(MainActivity.this);
    }

    public int getSignalStrength(){
        return PlatformGame.getGameHandle().getSignalStrength(MainActivity.this);
    }

    public void bindPushAccount(String account_info) {
        PlatformGame.getGameHandle().bindPushAccountId(MainActivity.this,account_info);
    }
    public String handleDeepLinkData() {
        return  PlatformGame.getGameHandle().handleDeepLinkData();
    }

    public void joinQQGroup(){
        PlatformGame.getGameHandle().joinQQGroup(MainActivity.this);
    }

    public void initBBS(String bbsParams) {
        PlatformGame.getGameHandle().initBBS(MainActivity.this, bbsParams);
    }
    public void openBBS(int screent_type,String params,String bbs_url) {
        PlatformGame.getGameHandle().openBBS(MainActivity.this, screent_type,params,bbs_url);
    }
    public String getAppKey() {
        return PlatformGame.getGameHandle().getAppKey(MainActivity.this);
    }

    public int singleFileDownload(String localfilepath) {
        // The SDK's int result is returned unchanged.
        return PlatformGame.getGameHandle().singleFileDownload(MainActivity.this, localfilepath);
    }

    public void downloadFullRes(boolean islogin) {
        PlatformGame.getGameHandle().downloadFullRes(MainActivity.this, islogin);
    }

    public long getTotalSize(boolean islogin ) {
        return PlatformGame.getGameHandle().getTotalSize(MainActivity.this, islogin);
    }

    public long getCurrentDlSize( ) {
        return PlatformGame.getGameHandle().getCurrentDlSize(MainActivity.this);
    }

    public void openDownload() {
        PlatformGame.getGameHandle().openDownload(MainActivity.this);
    }

    public void closeDownload() {
        PlatformGame.getGameHandle().closeDownload(MainActivity.this);
    }

    public int getDownloadStatus() {
        return PlatformGame.getGameHandle().getDownloadStatus(MainActivity.this);
    }

    public void doUploadImagePath() {
        PlatformGame.getGameHandle().uploadImagePath(MainActivity.this);
    }

    public void openStickFaceWebView(){
        PlatformGame.getGameHandle().openStickFaceWebView(MainActivity.this);
    }

    public String getHtpToken() {
        return PlatformGame.getGameHandle().getHtpToken(MainActivity.this);
    }

    public void getHtpTokenAsync(){
        PlatformGame.getGameHandle().getHtpTokenAsync(MainActivity.this);
    }

    public void showLoadingUI(final boolean isShow){
        // isShow is final so the posted runnable can capture it; the call runs later on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().showLoadingUI(mactivity, isShow);
            }
        });
    }

    public void confirmDownloadFullRes(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().confirmDownloadFullRes(mactivity);
            }
        });
    }

    public void openDownloadFullResUI(final boolean isOpen){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().openDownloadFullResUI(mactivity, isOpen);
            }
        });

    }

    public void updateDownloadFullResProgress(final String info){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().updateDownloadFullResProgress(mactivity, info);
            }
        });

    }
    public String Checkinited() {
        // Returns "" until state_code 400 has arrived in this process; after that, it returns the
        // full JSON of that result.
        return sdk_init_message;
    }

    public void CheckChatText(String text, String Channels, String UserId, String pdVerifyToken) {
        // Runs on the calling thread with all four strings passed unchanged.
        PlatformGame.getGameHandle().CheckChatText(text, Channels, UserId, pdVerifyToken);
    }
}
