/*
 * A Runnable that reports a SUCCESS share result through PlatformCallbackHandle when run; its held
 * outer object is not used by run.
 */
package com.obvanix.sdk.platform.impl;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

class ChannelAccessImplClosure2x1 implements Runnable {
    final Object outer;

    ChannelAccessImplClosure2x1(Object aOuter) {
        this.outer = aOuter;
    }

    @Override
    public void run() {
        PlatformCallbackHandle.callBackShare(Result.SUCCESS);
    }
}
