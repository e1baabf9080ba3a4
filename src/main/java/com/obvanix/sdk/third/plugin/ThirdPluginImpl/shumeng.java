/*
 * Forwards lifecycle hooks from the channel platform to the cn.shuzilm.core Main API, and turns
 * the strings its Listener callbacks return into game event logs through MBILogManager. init reads
 * the app key and ecid and requests a first query ID. gameStarted replaces the placeholder user ID
 * with an MD5 hex of the game UID and requests again. pay and onCallAnysis request further IDs or
 * labels and log them, adding an order ID when one is known. Each query-ID handler overwrites the
 * static mShumengId, which getThirdPluginExtParams hands back to the platform; init must run
 * first, because the other requests dereference the mActivity it stores.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

// Analysis
public class shumeng implements ThirdPluginlAccessible, AnalysisAccessible {

    /**
     * Code that onCallAnysis treats as delivering an order ID in its data argument, which is kept
     * for the next code 0 call.
     */
    private static final int SHUMENG_PAY_CODE = 2;
    private String shumeng_appkey = "";
    private String ecId = "";
    /**
     * Static, so one value is shared by all instances; each getQueryID handler replaces it, so it
     * holds what the most recently run handler received and stays empty until one has run.
     */
    private static String mShumengId = "";
    /**
     * Placeholder user passed to getQueryID until gameStarted replaces it with a hash of the game
     * UID; it is restored when the hash comes back empty.
     */
    private String mUserId = "login";
    /**
     * Set only by onCallAnysis with code 2 and never cleared, so every later code 0 payment event
     * reuses the last order ID received.
     */
    private String mOrderId = "";

    /**
     * Stored by init; later getQueryID calls take its application context, so calling them before
     * init fails on a null reference.
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {
        PlatformLog.d("shumeng  init ()->start");

        mActivity = activity;
        shumeng_appkey = PropertiesUtil.getCommPro(activity, "shumeng_appkey");
        ecId = platformConfig.getEcid();

        try {
            // A failure in init, setConfig or getQueryID only prints a trace and leaves mShumengId
            // empty.
            Main.init(activity.getApplicationContext(), shumeng_appkey);
            Main.setConfig("pkglist", "1");
            // This first request uses the placeholder user "login", since no game UID is known
            // yet.
            Main.getQueryID(mActivity.getApplicationContext(), ecId, mUserId, 1, new Listener() {
                @Override
                public void handler(String s) {
                    PlatformLog.d("shumeng init  getQueryID():" + s);
                    mShumengId = s;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformLog.d("shumeng  init ()->finish");
    }

    /**
     * Returns a new map with the single key shumeng_id, whose value is the empty string if no
     * query-ID handler has run yet.
     */
    public HashMap<String, String> getThirdPluginExtParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shumeng_id", mShumengId);

        PlatformLog.d("shumeng  getThirdPluginExtParams():" + mShumengId);
        return map;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity activity, boolean autoLogin) {

    }

    @Override
    public void gameStarted(Activity activity, ChannelGameInfo info) {
        try {
            // The device label is logged under SM_entergame independently of the user ID update
            // below.
            Main.getDeviceLabel(1, new Listener() {
                @Override
                public void handler(String s) {
                    PlatformLog.d("shumeng  getDeviceLabel:" + s);
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_entergame",
                            toJsonStr("smlabel", s));
                }
            });

            String UserId = info.getGameUid();
            // A null UID makes md5ShumengParams fail inside its own try and return "", which the
            // check below turns back into "login".
            mUserId = md5ShumengParams(UserId);
            if (TextUtils.isEmpty(mUserId)) {
                mUserId = "login";
            }
            PlatformLog.d("shumeng  mUserId:" + mUserId);

            // Requests a new query ID keyed by the hashed user, replacing the one obtained in
            // init.
            Main.getQueryID(mActivity.getApplicationContext(), ecId, mUserId, 1, new Listener() {
                @Override
                public void handler(String s) {
                    PlatformLog.d("shumeng  gameStarted getQueryID():" + s);
                    mShumengId = s;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final Activity activity, final String orderId, final GoodsItem goodsItem) {
        PlatformLog.d("shumeng pay() orderId:" + orderId);

        // Not wrapped in try, unlike the other requests; it uses whichever mUserId is current when
        // pay is called.
        Main.getQueryID(mActivity.getApplicationContext(), ecId, mUserId, 1, new Listener() {
            @Override
            public void handler(String s) {
                PlatformLog.d("shumeng  pay() getQueryID():" + s);
                mShumengId = s;
                // An empty order ID or the literal "orderid" is treated as absent, so the event
                // carries only the query ID.
                if (TextUtils.isEmpty(orderId) || "orderid".equals(orderId)) {
                    PlatformLog.d("shumeng  pay() getQueryID() without orderid");
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_createorder_devcie",
                            toJsonStr("queryid", s));
                } else {
                    PlatformLog.d("shumeng  pay() getQueryID() with orderid:" + orderId);
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_createorder_devcie",
                            toJsonStr2("queryid", s, "orderid", orderId));
                }
            }
        });

    }

    @Override
    public boolean payHistory(Activity activity) {
        // Returns false regardless of the activity passed.
        return false;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {

    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void floatWindow(Activity activity, boolean isShow, int positionX, int positionY) {

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {
    }

    @Override
    public boolean apiAvailable(int type) {
        // Returns false for every type.
        return false;
    }

    @Override
    public void onRestart(Activity mActivity) {

    }

    @Override
    public void resourceClear(Activity mActivity) {

    }

    @Override
    public String doSetExtData(Activity mActivity, String data, String type) {
        PlatformLog.d("rangers doSetExtData start data:" + data + "type :" + type);
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart(Activity mActivity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onPrintAdGameEvent(Activity activity, String event_id, String event_value) {
    }

    /**
     * Dispatches on code. 1 requests a query ID and an open ID and logs SM_loginsuccess and
     * SM_pc_idcode. 0 logs a device label under SM_payment and a query ID under SM_payment_devcie.
     * 2 stores String data as the order ID. Other codes do nothing, so call with 2 before 0 to
     * attach an order.
     */
    @Override
    public void onCallAnysis(int code, Object data) {
        PlatformLog.d("shumeng onCallAnysis Code:" + code);
        if (1 == code) {
            try {
                Main.getQueryID(mActivity.getApplicationContext(), ecId, mUserId, 1, new Listener() {
                    @Override
                    public void handler(String s) {
                        PlatformLog.d("shumeng  login getQueryID():" + s);
                        mShumengId = s;
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_loginsuccess",
                                toJsonStr("queryid", s));
                    }
                });
                Main.getOpenAnmsID(mActivity.getApplicationContext(), new Listener() {
                    @Override
                    public void handler(String s) {
                        PlatformLog.d("shumeng  getOpenAnmsID:" + s);
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_pc_idcode",
                                toJsonStr("idcode", s));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (0 == code) {
            try {
                Main.getDeviceLabel(1, new Listener() {
                    @Override
                    public void handler(String s) {
                        PlatformLog.d("shumeng  getDeviceLabel2:" + s);
                        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_payment",
                                toJsonStr("smlabel", s));
                    }
                });
                // mOrderId is read when the handler runs, not when the request is made.
                Main.getQueryID(mActivity.getApplicationContext(), ecId, mUserId, 1, new Listener() {
                    @Override
                    public void handler(String s) {
                        PlatformLog.d("shumeng  pay getQueryID():" + s);
                        mShumengId = s;
                        if (TextUtils.isEmpty(mOrderId)) {
                            PlatformLog.d("shumeng  pay getQueryID() without orderid");
                            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_payment_devcie",
                                    toJsonStr("queryid", s));
                        } else {
                            PlatformLog.d("shumeng  pay getQueryID() with orderid:" + mOrderId);
                            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "SM_payment_devcie",
                                    toJsonStr2("queryid", s, "orderid", mOrderId));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (SHUMENG_PAY_CODE == code) {
            // Non-String data, including null, leaves the previous order ID in place.
            if (data instanceof String) {
                mOrderId = (String)data;
            }
        }
    }

    /**
     * Builds a one-field JSON object string; if put throws, the trace is printed and "" is
     * returned.
     */
    private String toJsonStr(String key, String value) {
        String reseult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            reseult = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reseult;
    }

    /**
     * Works like toJsonStr but with two fields; if key2 equals key, the second put overwrites the
     * first value.
     */
    private String toJsonStr2(String key, String value, String key2, String value2) {
        String reseult = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            jsonObject.put(key2, value2);
            reseult = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reseult;
    }

    /**
     * Hashes the UTF-8 bytes of str with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters; any exception, such as a null str, yields "".
     */
    private String md5ShumengParams(String str) {
        String s = "";
        try {
            StringBuffer result = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("UTF-8"));
            byte b[] = md5.digest(); // 通过上面的update获取到传
                                     // 进来的字符串经过md5加密后的结果，并且把结果保存到b数据中
            int x; // 声明一个int变量，以供下面使用
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes 255 and >>>
                // 4 then gives 15 rather than a negative nibble.
                x = b[i] & 0xff;
                int h = x >>> 4; // 高位（高四位）
                int l = x & 0xf; // 低位（低四位）
                // Nibbles below 10 get 48 added, mapping 0..9 to '0'..'9'; the rest get 87, so 10
                // becomes 97 'a' and 15 becomes 102 'f'. For byte 0xAB, h=10 gives 'a' and l=11
                // gives 'b'.
                result.append((char)(h + (h < 10 ? 48 : 87)));
                result.append((char)(l + (l < 10 ? 48 : 87)));
            }
            s = result.toString();
        } catch (Exception e) {
        }
        return s;
    }

}
