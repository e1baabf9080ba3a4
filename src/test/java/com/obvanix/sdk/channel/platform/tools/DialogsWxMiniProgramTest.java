/*
 * Tests the "launchWxMinipram" ext-data request. With a corp id set, the SDK fetches a
 * mini-program config from the test server and asks the WeChat app to launch that mini program.
 * Without a corp id, it opens a browser URL built from settings instead. Setup stores the WeChat
 * key, guide id and open URL, and clears the recorded launch. Teardown restores the settings and
 * resets the server's dialog routes. A signed-in session and a GameStart call with role data come
 * before each request. The request itself goes through the private doSetExtData method by
 * reflection.
 */
package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.DialogRoutes;
import com.obvanix.testing.DialogsTestSupport;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DialogsWxMiniProgramTest {

    /** The WeChat app's signature, as the WeChat SDK checks it before talking to the app. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** Plays the WeChat app's side: records the mini-program launches the SDK asks it for. */
    public static class WeChatApp extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance received. setUp resets it so
         * that a launch from an earlier test cannot end the polling loop early.
         */
        static String[] lastLaunch;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only launch queries are recorded. Their selection arguments carry the launch
            // request: the app key, the original id, the page path with its query, a "0" and the
            // openlink.
            if (uri.getPath().endsWith("launchWXMiniprogram")) {
                lastLaunch = selectionArgs;
            }
            // No rows are returned; the test needs only the arguments the SDK passed in.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // The key "wx0123456789abcdef" is the app id that the WeChat launch later passes as its
        // first argument.
        UnityGame.setting("wx_key", "wx0123456789abcdef");
        UnityGame.setting("lbmini_Guide_id", "guide-7");
        // The open URL is used only on the browser path, where the guide id and the role id are
        // appended as query parameters.
        UnityGame.setting("lbmini_Open_url", "http://127.0.0.1:18080/mini/open");
        WeChatApp.lastLaunch = null;
    }

    @After
    public void restore() {
        UnityGame.restoreSettings();
        DialogRoutes.reset();
    }

    @Test
    public void launchWxMinipramFetchesTheConfigAndAsksWeChatToOpenTheMiniProgram() throws Exception {
        UnityGame.setting("lbmini_Cpid", "corp-1");
        // The config is keyed by the corp id, a slash and the guide key the game passes as ext
        // data: "corp-1" + "/" + "welfare".
        DialogRoutes.WX_MINI_CONFIGS.put("corp-1/welfare", new JSONObject().put("original_id", "gh_0a1b2c3d4e5f")
                .put("app_id", "wxminiapp01").put("app_path", "pages/guide/index").put("openlink", ""));
        // A package with this name and signature is installed so that the WeChat SDK's check of
        // the installed app succeeds.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Registers WeChatApp at the authority the WeChat SDK queries, so the launch request lands
        // in the query method above.
        Robolectric.setupContentProvider(WeChatApp.class, "com.tencent.mm.sdk.comm.provider");

        MainActivity activity = signIn();
        // The GameUid and RoleId given here end up in the mini-program path as userid=u1___r1.
        activity.GameStart("{\"RoleId\":\"r1\",\"GameUid\":\"u1\",\"ServerId\":\"s1\"}");
        setExtData(activity, "welfare", "launchWxMinipram");
        // The launch comes after an asynchronous config fetch, so the loop polls up to 200 times
        // with 10 ms of idle time between checks, about two seconds in all.
        for (int i = 0; i < 200 && WeChatApp.lastLaunch == null; i++) {
            UnityGame.idle(10);
        }
        assertNotNull(UnityGame.server().lastCall("/guide/conf"));
        // The path is app_path plus a query that joins GameUid and RoleId with three underscores,
        // then adds the guide key "welfare", an extend value and a biz_name. The final argument is
        // the config's empty openlink.
        assertArrayEquals(new String[]{"wx0123456789abcdef", "gh_0a1b2c3d4e5f",
                        "pages/guide/index?userid=u1___r1&guide_key=welfare&extend=testappkey&biz_name=PDUnitySDK", "0", ""},
                WeChatApp.lastLaunch);
    }

    @Test
    public void withoutACorpIdTheMiniProgramPageOpensInTheBrowser() throws Exception {
        // Clearing the corp id switches the request from the WeChat launch to the browser.
        UnityGame.setting("lbmini_Cpid", null);
        MainActivity activity = signIn();
        activity.GameStart("{\"RoleId\":\"r2\",\"GameUid\":\"u2\"}");
        // Takes the activity start that comes before the request, so the next start read is the
        // browser's.
        DialogsTestSupport.nextStarted(activity);
        setExtData(activity, "welfare", "launchWxMinipram");
        Intent browser = DialogsTestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL takes guide_key from lbmini_Guide_id ("guide-7") and roleid from
        // GameStart ("r2"); the ext data "welfare" does not appear in it.
        assertEquals("http://127.0.0.1:18080/mini/open?guide_key=guide-7&roleid=r2", browser.getDataString());
    }

    /**
     * Launches the game and logs in with an empty argument, returning only after onLoginSuccess
     * has reached Unity.
     */
    private static MainActivity signIn() {
        MainActivity activity = UnityGame.launch().get();
        activity.Login("");
        UnityGame.await("onLoginSuccess");
        return activity;
    }

    /** MainActivity.doSetExtData is private: Unity reaches it through JNI. */
    static String setExtData(MainActivity activity, String data, String type) throws Exception {
        // Looked up on MainActivity by its exact signature of two String parameters; the call
        // returns whatever string doSetExtData returns.
        Method m = MainActivity.class.getDeclaredMethod("doSetExtData", String.class, String.class);
        m.setAccessible(true);
        return (String) m.invoke(activity, data, type);
    }
}
