/*
 * Follows a local notification from the game to the screen. With push on, login starts
 * PDPushService, and the game stores timed notifications through doAddLocalPush. The service posts
 * the one that is due and removes it from the store, tapping it opens the channel splash, and
 * clearLocalNotifications empties the store. The helpers here are shared with the other push
 * tests.
 */
package com.obvanix.sdk.third.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.third.push.Provider.PDPushResolverHelper;
import com.obvanix.sdk.third.push.service.PDPushService;
import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.testing.UnityGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class PushLocalNotificationTest {
    /**
     * Set only by tests that build the service, so tearDown knows there is one to stop.
     */
    private ServiceController<PDPushService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // The service's private Timer runs on its own thread; it is cancelled before destroy
            // so that no scheduled run outlives the test.
            Field timer = PDPushService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(service.get())).cancel();
            service.destroy();
        }
        UnityGame.restoreSettings();
    }

    /** Starts the application, the game and its login with push_flag=1, as a game that ships push would. */
    static MainActivity startWithPush() {
        UnityGame.setting("push_flag", "1");
        // Robolectric created the application before push_flag was set; running onCreate again
        // lets it start with push on.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity game = UnityGame.launch().get();
        game.Login("cp");
        UnityGame.await("onLoginSuccess");
        return game;
    }

    /**
     * Turns an epoch time into the local date, hour and minute strings that doAddLocalPush takes,
     * with no leading zeros and with the seconds dropped; 14:05:40 becomes "14" and "5".
     */
    static void addLocalPush(MainActivity game, String title, String text, long time) throws Exception {
        Date at = new Date(time);
        Method add = MainActivity.class.getDeclaredMethod("doAddLocalPush",
                String.class, String.class, String.class, String.class, String.class);
        add.setAccessible(true);
        add.invoke(game, title, text, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at),
                new SimpleDateFormat("H", Locale.US).format(at), new SimpleDateFormat("m", Locale.US).format(at));
    }

    /** The last start of this service the program asked Android for, or null. */
    static Intent startedService(Application app, Class<?> service) {
        Intent found = null;
        // Each getNextStartedService call removes that intent from the queue, so this loop drains
        // it and keeps the last match; a second call sees only services started after the first.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void theServiceStartedAfterLoginPostsEachNotificationAtItsTimeAndTheGameCanClearThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity game = startWithPush();
        // Runs the main looper for a second, so that the start of PDPushService after login is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = startedService(app, PDPushService.class);

        long now = System.currentTimeMillis();
        // Truncated to the minute, this one falls between one and sixty seconds ahead; the second
        // one is a day ahead.
        addLocalPush(game, "Energy full", "Come back and play", now + 60000);
        addLocalPush(game, "Daily gift", "Your gift is waiting", now + 24 * 3600000L);
        assertNotNull(started);
        PDPushResolverHelper store = new PDPushResolverHelper(app);
        assertEquals(2, store.queryNeedPushNotify(0, Long.MAX_VALUE).size());

        // Builds the service from the intent the program sent and delivers that intent to it.
        service = Robolectric.buildService(PDPushService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The post happens on the service's timer thread, so the test waits up to five seconds of
        // real time instead of idling a looper.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Energy full", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // A posted notification leaves the store, while the day-ahead one stays.
        List<PDPushDAO> left = store.queryNeedPushNotify(0, Long.MAX_VALUE);
        assertEquals(1, left.size());
        assertEquals("Daily gift", left.get(0).getTitle());

        // tapping the notification opens the game's launcher
        posted.get(0).contentIntent.send();
        UnityGame.idle(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obvanix.sdk.platform.impl.ChannelSplashActivity", opened.getComponent().getClassName());

        Method clear = MainActivity.class.getDeclaredMethod("clearLocalNotifications");
        clear.setAccessible(true);
        clear.invoke(game);
        assertTrue(store.queryNeedPushNotify(0, Long.MAX_VALUE).isEmpty());
    }
}
