/*
 * Sends WeChat pay and share responses to two games' wxapi activities and checks the callback name
 * and state_code that Unity receives for success, cancel and failure. Pay answers go to
 * WXPayEntryActivity, which also shows a toast for each outcome. Share answers go to
 * WXEntryActivity and pass through the share callback the test installs. The @After step clears
 * that static callback so it does not carry into other tests.
 */
package com.obvanix.pd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvanix.pd.WeChat;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.PDShareUtils;
import com.obvanix.testing.UnityGame;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay and share answers reaching a game's wxapi activities, and from there Unity. */
@RunWith(RobolectricTestRunner.class)
public class WxPayShareTest {

    @Before
    public void startTheGame() {
        UnityGame.launch();
    }

    @After
    public void forgetTheShareCallback() {
        com.obvanix.hxsy.wxapi.WXEntryActivity.setMypdShareCallback(null);
    }

    /**
     * Only errCode varies between cases; the prepay id is the same each time.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201410272009395522657a690389285100";
        return resp;
    }

    @Test
    public void payAnswersReachUnityAsPaySuccessCancelAndFailed() throws Exception {
        com.obvanix.qqh.wxapi.WXPayEntryActivity pay =
                WeChat.answer(com.obvanix.qqh.wxapi.WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_OK));
        // ERR_OK maps to onPaySuccess with 100, ERR_USER_CANCEL to onPayCancel with 102 and
        // ERR_COMM to onPayFailed with 101, each with its own toast text.
        assertEquals(100, UnityGame.awaitJson("onPaySuccess").getInt("state_code"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        WeChat.answer(com.obvanix.qqh.wxapi.WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(102, UnityGame.awaitJson("onPayCancel").getInt("state_code"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        WeChat.answer(com.obvanix.qqh.wxapi.WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_COMM));
        assertEquals(101, UnityGame.awaitJson("onPayFailed").getInt("state_code"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAnswersReachUnityThroughTheChannelsShareCallback() throws Exception {
        // The share callback is installed before any share answer is delivered.
        com.obvanix.hxsy.wxapi.WXEntryActivity.setMypdShareCallback(PDShareUtils.getInstance());

        // One response object is reused; only errCode changes, and each answer builds a new
        // activity from it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        com.obvanix.hxsy.wxapi.WXEntryActivity wx = WeChat.answer(com.obvanix.hxsy.wxapi.WXEntryActivity.class, resp);
        // Share codes are 1200 for success, 1202 for cancel and 1201 for a denied authorisation.
        assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));
        assertTrue(wx.isFinishing());

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(com.obvanix.hxsy.wxapi.WXEntryActivity.class, resp);
        assertEquals(1202, UnityGame.awaitJson("onShareCancel").getInt("state_code"));

        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WeChat.answer(com.obvanix.hxsy.wxapi.WXEntryActivity.class, resp);
        assertEquals(1201, UnityGame.awaitJson("onShareFailed").getInt("state_code"));
    }
}
