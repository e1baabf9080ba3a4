/*
 * Thin activity that forwards onCreate and onNewIntent, together with itself, to one static
 * PDWXPayEntryActivityImpl shared by every instance.
 */
package com.obvanix.temp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXPayEntryActivityImpl;

public class WXPayEntryActivity extends Activity {

    /**
     * The impl is created when the class loads and shared across instances, so any state it keeps
     * outlives a single activity.
     */
    private static PDWXPayEntryActivityImpl payEntryImpl = new PDWXPayEntryActivityImpl();
    private static String logTag = "WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (payEntryImpl == null) {
            Log.e(logTag, " onCreate mPDWXEntryActivityImpl is null ,return");
            this.finish();
        }
        payEntryImpl.onCreate(this, savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (payEntryImpl == null) {
            Log.e(logTag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            this.finish();
        }
        payEntryImpl.onNewIntent(this, intent);
    }
}
