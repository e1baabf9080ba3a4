package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvanix.PDUnitySDK.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program the way the phone does: the manifest's launcher activity, then the activity it
 * starts (MainActivity).
 */
public final class Launcher {
    private Launcher() {
    }

    /** Builds the launcher activity, follows the intent it starts to MainActivity and builds that. */
    public static ActivityController<MainActivity> start(Class<? extends Activity> launcher) {
        // Log output goes to standard out, where a failing run can be read.
        ShadowLog.stream = System.out;
        // Makes sure the platform server exists before the launcher's init calls it.
        UnityGame.server();
        // Unity messages from earlier launches are dropped, so waits match only this launch.
        UnityPlayer.clearSentMessages();
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A launcher that starts nothing fails here with its name, instead of later with a null
        // intent.
        if (next == null) {
            throw new AssertionError(launcher.getSimpleName() + " started no activity");
        }
        // MainActivity gets the launcher's intent, so any extras it set arrive as on a phone.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
