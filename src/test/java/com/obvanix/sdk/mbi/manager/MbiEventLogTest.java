/*
 * Checks the MBI logs a launch sends to the MbiRoutes stub: activation, start and language logs,
 * and the advertising events, each found by log type, field index and expected value through
 * awaitLog. Two game events sent through the private printGameEventLog arrive with the app key and
 * the remark in field 11. The valid-user log is scheduled on MBILogManager's executor about five
 * minutes after the start, so the test runs that queued task at once rather than wait.
 */
package com.obvanix.sdk.mbi.manager;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.MbiRoutes;
import com.obvanix.testing.UnityGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MbiEventLogTest {

    @Test
    public void theStartSendsItsLogsAndTheGamesTwoEventsReachTheLogServiceWithTheirIdAndRemark() throws Exception {
        MainActivity game = UnityGame.launch().get();

        // the first run's activation, each start's start, and the language event
        awaitLog("active", 10, "1001");
        awaitLog("adhttp", 0, "activate_android");
        awaitLog("adhttp", 0, "install_activate_android");
        awaitLog("start", 10, "1000");
        awaitLog("adhttp", 0, "start_activate_android");
        awaitLog("gameevent", 9, "SDKgamelanguage");
        awaitLog("adevent", 16, "activate");

        // printGameEventLog is private, so it is called by reflection with its two String
        // parameters.
        Method print = MainActivity.class.getDeclaredMethod("printGameEventLog", String.class, String.class);
        print.setAccessible(true);
        print.invoke(game, "30001", "{\"stage\":3}");
        print.invoke(game, "30002", "boss_killed");
        MbiRoutes.Log first = awaitLog("gameevent", 9, "30001");
        MbiRoutes.Log second = awaitLog("gameevent", 9, "30002");
        assertEquals("testappkey", first.appkey);
        // The remark is passed through as given, JSON text included, in field 11.
        assertEquals("{\"stage\":3}", first.fields[11]);
        assertEquals("boss_killed", second.fields[11]);

        // the valid-user log waits five minutes after the start
        if (!hasValidUserLog()) {
            // poolsch is a static ScheduledThreadPoolExecutor, read by reflection; peek gives the
            // task due first.
            Field pool = MBILogManager.class.getDeclaredField("poolsch");
            pool.setAccessible(true);
            RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>)
                    ((ScheduledThreadPoolExecutor) pool.get(null)).getQueue().peek();
            long delay = task.getDelay(TimeUnit.SECONDS);
            // A delay above four and at most five minutes shows the task is the one scheduled five
            // minutes after the start, with time already spent by the test taken off.
            assertTrue("delay " + delay, delay > 4 * 60 && delay <= 5 * 60);
            // Running the task on the test thread sends the valid-user log now; it is skipped if
            // that log has already arrived.
            task.run();
        }
        awaitLog("adhttp", 0, "validuser_android");
    }

    private static boolean hasValidUserLog() {
        for (MbiRoutes.Log log : MbiRoutes.logs("adhttp")) {
            if (log.fields[0].equals("validuser_android")) {
                return true;
            }
        }
        return false;
    }
}
