package com.obvanix.sdk.third.plugin.ThirdPluginImpl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.impl.base.ThirdPluginEmptyImpl;
import com.obvanix.sdk.channel.platform.core.result.Result;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays, in the tests, a third plug-in with the optional members PDThirdPluginManager calls by name
 * (share to its own platform, image upload, anti-cheat token); no plug-in in the code has them.
 * Named in platform_third_plugin_list like the others.
 */
public class mediaplugin extends ThirdPluginEmptyImpl {
    /**
     * These fields are static because the manager makes the plug-in by name, and tests read and
     * set them on the class. Nothing here clears shared.
     */
    public static final List<String> shared = new ArrayList<>();
    public static String token;
    public static String uploadedImage;

    /**
     * data must be JSON with a "Text" string. Without one, this throws before any share result is
     * called back.
     */
    public void doShare(Activity activity, String data) throws Exception {
        shared.add(new JSONObject(data).getString("Text"));
        PlatformCallbackHandle.callBackShare(Result.SUCCESS);
    }

    /**
     * With no uploadedImage set, the result is FAILED with an empty path.
     */
    public void uploadImagePath(Activity activity) {
        PlatformCallbackHandle.callBackUploadImagePath(uploadedImage == null ? Result.FAILED : Result.SUCCESS,
                uploadedImage == null ? "" : uploadedImage);
    }

    /**
     * Returns null until a test sets token.
     */
    public String getHtpToken(Activity activity) {
        return token;
    }

    /**
     * A null token gives FAILED with "", so the callback never receives null.
     */
    public void getHtpTokenAsync(Activity activity) {
        PlatformCallbackHandle.callBackHtpTokenAsync(token == null ? Result.FAILED : Result.SUCCESS, token == null ? "" : token);
    }
}
