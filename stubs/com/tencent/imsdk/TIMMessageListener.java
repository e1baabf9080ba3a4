// Stand-in for Tencent IM (com.tencent.imsdk): the served imsdk 5.1.62 aar is a Java layer over the native
// libImSDK.so, an Android-only library that can't run off a device (nor in the test JVM).
// Told of messages that arrive; returning true stops them going to the listeners added before it.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
