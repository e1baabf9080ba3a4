// Stand-in for Tencent IM (com.tencent.imsdk): the served imsdk 5.1.62 aar is a Java layer over the native
// libImSDK.so, an Android-only library that can't run off a device (nor in the test JVM).
// One element of a message, of the type it was made with.
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;

    protected TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
