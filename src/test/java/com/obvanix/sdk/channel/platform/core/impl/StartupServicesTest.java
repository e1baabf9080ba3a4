/*
 * Turns on TalkingData and Bugly in the settings and launches the game. It then checks that the
 * oaid upload is logged once startup work has run, and that Bugly reports under the configured app
 * id and the channel id. Bugly's user id must become the GameUid after Login and GameStart. The
 * default uncaught-exception handler is captured when the test object is built, and it is put back
 * in tearDown along with the settings.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore); // Bugly's handler ends the process on a crash
        UnityGame.restoreSettings();
    }

    @Test
    public void afterThePolicyTalkingDataStartsAndItsOaidIsUploadedAndBuglyReportsUnderTheChannelAndPlayer() {
        UnityGame.setting("TalkData_flag", "1");
        UnityGame.setting("bugly_flag", "1");
        MainActivity game = UnityGame.launch().get();

        // Advances the main looper five seconds so startup work posted with a delay has run before
        // the log is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitLog("oaid", 10, "1000");

        assertEquals("testbuglyappid", CrashReport.getAppID());
        assertEquals("1000000001", CrashReport.getAppChannel());
        game.Login("cp");
        // GameStart needs a signed-in player, so login must finish first.
        UnityGame.await("onLoginSuccess");
        game.GameStart("{\"RoleId\":\"r1\",\"GameUid\":\"player-9\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\","
                + "\"ServerName\":\"S1\",\"GameName\":\"hero\",\"Balance\":\"0\",\"PartyName\":\"p\",\"VipLevel\":\"0\","
                + "\"PushInfo\":\"\",\"RoleCreateTime\":\"1700000000\"}");
        UnityGame.idle(200);
        // Bugly's user id is the GameUid from GameStart, not the role id.
        assertEquals("player-9", CrashReport.getUserId());
    }
}
