/*
 * A do-nothing AASAccessible. Every lifecycle, init, request and display method is empty. Only the
 * callback form of openCertification responds: it logs and reports success.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AASAccessible;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 不调用该方法，就不接入 安安分
 */
public  class AASBaseEmptyImpl implements AASAccessible {
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void init(Activity activity, PlatformConfig platformConfig, ChannelAccessible channelAccessible) {

    }

    @Override
    public void openCertification(Activity activity) {
    }

    //控制是否可以登陆
    @Override
    public void setLogin(Activity activity, boolean flag) {
    }

    @Override
    public void sendAasRequest(Activity activity, String type) {

    }

    @Override
    public void showAasForbidden(Activity activity, String forbiddentype, String msg) {

    }

    @Override
    public void openCertification(Activity activity, AssCertificationCallback assCertificationCallback) {
        PlatformLog.e(" aas empty Impy ! ,return success  callback");
        // A null callback is accepted, and then the only trace of the call is the log line.
        if(assCertificationCallback!=null){
            // Success is reported with code 0 and a fixed message, so callers go ahead as if
            // certification had passed.
            assCertificationCallback.onSuccess("空实现直接返回成功",0);
        }
    }
}
