// Stand-in for the Shumeng (数盟) device-id SDK's Main (cn.shuzilm.core), which no registry serves:
// a trusted device fingerprint. Here the ids are hashes of what it is given (app key, channel, user,
// the device's ANDROID_ID and the settings from setConfig), answered to the Listener on a worker thread.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Main {
    private static String appKey;
    private static Context appContext;
    private static final Map<String, String> CONFIG = new TreeMap<String, String>();

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appKey = key;
    }

    public static void setConfig(String key, String value) {
        synchronized (CONFIG) {
            CONFIG.put(key, value);
        }
    }

    /** Query id of this device for the given channel and user. */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        answer(listener, "Q" + hash(appKey + "|" + androidId(context) + "|" + channel + "|" + message + "|" + option));
    }

    /** Label of this device: its model and a hash of the device and the settings. */
    public static void getDeviceLabel(int option, Listener listener) {
        String config;
        synchronized (CONFIG) {
            config = CONFIG.toString();
        }
        answer(listener, Build.MODEL + "_" + hash(appKey + "|" + androidId(appContext) + "|" + config + "|" + option));
    }

    /** Anonymous id of this device (the same for every app key). */
    public static void getOpenAnmsID(Context context, Listener listener) {
        answer(listener, "A" + hash(androidId(context)));
    }

    private static void answer(final Listener listener, final String result) {
        if (appKey == null) {
            throw new IllegalStateException("Main.init was not called");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.handler(result);
            }
        }, "shuzilm").start();
    }

    private static String androidId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
