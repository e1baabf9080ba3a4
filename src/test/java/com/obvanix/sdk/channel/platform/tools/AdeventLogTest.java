/*
 * Follows one play session and waits for each step to appear in the MBI log as an adevent record,
 * whose field 16 holds the event name: login, startgame, levelup_12, tutorial_done and
 * online_minute_5. The private methods doSetExtData and printGameEventLog are called by
 * reflection. The main looper is advanced five minutes to reach the play-time event.
 */
package com.obvanix.sdk.channel.platform.tools;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdeventLogTest {
    static final String ROLE = "{\"RoleId\":\"r1\",\"GameUid\":\"u1\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\","
            + "\"ServerName\":\"S1\",\"GameName\":\"hero\",\"Balance\":\"0\",\"PartyName\":\"p\",\"VipLevel\":\"0\","
            + "\"PushInfo\":\"\",\"RoleCreateTime\":\"1700000000\"}";

    @Test
    public void loginEnteringTheGameLevellingUpAGameAdEventAndPlayTimeAreSentAsAdEvents() throws Exception {
        MainActivity game = UnityGame.launch().get();
        game.Login("cp");
        UnityGame.await("onLoginSuccess");
        // Besides the adevent record, login also writes a gameevent record with "5" in field 9.
        awaitLog("gameevent", 9, "5");
        awaitLog("adevent", 16, "login");

        game.GameStart(ROLE);
        awaitLog("adevent", 16, "startgame");

        Method ext = MainActivity.class.getDeclaredMethod("doSetExtData", String.class, String.class);
        ext.setAccessible(true);
        // The RoleLevel of 12 in the JSON becomes the suffix of levelup_12.
        ext.invoke(game, "{\"RoleId\":\"r1\",\"RoleLevel\":\"12\"}", "RoleLevelUp");
        awaitLog("adevent", 16, "levelup_12");

        Method print = MainActivity.class.getDeclaredMethod("printGameEventLog", String.class, String.class);
        print.setAccessible(true);
        // The game event ad_tutorial_done is logged as tutorial_done, without its ad_ prefix.
        print.invoke(game, "ad_tutorial_done", "");
        awaitLog("adevent", 16, "tutorial_done");

        // Running five minutes of queued main-looper time triggers the play-time event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        awaitLog("adevent", 16, "online_minute_5");
    }
}
