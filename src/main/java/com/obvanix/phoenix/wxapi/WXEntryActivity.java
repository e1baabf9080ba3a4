/*
 * Entry screen that passes its creation and new-intent events to one PDWXEntryActivityImpl, with
 * itself as the activity, so the real handling lives in that object. The delegate is static, so
 * every instance and the static share-callback setter reach the same object.
 */
package com.obvanix.phoenix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvanix.pd.api.PDWXEntryActivityImpl;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;

/**
 * 微信接口，这个的包名和 类名是固定的
 */
public class WXEntryActivity extends Activity{

    private static String tag = "WXEntryActivity";

    /**
     * Created once when the class loads and never reassigned here, so a share callback set on it
     * stays in place across instances of this activity.
     */
    private static PDWXEntryActivityImpl mPDWXEntryActivityImpl = new PDWXEntryActivityImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mPDWXEntryActivityImpl == null){
            Log.e(tag, " onCreate mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXEntryActivityImpl.onCreate(WXEntryActivity.this , savedInstanceState);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mPDWXEntryActivityImpl == null){
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
            finish();
        }
        mPDWXEntryActivityImpl.onNewIntent(WXEntryActivity.this ,intent);
    }

    /**
     * Static so a share callback can be set before any instance of this activity exists.
     */
    public static void setMypdShareCallback(PDShareCallBack pdShareCallback){
        if(mPDWXEntryActivityImpl == null){
            Log.e(tag, " onNewIntent mPDWXEntryActivityImpl is null ,return");
        }else{
            mPDWXEntryActivityImpl.setMypdShareCallback(pdShareCallback);
        }
    }

}
