package com.obvanix.pd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays WeChat's part: answers the game's request the way the WeChat SDK carries a response to
 * {@code <game>.wxapi.WXEntryActivity} (an Intent built by MMessageActV2 whose extras are resp.toBundle),
 * which the game's activity hands to IWXAPI.handleIntent.
 */
public final class WeChat {
    private WeChat() {
    }

    /** Opens the PD login screen, as the platform does before it asks WeChat for a login. */
    public static PDSDKMainActivity openLoginScreen() {
        return Robolectric.buildActivity(PDSDKMainActivity.class).setup().get();
    }

    /** WeChat answers: the game's wxapi activity is started with the response and handles it. */
    public static <T extends Activity> T answer(Class<T> target, BaseResp resp) {
        // Carries the response the way the WeChat SDK does: the response's own fields plus the
        // token key.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The game package is the target's package without ".wxapi", for example
        // com.obvanix.qqh.wxapi becomes com.obvanix.qqh.
        args.targetPkgName = target.getPackage().getName().replace(".wxapi", "");
        args.targetClassName = target.getName();
        // The appid is the game's WeChat key from its PD info.
        args.content = "weixin://sendresp?appid=" + PDManager.getInstance().getPdInfo().getWxKey();
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        if (!MMessageActV2.send(app, args)) {
            throw new AssertionError("WeChat could not send the response");
        }
        // The Intent that MMessageActV2 started is the one the target activity is built with.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An activity missing from the manifest fails here with its name, before buildActivity is
        // reached.
        if (app.getPackageManager().resolveActivity(new Intent().setClassName(app, target.getName()), 0) == null) {
            throw new AssertionError(target.getName() + " is not declared in the manifest");
        }
        return Robolectric.buildActivity(target, intent).setup().get();
    }
}
