/*
 * Payment entry screen that hands its creation and new-intent events to one static
 * PDWXPayEntryActivityImpl, with itself as the activity, so the result handling stays in that
 * object.
 */
package com.obvanix.phoenix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXPayEntryActivityImpl;

public class WXPayEntryActivity extends Activity{

    private static String tag = "WXPayEntryActivity";

    /**
     * Created once at class load and shared by every instance of this activity; nothing here
     * replaces it.
     */
    private static PDWXPayEntryActivityImpl mPDWXPayEntryActivityImpl = new PDWXPayEntryActivityImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mPDWXPayEntryActivityImpl == null){
            Log.e(tag, " onCreate mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXPayEntryActivityImpl.onCreate(WXPayEntryActivity.this , savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mPDWXPayEntryActivityImpl == null){
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXPayEntryActivityImpl.onNewIntent(WXPayEntryActivity.this ,intent);
    }

}
