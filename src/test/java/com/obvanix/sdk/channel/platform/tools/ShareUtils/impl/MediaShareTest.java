/*
 * Tests shares that MainActivity's private doShare method sends to WeChat, Weibo, QQ and the
 * system chooser. MediaSetup installs the target apps and chooses the share mode. share() builds
 * the game's JSON request. WeChat's reply is played through its open SDK into WXEntryActivity,
 * while Weibo and QQ reply through activity results. Each test checks the intent handed to the
 * other app and the state_code Unity receives: 1200 for success, 1201 for failure and 1202 for
 * cancel.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.cn.phoenix.aligames.wxapi.WXEntryActivity;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.unity3d.player.UnityPlayer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

    @After
    public void tearDown() {
        MediaSetup.restore();
    }

    /**
     * Builds the request JSON with fixed text, title and URL. Platform codes used in these tests:
     * 0 picker, 1 WeChat chat, 2 WeChat timeline, 3 Weibo, 5 QQ, 6 QZone. shareType 2 is a picture
     * share.
     */
    static String share(int platform, int type, String imagePath) throws Exception {
        return new JSONObject().put("Text", "come and play").put("Title", "Phoenix").put("Url", "http://127.0.0.1:18080/invite")
                .put("ImagePath", imagePath).put("shareType", type).put("sharePlatform", platform).toString();
    }

    static void doShare(MainActivity game, String json) {
        // Called by reflection because doShare is private, then waits 200 ms so the asynchronous
        // share work has started the next activity before anyone asserts.
        ReflectionHelpers.callInstanceMethod(game, "doShare", ReflectionHelpers.ClassParameter.from(String.class, json));
        UnityGame.idle(200);
    }

    /** Plays WeChat answering a share: its reply reaches the game's wxapi.WXEntryActivity through the open SDK. */
    static void weChatAnswers(int errCode) {
        // The response's error code is written into a bundle, which the open SDK carries to the
        // entry activity.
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
        // Robolectric records the intent that send() starts instead of delivering it, so the test
        // takes it from the application's started activities.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolving the intent against the package manager fails unless WXEntryActivity is
        // declared in the manifest.
        assertNotNull("the app's wxapi.WXEntryActivity is declared in the manifest",
                reply.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0));
        // Builds WXEntryActivity with the reply intent so it handles the response and reports the
        // result to Unity.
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
        // Platform 1 uses the chat scene; the scene travels as an int extra on the intent to
        // WeChat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));

        // Unlike a picture share with a missing file, this shareType 3 request to the timeline
        // still reaches WeChat.
        doShare(game, share(2, 3, "/no/such/picture.png"));
        toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A user cancel in WeChat is reported as onShareCancel with 1202.
        assertEquals(1202, UnityGame.awaitJson("onShareCancel").getInt("state_code"));

        doShare(game, share(1, 1, ""));
        // Takes the started intent out of the list, so it does not linger for later reads.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertEquals(1201, UnityGame.awaitJson("onShareFailed").getInt("state_code"));
    }

    /**
     * Writes a real 4×4 PNG, so code that decodes the picture gets a valid image.
     */
    static File picture(Activity game) throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void thePickerOffersWeiboAndWeChatAndTheChosenWeiboShareReportsBack() throws Exception {
        MediaSetup.shareOn("0");
        MediaSetup.installWeibo();
        MainActivity game = UnityGame.launch().get();

        // Platform 0 opens a picker dialog instead of sharing directly; with only Weibo installed,
        // its grid still lists three entries.
        doShare(game, share(0, 2, picture(game).getAbsolutePath()));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        GridView grid = picker.findViewById(game.getResources().getIdentifier("pd_share_grideview", "id", game.getPackageName()));
        assertEquals(3, grid.getAdapter().getCount());
        // Clicks the first entry, which in this setup leads to Weibo and closes the picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UnityGame.idle(200);

        assertFalse(picker.isShowing());
        Intent toWeibo = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo.sdk.share.ShareTransActivity", toWeibo.getComponent().getClassName());
        MultiImageObject images = toWeibo.getParcelableExtra("_weibo_message_multi_image");
        Uri image = images.imageList.get(0);
        // The picture reaches Weibo as a content URI from the app's share provider, not as a file
        // path.
        assertEquals("com.obvanix.cn.phoenix.aligames.PlatformShareProvider", image.getAuthority());
        // A result carrying error code 0 in _weibo_resp_errcode is reported as success.
        shadowOf(game).receiveResult(toWeibo, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));
    }

    @Test
    public void sharesToQQAndQZoneAndTellsUnityWhatQQAnswered() throws Exception {
        MediaSetup.shareOn("0");
        MediaSetup.installQQ();
        MainActivity game = UnityGame.launch().get();

        // For QQ, an http image path is passed on unchanged as the imageUrl extra.
        doShare(game, share(5, 3, "http://127.0.0.1:18080/icon.png"));
        Intent toQQ = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("http://127.0.0.1:18080/icon.png", toQQ.getStringExtra("imageUrl"));
        shadowOf(game).receiveResult(toQQ, Activity.RESULT_OK, new Intent());
        assertEquals(1200, UnityGame.awaitJson("onShareSuccess").getInt("state_code"));

        doShare(game, share(6, 1, picture(game).getAbsolutePath()));
        Intent toQZone = shadowOf(game).getNextStartedActivityForResult().intent;
        // The QZone text is the title, a newline, then the text.
        assertEquals("Phoenix\ncome and play", toQZone.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(toQZone, Activity.RESULT_CANCELED, null);
        assertEquals(1202, UnityGame.awaitJson("onShareCancel").getInt("state_code"));
    }

    @Test
    public void theSystemChooserSharesTextAndPictures() throws Exception {
        // Mode "1" sends shares through the system chooser.
        MediaSetup.shareOn("1");
        MainActivity game = UnityGame.launch().get();

        doShare(game, share(1, 1, ""));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the request's Text.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", text.getStringExtra(Intent.EXTRA_TEXT));
        // With the chooser, success is reported without any result from the chosen app.
        UnityGame.await("onShareSuccess");

        UnityPlayer.clearSentMessages();
        doShare(game, share(3, 2, picture(game).getAbsolutePath()));
        Intent picture = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // A picture goes to the chooser as a stream URI from the share provider, and the next line
        // checks that it can be opened for reading.
        assertEquals("com.obvanix.cn.phoenix.aligames.PlatformShareProvider", stream.getAuthority());
        assertNotNull(game.getContentResolver().openInputStream(stream));
        UnityGame.await("onShareSuccess");
    }
}
