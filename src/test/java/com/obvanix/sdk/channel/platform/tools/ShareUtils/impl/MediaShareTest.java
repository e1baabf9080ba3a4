package com.obvanix.sdk.channel.platform.tools.ShareUtils.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.cn.phoenix.aligames.wxapi.WXEntryActivity;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSetup.ShadowWeiboSsoSdk.class, instrumentedPackages = "com.weibo.ssosdk")
public class MediaShareTest {

    @After
    public void tearDown() {
        MediaSetup.restore();
    }

    static String share(int platform, int type, String imagePath) throws Exception {
        return new JSONObject().put("Text", "come and play").put("Title", "Phoenix").put("Url", "http://127.0.0.1:18080/invite")
                .put("ImagePath", imagePath).put("shareType", type).put("sharePlatform", platform).toString();
    }

    static void doShare(MainActivity game, String json) {
        ReflectionHelpers.callInstanceMethod(game, "doShare", ReflectionHelpers.ClassParameter.from(String.class, json));
        UnityGame.idle(200);
    }

    /** Plays WeChat answering a share: its reply reaches the game's wxapi.WXEntryActivity through the open SDK. */
    static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=wx0123456789abcdef";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        UnityGame.idle(100);
    }

    @Test
    public void sharesToWeChatAndMomentsAndTellsUnityWhatWeChatAnswered() throws Exception {
        MediaSetup.shareOn("0");
        MediaSetup.installWeChat();
        MainActivity game = UnityGame.launch().get();

        doShare(game, share(1, 1, ""));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));

        doShare(game, share(2, 3, "/no/such/picture.png"));
        toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(1202, UnityGame.awaitJson("onShareCancel").getInt("state_code"));
    }
}
