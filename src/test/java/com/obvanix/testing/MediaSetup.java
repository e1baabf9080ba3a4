package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.ReflectResultToGame;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.PDShareUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Test helpers for the share and media jobs: settings switched on for one test, the phone's WeChat, QQ
 * and Weibo apps made present, and the results the SDK hands to the game recorded.
 */
public final class MediaSetup {

    /** WeChat's public signing certificate, which the WeChat open SDK checks before it talks to the app. */
    static final String WECHAT_CERT =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    /**
     * Synchronized because callbacks may add results on another thread while awaitResult reads
     * them.
     */
    private static final List<JSONObject> results = Collections.synchronizedList(new ArrayList<JSONObject>());

    private MediaSetup() {
    }

    /**
     * Share switched on (share_flag=1) over the shipped settings and the apps' keys in them, the system chooser
     * too when shareIntentFlag is "1"; the share tool's switches as a fresh process has them.
     */
    public static void shareOn(String shareIntentFlag) {
        UnityGame.setting("share_flag", "1");
        // Any value but "1" leaves shareIntent_flag as shipped. A null flag throws here.
        if (shareIntentFlag.equals("1")) {
            UnityGame.setting("shareIntent_flag", shareIntentFlag);
        }
        // PDShareUtils keeps these switches in static fields that outlive a test, so they are set
        // back to true.
        ReflectionHelpers.setStaticField(PDShareUtils.class, "isNeedShare", true);
        ReflectionHelpers.setStaticField(PDShareUtils.class, "isNeedChannelShare", true);
    }

    /** Puts back every setting changed by UnityGame.setting() and the result callback. */
    public static void restore() {
        UnityGame.restoreSettings();
        // The default callback returns, so later results no longer land in this list.
        PlatformCallbackHandle.setCallback(new ReflectResultToGame());
        results.clear();
        // FileProvider caches each authority's roots; every test has its own data directory
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Records every result the SDK hands to the game (also those MainActivity doesn't pass to Unity). */
    public static void recordResults() {
        results.clear();
        // Each result is forwarded to the default callback as well, so the game still receives it.
        final OnHandleCallback game = new ReflectResultToGame();
        PlatformCallbackHandle.setCallback(new OnHandleCallback() {
            @Override
            public void onCommonResult(String resultData) {
                try {
                    // A result that is not JSON throws on the thread that delivered it.
                    results.add(new JSONObject(resultData));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                game.onCommonResult(resultData);
            }

            @Override
            public void onPlatformConfig(PlatformConfig platformConfig) {
                // Platform config is only forwarded, never recorded.
                game.onPlatformConfig(platformConfig);
            }
        });
    }

    /** Waits for the recorded result with this state code. */
    public static JSONObject awaitResult(int stateCode) {
        // Waits at most 20 seconds. The earliest recorded result with the code is returned.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // A synchronized list must be locked by hand while it is iterated.
            synchronized (results) {
                for (JSONObject r : results) {
                    // optInt gives 0 when state_code is missing, so awaitResult(0) also matches
                    // such results.
                    if (r.optInt("state_code") == stateCode) {
                        return r;
                    }
                }
            }
            UnityGame.idle(20);
        }
        throw new AssertionError("no result " + stateCode + "; got " + results);
    }

    /** WeChat installed, signed by Tencent, supporting content-uri images. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package's signature is built from the hex certificate above.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Registers the package so lookups by the name com.tencent.mm find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** QQ installed, taking shares (ACTION_SEND). */
    public static void installQQ() {
        // QQ's share activity must both exist and declare ACTION_SEND with text/plain for a share
        // query to find it.
        ComponentName share = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // The type is well formed, so the catch only turns the checked exception into a test
            // failure.
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /** Weibo installed: its SDK identity service answers. */
    public static void installWeibo() {
        // The identity service must exist and answer its action for Weibo to count as installed.
        ComponentName identity = new ComponentName("com.sina.weibo", "com.sina.weibo.business.RemoteSSOService");
        IntentFilter filter = new IntentFilter("com.sina.weibo.action.sdkidentity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(identity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(identity, filter);
    }

    /**
     * The Weibo SDK's sign-on helper loads the phone's native library "sharewind" and signs the visitor in
     * at login.sina.com.cn: neither exists in a test, so registering the app records the config only.
     */
    @Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
    public static class ShadowWeiboSsoSdk {
        /**
         * An empty static initializer keeps class loading from reaching for the native library.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Visitor login does nothing and never calls the listener back.
         */
        @Implementation
        protected void visitorLogin(com.weibo.ssosdk.VisitorLoginListener listener) {
        }
    }
}
