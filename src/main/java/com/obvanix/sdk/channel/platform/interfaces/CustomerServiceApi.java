/*
 * Declares a customer-service component that is initialised with the PlatformConfig, follows
 * Activity pause and resume, is told of login, logout and user switches, and opens service through
 * callCustomerService or callCustomerServiceWeb.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public interface CustomerServiceApi {
    void init(Activity context, PlatformConfig config);
    void onPause(Activity context);
    void onResume(Activity context);
    void callCustomerService(Activity context);
    void login(Activity context);
    void logout(Activity context);
    void switchUser(Activity context);
    void callCustomerServiceWeb(Activity context);
}
