package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Helpers for the dialog and system-job tests: settings of common.properties switched on for one test
 * (PropertiesUtil caches the file once per run, so they are set in its cache and put back afterwards),
 * the web page a job opened, and a trap for the System.exit the SDK calls when the player must quit.
 */
public final class DialogsTestSupport {
    private static final Map<String, String> changed = new HashMap<>();

    private DialogsTestSupport() {
    }

    /** Sets a common.properties value (null removes it) until {@link #restoreSettings()}. */
    public static void setting(String key, String value) {
        Properties properties = commonProperties();
        if (!changed.containsKey(key)) {
            changed.put(key, properties.getProperty(key));
        }
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public static void restoreSettings() {
        Properties properties = commonProperties();
        for (Map.Entry<String, String> e : changed.entrySet()) {
            if (e.getValue() == null) {
                properties.remove(e.getKey());
            } else {
                properties.setProperty(e.getKey(), e.getValue());
            }
        }
        changed.clear();
    }

    @SuppressWarnings("unchecked")
    private static Properties commonProperties() {
        try {
            Application app = RuntimeEnvironment.getApplication();
            PropertiesUtil.getCommPro(app, "debug_mode");
            Field cache = PropertiesUtil.class.getDeclaredField("cache");
            cache.setAccessible(true);
            return ((Map<String, Properties>) cache.get(null)).get("common.properties");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The action of the platform web page handed to PlatformBaseWebActivity last (its UserDefinedWebviewBaseImpl's mAction). */
    public static String webPageAction() {
        try {
            Field f = PlatformBaseWebActivity.class.getDeclaredField("mWebViewInterface");
            f.setAccessible(true);
            Object page = f.get(null);
            Class<?> c = page.getClass();
            while (c != null) {
                try {
                    Field action = c.getDeclaredField("mAction");
                    action.setAccessible(true);
                    return (String) action.get(page);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Thrown instead of ending the test JVM when the SDK calls System.exit. */
    public static class ExitCalled extends SecurityException {
        public final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * Runs the action with System.exit trapped (the call throws ExitCalled, which callers in between may
     * swallow); returns the status of the first exit it called, or null.
     */
    @SuppressWarnings("removal")
    public static Integer trapExit(Runnable action) {
        final Integer[] exit = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (exit[0] == null) {
                    exit[0] = status;
                }
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            action.run();
        } catch (ExitCalled e) {
            // the exit is recorded
        } finally {
            System.setSecurityManager(previous);
        }
        return exit[0];
    }
}
