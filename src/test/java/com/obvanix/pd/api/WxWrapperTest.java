/*
 * Checks that the phoenix WXEntryActivity and the temp WXPayEntryActivity pass WeChat's answers
 * on, so that a login and a payment end as in the other games. The login ends in onLoginSuccess
 * with the server's token and a closed login screen. The payment ends in onPaySuccess with
 * state_code 100.
 */
package com.obvanix.pd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.WeChat;
import com.obvanix.platformserver.WxAccountRoutes;
import com.obvanix.testing.UnityGame;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/** The phoenix and temp wxapi activities, which hand WeChat's answers to PDWXEntryActivityImpl / PDWXPayEntryActivityImpl. */
@RunWith(RobolectricTestRunner.class)
public class WxWrapperTest {

    @Before
    public void startTheGame() {
        UnityGame.launch();
        // Clearing the singleton makes PDDBManager be created again for this test's application.
        ReflectionHelpers.setStaticField(PDDBManager.class, "instance", null);
    }

    @Test
    public void phoenixLoginAndTempPayRunThroughTheImpls() throws Exception {
        PDSDKMainActivity loginScreen = WeChat.openLoginScreen();
        String openId = "o" + UUID.randomUUID();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        // A code for a new random open id, so the server creates a new account.
        auth.code = WxAccountRoutes.authorize(openId, "凤凰");

        com.obvanix.phoenix.wxapi.WXEntryActivity wx =
                WeChat.answer(com.obvanix.phoenix.wxapi.WXEntryActivity.class, auth);

        assertTrue(wx.isFinishing());
        // The token Unity receives must be the one the server stored for this open id.
        assertEquals(WxAccountRoutes.account(openId).getString("token"),
                UnityGame.awaitJson("onLoginSuccess").getString("token"));
        assertTrue(loginScreen.isFinishing());

        // Only errCode is set on this pay response.
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        com.obvanix.temp.wxapi.WXPayEntryActivity payActivity =
                WeChat.answer(com.obvanix.temp.wxapi.WXPayEntryActivity.class, pay);
        assertEquals(100, UnityGame.awaitJson("onPaySuccess").getInt("state_code"));
        assertTrue(payActivity.isFinishing());
    }
}
