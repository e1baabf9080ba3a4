package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part in the tests: starts the platform-server stand-in, launches MainActivity and waits,
 * turning the main looper, for what the SDK sends to the game through UnitySendMessage.
 */
public final class UnityGame {
    private static final long WAIT_MS = 20000;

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
        ShadowLog.stream = System.out;
        server();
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
