package com.obvanix.sdk.mbi.util;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.testing.UnityGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MbiLogFormatTest {
    private Context context;
    private String realm;
    private String user;

    @Before
    public void setUp() {
        UnityGame.launch();
        context = MBIServiceManager.getContext();
        realm = MBILogManager.mAccount.getGamerealm();
        user = MBILogManager.mAccount.getUserid();
    }

    @After
    public void tearDown() {
        MBILogManager.mAccount.setGamerealm(realm);
        MBILogManager.mAccount.setUserid(user);
        UnityGame.restoreSettings();
    }

    @Test
    public void aGameEventIsTwelveFieldsWithTheGamesServerAndUserAndAnEmptyRemarkForNone() {
        MBILogManager.mAccount.setGamerealm("server-9");
        MBILogManager.mAccount.setUserid("user-9");
        String[] f = LogUtils.getGameEventContent(context, "", "40001", "note").split("\u0001", -1);
        assertEquals(12, f.length);
        assertEquals("testcmbikey", f[0]);
        assertEquals("1.0", f[1]);
        assertEquals("android", f[2]);
        assertEquals("server-9", f[3]);
        assertEquals("100001", f[4]);
        assertEquals(SystemUtils.getDeviceId(context), f[5]);
        assertEquals("user-9", f[6]);
        assertEquals("V" + SystemUtils.getAppVersionName(context), f[7]);
        assertTrue(f[8], f[8].matches("20\\d{12}"));
        assertEquals("40001", f[9]);
        assertEquals(SystemUtils.getProduct() + " " + SystemUtils.getModel(), f[10]);
        assertEquals("note", f[11]);

        UnityGame.setting("event_os", "harmony");
        MBILogManager.printGameEventLog(context, "40002", null);
        String[] sent = awaitLog("gameevent", 9, "40002").fields;
        assertEquals("harmony", sent[2]);
        assertEquals("", sent[11]);
    }

    @Test
    public void anAdEventIsEighteenFieldsEndingWithTheEventAndItsRemark() {
        String[] f = LogUtils.getAdEventContent(context, "levelup_5", "r").split("\u0001", -1);
        assertEquals(18, f.length);
        assertTrue(f[0], f[0].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(SystemUtils.getDeviceId(context), f[1]);
        assertEquals("100001", f[2]);
        assertEquals("1000", f[10]);
        assertEquals("android", f[12]);
        assertEquals("levelup_5", f[16]);
        assertEquals("r", f[17]);
    }
}
