/*
 * Tracks a coarse signal level for Wi-Fi and mobile networks and returns the one that matches the
 * current connection, or -1 when offline or unknown. init stores the activity, gets the telephony
 * and Wi-Fi services and registers a receiver that updates the Wi-Fi level on RSSI and
 * connectivity changes. The mobile level changes only while openListener has the
 * PhoneStateListener attached, and stopListener detaches it. getSignalStrength only reads these
 * cached fields, so it returns the level from the last event received, and 0 before any event
 * arrives.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;

import java.lang.reflect.Method;

public class SignalManagerUtils {
    private static final SignalManagerUtils ourInstance = new SignalManagerUtils();
    /**
     * Number of buckets given to WifiManager.calculateSignalLevel, so Wi-Fi levels run from 0 to
     * 4.
     */
    public static final int mMaxSignalLevel = 5;
    private Activity mActivity;
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    private static ChannelAccessible mChannelAccessible;
    private int mMobileSignalLevel = 0;
    private int mWifiSignalLevel = 0;
    private String netWorkType = null;
    /**
     * Stops openListener and stopListener from repeating their work; it changes even when
     * telephonyManager is null.
     */
    private boolean isOpenListener = false;

    /**
     * 获取SignalManagerUtils单例对象
     */
    public static SignalManagerUtils getInstance() {
        return ourInstance;
    }

    private SignalManagerUtils() {
    }

    /**
     * 初始化
     *
     * @param activity          主activity上下文
     * @param channelAccessible 调用者
     */
    public void init(Activity activity, ChannelAccessible channelAccessible) {
        // If either argument is null, the method logs and returns before anything is stored, which
        // leaves mActivity unset for the methods that use it.
        if (activity == null) {
            PlatformLog.e("SignalManagerUtils init 检查参数没有通过");
            return;
        }
        if (channelAccessible == null) {
            PlatformLog.e("SignalManagerUtils init 检查参数没有通过");
            return;
        }
        this.mActivity = activity;
        mChannelAccessible = channelAccessible;
        telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        regitsterWifiReceiver();
    }


    /**
     * 注册广播用来监听wifi信号变化
     */
    public void regitsterWifiReceiver() {
        // Listens for both connectivity changes and Wi-Fi RSSI changes; unRegitsterWifiReceiver
        // must be called on the same activity to remove it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mActivity.registerReceiver(wifiReceiver, filter);
    }

    /**
     * 销毁广播
     */
    public void unRegitsterWifiReceiver() {
        mActivity.unregisterReceiver(wifiReceiver);
    }

    /**
     * 停止监听手机网络信号强度
     */
    public void stopListener() {
        if (isOpenListener) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            isOpenListener = false;
        }
    }

    /**
     * 开启手机网络信号强度的监听
     */
    public void openListener() {
        if (!isOpenListener) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            isOpenListener = true;
        }
    }


    /**
     * Both the RSSI branch and the "wifi" connectivity branch recompute the level from the current
     * connection info, so a strong signal gives 4 and a very weak one gives 0.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {//wifi强度变化广播
                WifiInfo info = wifiManager.getConnectionInfo();
                int rssi = info.getRssi();
                mWifiSignalLevel = WifiManager.calculateSignalLevel(rssi, mMaxSignalLevel);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//网络连接的变化
                String netWorkType = SystemUtils.getNetState(mActivity);
                switch (netWorkType) {
                    case "wifi":
                        WifiInfo info = wifiManager.getConnectionInfo();
                        int rssi = info.getRssi();
                        mWifiSignalLevel = WifiManager.calculateSignalLevel(rssi, mMaxSignalLevel);
                        break;
                    case "mobile":
                        break;
                    // "nonenet" sets both levels to -1; "mobile" leaves the Wi-Fi level as it is,
                    // because getSignalStrength reads the mobile level in that state.
                    case "nonenet":
                        mMobileSignalLevel = -1;
                        mWifiSignalLevel = -1;
                        break;
                }
            }
        }
    };


    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // On API 23 and later, SignalStrength.getLevel is called directly; on older versions
            // getLteLevel is found by reflection. A failure in either branch records -1, and a
            // reflected result that is not an Integer keeps the previous level.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    mMobileSignalLevel = signalStrength.getLevel();
                } catch (Exception e) {
                    e.printStackTrace();
                    mMobileSignalLevel = -1;
                }
            } else {
                try {
                    // 反射机制来获取到手机的信号强度
                    Method getLteLevelMethod = signalStrength.getClass().getMethod("getLteLevel");
                    Object invoke = getLteLevelMethod.invoke(signalStrength);
                    if (invoke instanceof Integer) {
                        Integer integer = (Integer) invoke;
                        mMobileSignalLevel = integer;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mMobileSignalLevel = -1;
                }
            }
            super.onSignalStrengthsChanged(signalStrength);
        }
    };


    /**
     * Chooses by a case-insensitive match on the state string from SystemUtils.getNetState: "wifi"
     * returns the cached Wi-Fi level, "mobile" the cached mobile level, and anything else -1.
     */
    public int getSignalStrength(Activity activity) {
        netWorkType = SystemUtils.getNetState(mActivity);
        if (netWorkType.equalsIgnoreCase("wifi")) {
            return mWifiSignalLevel;
        } else if (netWorkType.equalsIgnoreCase("mobile")) {
            return mMobileSignalLevel;
        } else {
            return -1;
        }
    }
}
