/*
 * Implements the customer-service interface with methods that accept their arguments and return at
 * once. Callers can run init, login, logout, user switching, both service screens and the
 * lifecycle hooks without any service behind them.
 */
package com.obvanix.sdk.channel.platform.core.impl.base;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.CustomerServiceApi;

public class CustomerServiceEmptyImpl implements CustomerServiceApi {
    @Override
    public void init(Activity act, PlatformConfig platformConfig) {

    }


    @Override
    public void login(Activity act) {

    }


    @Override
    public void logout(Activity act) {

    }


    @Override
    public void switchUser(Activity act) {

    }


    /**
     * Neither customer-service entry point opens anything or reports back, so a caller waiting on
     * either one gets no response.
     */
    @Override
    public void callCustomerService(Activity activity) {

    }


    @Override
    public void callCustomerServiceWeb(Activity activity) {

    }


    @Override
    public void onResume(Activity gameactivity) {

    }

    @Override
    public void onPause(Activity gameactivity) {

    }

}
