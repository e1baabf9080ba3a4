/*
 * Pins down the push rules. PushHelper turns the game's date, hour and minute into local epoch
 * time, or 0 when they are unreadable. A service poll posts, drops or keeps each stored
 * notification, and the wake broadcast starts PDPushService. doAddLocalPush and getPushToken must
 * store nothing and give no token for bad times or with push switched off. tearDown cancels the
 * service timer as PushLocalNotificationTest does.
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

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.third.push.Provider.PDPushResolverHelper;
import com.obvanix.sdk.third.push.service.PDPushService;
import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.sdk.third.push.utils.PushHelper;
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
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private ServiceController<PDPushService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            Field timer = PDPushService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(service.get())).cancel();
            service.destroy();
        }
        UnityGame.restoreSettings();
    }

    @Test
    public void theGameTimeIsADateAnHourAndAMinuteOfLocalTimeAndAnythingElseIsRejected() {
        Calendar expected = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expected value is the exact minute the
        // parser should return.
        expected.clear();
        expected.set(2027, Calendar.MARCH, 5, 9, 7);
        assertEquals(expected.getTimeInMillis(), (long) PushHelper.StringTimeToLocalTime("2027-03-05", "9", "7"));
        // Whitespace around each part is trimmed, and leading zeros are accepted.
        assertEquals(expected.getTimeInMillis(), (long) PushHelper.StringTimeToLocalTime(" 2027-03-05 ", "09", " 07"));

        // Each unreadable input gives 0 rather than an exception: hour 24, minute 60, a day
        // February lacks (so dates are not rolled over), words, and a null date.
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime("2027-03-05", "24", "0"));
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime("2027-03-05", "9", "60"));
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime("2027-02-30", "9", "7"));
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime("tomorrow", "9", "7"));
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime("2027-03-05", "nine", "7"));
        assertEquals(0L, (long) PushHelper.StringTimeToLocalTime(null, "9", "7"));
    }

    @Test
    public void eachPollPostsWhatIsDueWithinAMinuteDropsWhatWasMissedAndKeepsTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PDPushResolverHelper store = new PDPushResolverHelper(app);
        long now = System.currentTimeMillis();
        // Three notifications written straight to the store: ten minutes past, thirty seconds
        // ahead and a day ahead.
        store.addNotifyItem(item("missed", now - 10 * 60000));
        store.addNotifyItem(item("due", now + 30000));
        store.addNotifyItem(item("tomorrow", now + 24 * 3600000L));

        // The service is only created, with no start command, and the poll still runs.
        service = Robolectric.buildService(PDPushService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // After the first post, a short extra wait gives any further post a chance to show before
        // the count is checked.
        Thread.sleep(200);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("due", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The missed one was removed without being posted, the due one was removed after posting,
        // and only the day-ahead one remains.
        List<PDPushDAO> left = store.queryNeedPushNotify(0, Long.MAX_VALUE);
        assertEquals(1, left.size());
        assertEquals("tomorrow", left.get(0).getTitle());
    }

    private static PDPushDAO item(String title, long time) {
        PDPushDAO item = new PDPushDAO();
        item.setTitle(title);
        item.setContent(title);
        item.setTime(time);
        return item;
    }

    @Test
    public void theWakeActionStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to this package, so only the program's own receiver gets it.
        app.sendBroadcast(new Intent("com.obvanix.wake.gray").setPackage(app.getPackageName()));
        UnityGame.idle(50);
        assertNotNull(PushLocalNotificationTest.startedService(app, PDPushService.class));
    }

    @Test
    public void pastOrUnreadableTimesAreNotStoredAndWithPushOffNothingIsStoredNorAnyTokenGiven() throws Exception {
        MainActivity game = PushLocalNotificationTest.startWithPush();
        PDPushResolverHelper store = new PDPushResolverHelper(game);
        // Empties the store first, so nothing stored during login can hide what the adds below do.
        store.deleteAllNotifys();
        long now = System.currentTimeMillis();
        // This time is two minutes in the past; the next add has month 13, which the parser
        // rejects.
        PushLocalNotificationTest.addLocalPush(game, "past", "p", now - 120000);
        Method add = MainActivity.class.getDeclaredMethod("doAddLocalPush",
                String.class, String.class, String.class, String.class, String.class);
        add.setAccessible(true);
        add.invoke(game, "unreadable", "u", "2027-13-01", "9", "0");
        assertTrue(store.queryNeedPushNotify(0, Long.MAX_VALUE).isEmpty());

        // The setting changes after launch, so the test also shows that push_flag is read on each
        // call.
        UnityGame.setting("push_flag", "0");
        PushLocalNotificationTest.addLocalPush(game, "off", "o", now + 3600000L);
        assertTrue(store.queryNeedPushNotify(0, Long.MAX_VALUE).isEmpty());
        Method token = MainActivity.class.getDeclaredMethod("getPushToken");
        token.setAccessible(true);
        // With push off, the token is the empty string rather than null.
        assertEquals("", token.invoke(game));
    }
}
