package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Plays Unity's part in the tests: starts the platform-server stand-in, launches MainActivity and waits,
 * turning the main looper, for what the SDK sends to the game through UnitySendMessage.
 */
public final class UnityGame {
    /**
     * Wall-clock limit for await(). On timeout the error lists every message the game got, to show
     * what came instead.
     */
    private static final long WAIT_MS = 20000;
    /**
     * Keeps only the first old value per key, so restoreSettings() goes back to the value before
     * the test's first change. A null means the key was absent.
     */
    private static final Map<String, String> changedSettings = new HashMap<>();

    private UnityGame() {
    }

    public static PlatformServer server() {
        try {
            return PlatformServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the server, launches MainActivity and waits for the SDK's init to succeed. */
    public static ActivityController<MainActivity> launch() {
        // Sends Android log output to the test console.
        ShadowLog.stream = System.out;
        server();
        // await() takes the first matching message since the last clear, so an onInitSuccess left
        // from an earlier launch would end the wait at once.
        UnityPlayer.clearSentMessages();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await("onInitSuccess");
        return controller;
    }

    /** Waits for the first message to the game with this callback name that arrived since the last clear. */
    public static String[] await(String method) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            for (String[] m : UnityPlayer.getSentMessages()) {
                if (m[1].equals(method)) {
                    return m;
                }
            }
            // Posted callbacks and network answers only reach the game while the main looper is
            // turned.
            idle(20);
        }
        StringBuilder got = new StringBuilder();
        for (String[] m : UnityPlayer.getSentMessages()) {
            got.append("\n  ").append(m[1]).append(' ').append(m[2]);
        }
        throw new AssertionError("the game got no " + method + "; it got:" + got);
    }

    /** The message's JSON ({state_code, message, data, ...}). */
    public static JSONObject awaitJson(String method) {
        try {
            return new JSONObject(await(method)[2]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the main looper for about this long, letting network answers arrive. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Runs every task now due on the main looper. The sleep gives background threads time
            // to post their answers. As a do-while, it turns the looper at least once even when ms
            // is 0.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Sets a common.properties value (null removes it) in PropertiesUtil's cache, which every reader of the file
     * goes through; returns the old value. restoreSettings() puts back all values changed since it last ran.
     */
    public static String setting(String key, String value) {
        // Called only for its side effect: the common.properties entry must be in the cache before
        // it is fetched below.
        PropertiesUtil.getCommPro(RuntimeEnvironment.getApplication(), key);
        Properties common = ReflectionHelpers.<Map<String, Properties>>getStaticField(PropertiesUtil.class, "cache")
                .get("common.properties");
        // Properties.remove and setProperty both return the previous value, which is null when the
        // key was absent.
        String old = (String) (value == null ? common.remove(key) : common.setProperty(key, value));
        if (!changedSettings.containsKey(key)) {
            changedSettings.put(key, old);
        }
        return old;
    }

    public static void restoreSettings() {
        // setting() records nothing here, because every key is already in the map. So the map is
        // not changed while it is iterated. A null value removes the key again.
        for (Map.Entry<String, String> e : changedSettings.entrySet()) {
            setting(e.getKey(), e.getValue());
        }
        changedSettings.clear();
    }
}
