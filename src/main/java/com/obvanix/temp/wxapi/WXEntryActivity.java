/*
 * Thin activity that forwards onCreate and onNewIntent, together with itself, to one static
 * PDWXEntryActivityImpl shared by every instance. Other code can set that impl's share callback
 * through a static method.
 */
package com.obvanix.temp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXEntryActivityImpl;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;

/**
 * 这是微信登录回调接口，此页面必须存在在APP中
 */
public class WXEntryActivity extends Activity {

    /**
     * The impl is static, so setMypdShareCallback can reach it before any activity exists, and its
     * state outlives a single activity instance.
     */
    private static PDWXEntryActivityImpl entryImpl = new PDWXEntryActivityImpl();
    private static String logTag = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (entryImpl == null) {
            Log.e(logTag, " onCreate mPDWXEntryActivityImpl is null ,return");
            this.finish();
        }
        entryImpl.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (entryImpl == null) {
            Log.e(logTag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            this.finish();
        }
        entryImpl.onNewIntent(this, intent);
    }

    /**
     * The callback is stored on the shared impl, so it applies to whichever instance of this
     * activity is running.
     */
    public static void setMypdShareCallback(PDShareCallBack pdShareCallback) {
        entryImpl.setMypdShareCallback(pdShareCallback);
    }
}
