/*
 * Checks the rules AdeventUtils applies before it writes adevent records: register only on the
 * first login, numbered purchase events up to the fifth, VIP levels by total amount paid, remain
 * days, and level-ups. Each test counts the matching log records before it acts and compares
 * after, so records left by earlier launches do not affect the result. setUp removes the
 * first-login, purchase, VIP and remain-day keys from PlatformPropertySP, because these stored
 * values decide which events fire. tearDown empties two static lists in AdeventUtils by
 * reflection.
 */
package com.obvanix.sdk.channel.platform.tools;

import static com.obvanix.testing.MbiLogs.awaitLog;
import static com.obvanix.testing.MbiLogs.count;
import static org.junit.Assert.assertEquals;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.testing.UnityGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdeventRulesTest {
    /**
     * The index of the event name in a logged record's fields.
     */
    private static final int EVENT = 16;
    /**
     * The index of the remark field, which the purchase test reads for the order amount.
     */
    private static final int REMARK = 17;
    private MainActivity game;
    private final AdeventUtils adevent = AdeventUtils.getInstance();

    @Before
    public void setUp() {
        game = UnityGame.launch().get();
        for (String key : new String[]{AdeventUtils.ADEVENT_FIRSTLOGINTIMEKEY, AdeventUtils.ADEVENT_PURCHASE_COUNt,
                AdeventUtils.ADEVENT_PURCHASE_TOTALAMOUT, AdeventUtils.ADEVENT_FIRST_PURCHASE,
                "adevent_sp_viplevel_viplevel_1", "adevent_sp_viplevel_viplevel_2"}) {
            PlatformPropertySP.getInstance().remove(key);
        }
        // Days 1 to 31 cover every remain key the tests look at, including remain_31.
        for (int day = 1; day <= 31; day++) {
            PlatformPropertySP.getInstance().remove("pd_adevent_remain_" + day);
        }
    }

    @After
    public void tearDown() throws Exception {
        UnityGame.restoreSettings();
        // These static lists outlive a test in the same JVM, so they are cleared after each one.
        for (String list : new String[]{"mAdEventVipLevelList", "mAdEventGoodsItemList"}) {
            Field f = AdeventUtils.class.getDeclaredField(list);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
    }

    @Test
    public void theFirstLoginAlsoRegistersAndLaterLoginsOnlyLogIn() {
        int logins = count("adevent", EVENT, "login");
        int registers = count("adevent", EVENT, "register");
        adevent.onCallAnysis(AdeventUtils.ANALYSIS_LOGINCALLBACK_CODE, null);
        // With the first-login key removed in setUp, both calls add a login record, but only the
        // first call adds a register record.
        adevent.onCallAnysis(AdeventUtils.ANALYSIS_LOGINCALLBACK_CODE, null);
        assertEquals(logins + 2, count("adevent", EVENT, "login"));
        assertEquals(registers + 1, count("adevent", EVENT, "register"));
    }

    @Test
    public void paidOrdersAreCountedUpToTheFifthAndEachOneFinishesWithItsTotal() {
        GoodsItem twoGems = new GoodsItem("gem", "2", "g1", "reg1", 3.005);
        String[] counted = {"first_purchase", "second_purchase", "third_purchase", "fourth_purchase", "fifth_purchase"};
        int[] before = new int[counted.length];
        for (int i = 0; i < counted.length; i++) {
            before[i] = count("adevent", EVENT, counted[i]);
        }
        int finished = count("adevent", EVENT, "finish_order");
        // All six orders write finish_order, but only the first five get a numbered purchase
        // event, one each.
        for (int i = 0; i < 6; i++) {
            adevent.onCallAnysis(AdeventUtils.ANALYSIS_PAYCALLBACK_CODE, twoGems);
        }
        for (int i = 0; i < counted.length; i++) {
            assertEquals(counted[i], before[i] + 1, count("adevent", EVENT, counted[i]));
        }
        assertEquals(finished + 6, count("adevent", EVENT, "finish_order"));
        // The expected 6.01 equals 2 × 3.005 written with two decimals. The same value also
        // appears in the giftprice event name.
        assertEquals("6.01", awaitLog("adevent", EVENT, "first_purchase").fields[REMARK]);
        awaitLog("adevent", EVENT, "giftprice_6.01");
    }

    @Test
    public void vipLevelsAreReachedOnceEachByTheTotalPaidAndListedItemsAreReported() {
        // The thresholds are given out of order. The test expects viplevel_1 at a total of 6 and
        // viplevel_2 at 30, so they are matched from lowest to highest.
        UnityGame.setting("ad_viplevel_list", "30,6");
        UnityGame.setting("ad_items_list", "gift_pack1");
        // init runs again so that the two new settings are read.
        adevent.init(game, InstanceCore.getConfig());
        int gift = count("adevent", EVENT, "gift_pack1");
        int vip1 = count("adevent", EVENT, "viplevel_1");
        int vip2 = count("adevent", EVENT, "viplevel_2");

        // An itemId of pack1 is reported as the listed gift_pack1. The first 6 paid reaches
        // viplevel_1 only.
        adevent.onPrintAdGameEvent(game, "purchaseV2", "{\"price\":\"6\",\"itemId\":\"pack1\"}");
        assertEquals(gift + 1, count("adevent", EVENT, "gift_pack1"));
        assertEquals(vip1 + 1, count("adevent", EVENT, "viplevel_1"));
        assertEquals(vip2, count("adevent", EVENT, "viplevel_2"));

        // pack2 is not listed, so no gift event is sent. The total paid becomes 6 + 24 = 30, which
        // reaches viplevel_2 without sending viplevel_1 again.
        adevent.onPrintAdGameEvent(game, "purchaseV2", "{\"price\":\"24\",\"itemId\":\"pack2\"}");
        assertEquals(gift + 1, count("adevent", EVENT, "gift_pack1"));
        assertEquals(vip1 + 1, count("adevent", EVENT, "viplevel_1"));
        assertEquals(vip2 + 1, count("adevent", EVENT, "viplevel_2"));
    }

    @Test
    public void aRemainDayIsSentOnceFromTheSecondToTheThirtiethDayAfterTheFirstLogin() {
        // One day in milliseconds: 86,400,000.
        long day = 24 * 3600000L;
        ChannelGameInfo role = new ChannelGameInfo();
        int third = count("adevent", EVENT, "remain_3");
        // A first login two days ago gives remain_3, so the first-login day counts as day 1. The
        // second gameStarted adds nothing, because each day is sent once.
        PlatformPropertySP.SetValueFormSP(game, AdeventUtils.ADEVENT_FIRSTLOGINTIMEKEY, System.currentTimeMillis() - 2 * day);
        adevent.gameStarted(game, role);
        adevent.gameStarted(game, role);
        assertEquals(third + 1, count("adevent", EVENT, "remain_3"));

        int firstDay = count("adevent", EVENT, "remain_1");
        // A first login today is day 1, which is never sent.
        PlatformPropertySP.SetValueFormSP(game, AdeventUtils.ADEVENT_FIRSTLOGINTIMEKEY, System.currentTimeMillis());
        adevent.gameStarted(game, role);
        assertEquals(firstDay, count("adevent", EVENT, "remain_1"));

        int late = count("adevent", EVENT, "remain_31");
        // A first login 30 days ago would be day 31, which is past the last day sent.
        PlatformPropertySP.SetValueFormSP(game, AdeventUtils.ADEVENT_FIRSTLOGINTIMEKEY, System.currentTimeMillis() - 30 * day);
        adevent.gameStarted(game, role);
        assertEquals(late, count("adevent", EVENT, "remain_31"));

        // a first login in the previous year still counts whole days
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        lastYear.set(java.util.Calendar.MONTH, java.util.Calendar.DECEMBER);
        lastYear.set(java.util.Calendar.DAY_OF_MONTH, 31);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // If 31 December of last year is day 1, then today is DAY_OF_YEAR + 1. For example, on 5
        // January that gives remain_6.
        int expectedDay = now.get(java.util.Calendar.DAY_OF_YEAR) + 1;
        // This case is only checked early in the year, while the expected day is still within the
        // 30-day window.
        if (expectedDay <= 30) {
            int n = count("adevent", EVENT, "remain_" + expectedDay);
            PlatformPropertySP.SetValueFormSP(game, AdeventUtils.ADEVENT_FIRSTLOGINTIMEKEY, lastYear.getTimeInMillis());
            adevent.gameStarted(game, role);
            assertEquals(n + 1, count("adevent", EVENT, "remain_" + expectedDay));
        }
    }

    @Test
    public void onlyARoleLevelUpWithALevelIsSentAsLevelUp() {
        int level = count("adevent", EVENT, "levelup_7");
        // RoleLevel " 7 " with spaces is still sent as levelup_7, and the call returns null. The
        // CreateRole call is not sent, and neither is a JSON without RoleLevel, which returns an
        // empty string. That leaves exactly one new levelup_7.
        assertEquals(null, adevent.doSetExtData(game, "{\"RoleLevel\":\" 7 \"}", "RoleLevelUp"));
        assertEquals(null, adevent.doSetExtData(game, "{\"RoleLevel\":\"7\"}", "CreateRole"));
        assertEquals("", adevent.doSetExtData(game, "{\"Level\":\"7\"}", "RoleLevelUp"));
        assertEquals(level + 1, count("adevent", EVENT, "levelup_7"));
    }
}
