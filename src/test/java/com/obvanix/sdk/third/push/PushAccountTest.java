/*
 * Checks, with push switched on, the cloud push token the game reads, the account binding, and how
 * the system notification switch is reported to the game.
 */
package com.obvanix.sdk.third.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PushAccountTest {

    @After
    public void tearDown() {
        UnityGame.restoreSettings();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGameGetsTheCloudPushTokenBindsItsAccountAndReadsTheSystemSwitch() throws Exception {
        MainActivity game = PushLocalNotificationTest.startWithPush();

        // getPushToken is private, so it is called by reflection.
        Method token = MainActivity.class.getDeclaredMethod("getPushToken");
        token.setAccessible(true);
        String pushToken = (String) token.invoke(game);
        // The token must be #APDP# followed by 32 lowercase hex characters; on failure the token
        // itself is the assertion message.
        assertTrue(pushToken, pushToken.matches("#APDP#[0-9a-f]{32}"));

        game.bindPushAccount("player-42");
        assertTrue(logged("bind account player-42 success"));

        // checkSystemPushFlag gives 1 while notifications are allowed and 0 after the shadow
        // NotificationManager turns them off.
        assertEquals(1, game.checkSystemPushFlag());
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(0, game.checkSystemPushFlag());
    }
}
