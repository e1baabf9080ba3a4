/*
 * Checks the JSON strings ResultHandle builds for the game and the codes and messages
 * PlatformMessage maps results to. getCommonResult puts its data text back as a string whether or
 * not it is JSON, and adds a static InstanceCore flag for the init code. getLoginResult puts
 * token, channel_id and opcode in the open. It also puts a validateInfo, encrypted with DesUtil,
 * inside data, which the test decrypts again.
 */
package com.obvanix.sdk.channel.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.core.result.ResultHandle;
import com.obvanix.sdk.channel.platform.tools.DesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result JSON the game gets (ResultHandle) and the state codes of PlatformMessage. */
@RunWith(RobolectricTestRunner.class)
public class AccountResultRulesTest {

    @Test
    public void commonResultKeepsJsonDataAsTextAndMarksTheInitWithTheReviewFlag() throws Exception {
        // The flag is static, so the finally sets it back to 0 even when an assertion fails.
        InstanceCore.setIsReview(1);
        try {
            // 400 is the init success code, and data {"a":1} comes back as the same text, not as
            // an object.
            JSONObject init = new JSONObject(ResultHandle.getCommonResult(400, "ok", "{\"a\":1}"));
            assertEquals("{\"a\":1}", init.getString("data"));
            assertEquals(1, init.getInt("isReview"));
        } finally {
            InstanceCore.setIsReview(0);
        }
        // Code 901, with the flag back at 0, gets no extra key.
        JSONObject list = new JSONObject(ResultHandle.getCommonResult(901, "ok", "[1,2]"));
        assertEquals("[1,2]", list.getString("data"));
        assertFalse(list.has("isReview"));
        assertEquals("plain", new JSONObject(ResultHandle.getCommonResult(902, "no", "plain")).getString("data"));
    }

    @Test
    public void loginResultCarriesTheTokenOpenlyAndTheLoginEncryptedForTheServer() throws Exception {
        // The config built from the application must be set first; the signed login's app_key
        // comes from it.
        InstanceCore.setConfig(PlatformConfig.build(RuntimeEnvironment.getApplication()));
        Bundle b = new Bundle();
        b.putString("token", "sid-1");
        b.putString("oid", "sid-1");
        b.putString("channel_id", "1000000001");
        b.putString("opcode", "10001");
        JSONObject login = new JSONObject(ResultHandle.getLoginResult(300, "登录成功", b));
        assertEquals("sid-1", login.getString("token"));
        assertEquals("1000000001", login.getString("channel_id"));
        assertEquals("10001", login.getString("opcode"));

        String validateInfo = new JSONObject(login.getString("data")).getString("validateInfo");
        // validateInfo decrypts to JSON holding oid, app_key, channel_id and system; opcode
        // travels only in the open.
        JSONObject signed = new JSONObject(new DesUtil().decrypt(validateInfo));
        assertEquals("sid-1", signed.getString("oid"));
        assertEquals("testappkey", signed.getString("app_key"));
        assertEquals("1000000001", signed.getString("channel_id"));
        assertEquals("android", signed.getString("system"));
        assertFalse(signed.has("opcode"));

        // a refused sign-in has no login to carry
        JSONObject failed = new JSONObject(ResultHandle.getLoginResult(301, "登录失败", null));
        assertFalse(failed.has("token"));
        assertFalse(failed.has("data"));
    }

    @Test
    public void eachResultHasItsOwnCodeAndMessage() {
        assertEquals(300, PlatformMessage.getLoginCode(Result.SUCCESS));
        assertEquals(301, PlatformMessage.getLoginCode(Result.FAILED));
        assertEquals(302, PlatformMessage.getLoginCode(Result.CANCEL));
        assertEquals(200, PlatformMessage.getLogoutCode(Result.SUCCESS));
        // Logout has failed at 202 and cancel at 201, the reverse of the login order.
        assertEquals(202, PlatformMessage.getLogoutCode(Result.FAILED));
        assertEquals(201, PlatformMessage.getLogoutCode(Result.CANCEL));
        assertEquals(1103, PlatformMessage.getExitCode(Result.SUCCESS));
        assertEquals(1104, PlatformMessage.getExitCode(Result.FAILED));
        // An exit cancel has no code of its own and gives −1.
        assertEquals(-1, PlatformMessage.getExitCode(Result.CANCEL));
        assertEquals(400, PlatformMessage.getInitCode(Result.SUCCESS));
        assertEquals(401, PlatformMessage.getInitCode(Result.FAILED));
        // getInitCode refuses CANCEL by throwing IllegalArgumentException.
        try {
            PlatformMessage.getInitCode(Result.CANCEL);
            fail("an init can't be cancelled");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("取消登录", PlatformMessage.getContentByCode(302));
        assertEquals("TOKEN校验失败", PlatformMessage.getContentByCode(902));
        // A code with no message gives an empty string.
        assertTrue(PlatformMessage.getContentByCode(-1).isEmpty());
    }
}
