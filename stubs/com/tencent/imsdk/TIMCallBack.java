// Stand-in for Tencent IM (com.tencent.imsdk): the served imsdk 5.1.62 aar is a Java layer over the native
// libImSDK.so, an Android-only library that can't run off a device (nor in the test JVM).
// Result of an IM call.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
