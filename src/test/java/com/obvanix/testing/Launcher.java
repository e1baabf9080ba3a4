package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the program the way the phone does: the manifest's launcher activity, then the activity it
 * starts (MainActivity). Also lets a test change a setting of assets/common.properties for itself
 * (PropertiesUtil keeps the file once read) and put it back afterwards.
 */
public final class Launcher {
    private static final Map<String, String> saved = new HashMap<>();

    private Launcher() {
    }

    /** Builds the launcher activity, follows the intent it starts to MainActivity and builds that. */
    public static ActivityController<MainActivity> start(Class<? extends Activity> launcher) {
        ShadowLog.stream = System.out;
        UnityGame.server();
        UnityPlayer.clearSentMessages();
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(launcher.getSimpleName() + " started no activity");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Sets a common.properties value (null removes it) until restoreSettings(). */
    public static void setting(String key, String value) {
        Properties common = common();
        if (!saved.containsKey(key)) {
            saved.put(key, common.getProperty(key));
        }
        if (value == null) {
            common.remove(key);
        } else {
            common.setProperty(key, value);
        }
    }

    public static void restoreSettings() {
        Properties common = common();
        for (Map.Entry<String, String> e : saved.entrySet()) {
            if (e.getValue() == null) {
                common.remove(e.getKey());
            } else {
                common.setProperty(e.getKey(), e.getValue());
            }
        }
        saved.clear();
    }

    @SuppressWarnings("unchecked")
    private static Properties common() {
        PropertiesUtil.getCommPro(RuntimeEnvironment.getApplication(), "debug_mode");
        try {
            Field cache = PropertiesUtil.class.getDeclaredField("cache");
            cache.setAccessible(true);
            return ((Map<String, Properties>) cache.get(null)).get("common.properties");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
