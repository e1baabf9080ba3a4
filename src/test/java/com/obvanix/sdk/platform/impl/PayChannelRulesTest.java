/*
 * Drives the channel's pay entry with several server order strings and checks which ones reach the
 * UC SDK as pay requests, and with what parameters. It also checks how the UC account is cut from
 * a game uid. Each test starts from PayGame's reset state, because the pay assertions count every
 * request the UC SDK recorded.
 */
package com.obvanix.sdk.platform.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.testing.PayGame;
import com.obvanix.testing.UnityGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

/** ChannelAccessImpl.pay's rules: the order string the server made, split for UC, and the UC account in the game uid. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelRulesTest {
    @Before
    public void freshProcess() {
        PayGame.reset();
    }

    @Test
    public void theOrderStringSplitsIntoCpOrderIdNotifyUrlAndSignOrStopsThePay() {
        MainActivity game = PayGame.startGame();
        GoodsItem goods = new GoodsItem("Gems", "1", "id_gem", "gem", 6.5);
        InstanceCore.getChannelAccessible().pay(game, "cp1,http://127.0.0.1:18080/notify,sig1", goods);
        // An empty middle part still pays, but the request then has no notify URL at all.
        InstanceCore.getChannelAccessible().pay(game, "cp2,,sig2", goods);
        // Two parts here and four parts below both stop the pay, so only cp1 and cp2 show up among
        // the recorded requests.
        InstanceCore.getChannelAccessible().pay(game, "cp3,sig3", goods);
        InstanceCore.getChannelAccessible().pay(game, "cp4,http://x,sig4,extra", goods);
        // Lets the main looper run the pay work the four calls posted, before the recorded
        // requests are read.
        UnityGame.idle(100);

        List<SDKParams> orders = UCGameSdk.defaultSdk().getPayRequests();
        assertEquals(2, orders.size());
        assertEquals("cp1", orders.get(0).get("cpOrderId"));
        assertEquals("cp1", orders.get(0).get("callbackInfo"));
        assertEquals("http://127.0.0.1:18080/notify", orders.get(0).get("notifyUrl"));
        assertEquals("sig1", orders.get(0).get("sign"));
        assertEquals("MD5", orders.get(0).get("signType"));
        // The 6.5 price is sent with exactly two decimals.
        assertEquals("6.50", orders.get(0).get("amount"));
        assertEquals("cp2", orders.get(1).get("cpOrderId"));
        assertFalse(orders.get(1).containsKey("notifyUrl"));
        assertEquals("sig2", orders.get(1).get("sign"));
    }

    @Test
    public void theUcAccountIsTheGameUidAfterItsPrefix() {
        // In these cases the leading digit goes with a digit run of thirteen (8), fourteen (9) or
        // eleven (1) characters, and the account is only what follows that run.
        assertEquals("acc8", ChannelAccessImpl.getOpenIdByUserId("8" + "1234567890123" + "acc8"));
        assertEquals("acc9", ChannelAccessImpl.getOpenIdByUserId("9" + "12345678901234" + "acc9"));
        assertEquals("acc1", ChannelAccessImpl.getOpenIdByUserId("1" + "12345678901" + "acc1"));
    }
}
