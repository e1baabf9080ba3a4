package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import java.lang.reflect.Field;
import java.security.Permission;

/**
 * Helpers for the dialog and system-job tests: the web page a job opened, and a trap for the System.exit
 * the SDK calls when the player must quit.
 */
public final class DialogsTestSupport {
    private DialogsTestSupport() {
    }

    /** The next activity the given activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call takes one entry off the queue of started activities.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The action of the platform web page handed to PlatformBaseWebActivity last (its UserDefinedWebviewBaseImpl's mAction). */
    public static String webPageAction() {
        try {
            // mWebViewInterface is static, hence get(null). With no page handed over, this ends in
            // an AssertionError.
            Field f = PlatformBaseWebActivity.class.getDeclaredField("mWebViewInterface");
            f.setAccessible(true);
            Object page = f.get(null);
            Class<?> c = page.getClass();
            // mAction may be declared in a superclass, so the walk goes up. It returns null if no
            // class declares it.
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
            // Any reflection failure fails the test instead of returning a value.
            throw new AssertionError(e);
        }
    }

    /** Thrown instead of ending the test JVM when the SDK calls System.exit. */
    public static class ExitCalled extends SecurityException {
        /**
         * It is a SecurityException, the type checkExit may throw, so System.exit passes it up
         * through the SDK's code.
         */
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
        // The array lets the anonymous manager write the status.
        final Integer[] exit = {null};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Only the first status is kept. Later exits still throw.
                if (exit[0] == null) {
                    exit[0] = status;
                }
                // Throwing is what stops the exit from ending the test JVM.
                throw new ExitCalled(status);
            }

            // Every other permission is allowed, so the action runs as it would without a manager.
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
            // The earlier manager is restored even when the action throws something else.
            System.setSecurityManager(previous);
        }
        return exit[0];
    }
}
