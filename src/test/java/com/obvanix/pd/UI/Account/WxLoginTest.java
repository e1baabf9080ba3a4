/*
 * Checks what happens when a WeChat login response reaches the games' wxapi.WXEntryActivity
 * classes. A good code logs in on the account server, saves the account in pd_account.db and sends
 * onLoginSuccess to Unity. A certification reply stays on the login screen. A cancel, a denial or
 * a reused code sends onLoginFailed. Each test opens PDSDKMainActivity first, then has
 * WeChat.answer deliver a SendAuth.Resp built by authResp. Codes come from
 * WxAccountRoutes.authorize for a random open id, so each test works with a new account.
 */
package com.obvanix.pd.UI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.WeChat;
import com.obvanix.platformserver.WxAccountRoutes;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.testing.UnityGame;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/** The WeChat login answer reaching a game's wxapi.WXEntryActivity, through the PD account classes to Unity. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Before
    public void startTheGame() {
        UnityGame.launch();
        // the account store binds to the first login screen's application; each test has a new one
        ReflectionHelpers.setStaticField(PDDBManager.class, "instance", null);
    }

    /**
     * Builds the auth response with a fixed state; errCode picks the path, and code is null in the
     * cancelled and denied cases.
     */
    static SendAuth.Resp authResp(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "pd_login";
        return resp;
    }

    @Test
    public void weixinCodeLogsInOnTheAccountServerSavesTheAccountAndUnityGetsTheToken() throws Exception {
        PDSDKMainActivity loginScreen = WeChat.openLoginScreen();
        // A random open id gives a new account on the account server for each run.
        String openId = "o" + UUID.randomUUID();
        String code = WxAccountRoutes.authorize(openId, "风神玩家");

        // Fully qualified because several games' activities share the simple name WXEntryActivity.
        com.obvanix.fengshen.wxapi.WXEntryActivity wx = WeChat.answer(
                com.obvanix.fengshen.wxapi.WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK, code));

        assertTrue(wx.isFinishing());
        JSONObject login = UnityGame.awaitJson("onLoginSuccess");
        JSONObject account = WxAccountRoutes.account(openId);
        // The token Unity gets must equal the one the account server issued for this open id.
        assertEquals(account.getString("token"), login.getString("token"));
        // validateInfo inside data is decrypted with DesUtil; the result is JSON carrying the user
        // id, nickname and account type.
        JSONObject info = new JSONObject(new DesUtil().decrypt(
                new JSONObject(login.getString("data")).getString("validateInfo")));
        assertEquals(account.getString("userid"), info.getString("userid"));
        assertEquals("风神玩家", info.getString("nickname"));
        assertEquals("wx_acc_type", info.getString("account_type"));
        assertTrue(loginScreen.isFinishing());
        assertEquals("0", com.obvanix.pd.utils.AASInnercontants.isRealName);

        // The saved account is read back from pd_account.db, opened read-only; the WeChat nickname
        // serves as account_name.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("pd_account.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT token, userid, account_type FROM account WHERE account_name = ?",
                new String[]{"风神玩家"})) {
            // moveToFirst returns false, failing the test, when no row has that name.
            assertTrue(c.moveToFirst());
            assertEquals(account.getString("token"), c.getString(0));
            assertEquals(account.getString("userid"), c.getString(1));
            assertEquals("wx_acc_type", c.getString(2));
        } finally {
            // Closed in finally, so the database is released even when an assertion fails.
            db.close();
        }
    }

    @Test
    public void certificationReplyHandsTheWeixinAccountToTheLoginScreen() throws Exception {
        PDSDKMainActivity loginScreen = WeChat.openLoginScreen();
        String openId = "o" + UUID.randomUUID();
        // Marks this open id as needing certification with flag "2" before its code is issued.
        WxAccountRoutes.requireCertification(openId, "2");
        String code = WxAccountRoutes.authorize(openId, "七侠");

        WeChat.answer(com.obvanix.qqh.wxapi.WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK, code));

        // Polls up to 200 times, 50 ms apart (about 10 s), until the login screen holds the
        // certification reply.
        for (int i = 0; i < 200 && loginScreen.certificationInfo == null; i++) {
            UnityGame.idle(50);
        }
        assertEquals("2", loginScreen.certificationInfo.getString("certification_flag"));
        assertEquals(openId, loginScreen.certificationInfo.getString("open_id"));
        assertFalse(loginScreen.certificationInfo.getString("open_token").isEmpty());
        // The screen stays open, no account is created, and no message whose name starts with
        // onLogin reaches Unity.
        assertFalse(loginScreen.isFinishing());
        assertNull(WxAccountRoutes.account(openId));
        for (String[] m : UnityPlayer.getSentMessages()) {
            assertFalse(m[1], m[1].startsWith("onLogin"));
        }
    }

    @Test
    public void cancelledWeixinLoginTellsUnityTheLoginFailedAndClosesTheScreen() throws Exception {
        PDSDKMainActivity loginScreen = WeChat.openLoginScreen();

        WeChat.answer(com.obvanix.yjqy.wxapi.WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_USER_CANCEL, null));

        JSONObject login = UnityGame.awaitJson("onLoginFailed");
        // A cancel gives state_code 301 and the token "errorToken".
        assertEquals(301, login.getInt("state_code"));
        assertEquals("errorToken", login.getString("token"));
        // A short idle lets the screen finish after the callback has been sent.
        UnityGame.idle(50);
        assertTrue(loginScreen.isFinishing());
    }

    @Test
    public void refusedWeixinLoginsFailAndCloseTheScreen() throws Exception {
        // WeChat denies the authorisation
        PDSDKMainActivity loginScreen = WeChat.openLoginScreen();
        WeChat.answer(com.obvanix.fengshen.wxapi.WXEntryActivity.class,
                authResp(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        // A denial gives the same 301 as a cancel.
        assertEquals(301, UnityGame.awaitJson("onLoginFailed").getInt("state_code"));
        UnityGame.idle(50);
        assertTrue(loginScreen.isFinishing());

        // the account server refuses a code that was used already
        String code = WxAccountRoutes.authorize("o" + UUID.randomUUID(), "重复");
        WeChat.openLoginScreen();
        WeChat.answer(com.obvanix.fengshen.wxapi.WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK, code));
        // The first use of the code succeeds; its success message is then cleared, so the wait
        // below sees only the second attempt.
        UnityGame.await("onLoginSuccess");
        UnityPlayer.clearSentMessages();
        loginScreen = WeChat.openLoginScreen();
        // The same code is sent a second time, and the server refuses it.
        WeChat.answer(com.obvanix.fengshen.wxapi.WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK, code));
        JSONObject login = UnityGame.awaitJson("onLoginFailed");
        assertEquals("errorToken", login.getString("token"));
        UnityGame.idle(50);
        assertTrue(loginScreen.isFinishing());
    }
}
