/*
 * A Runnable that reports a FAILED share result through PlatformCallbackHandle when run; its held
 * outer object is not used by run.
 */
package com.obvanix.sdk.platform.impl;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;

class ChannelAccessImplClosure1x2 implements Runnable {
    final Object outer;

    ChannelAccessImplClosure1x2(final Object outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        PlatformCallbackHandle.callBackShare(Result.FAILED);
    }
}
