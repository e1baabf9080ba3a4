// Stand-in for Tencent IM (com.tencent.imsdk): the served imsdk 5.1.62 aar is a Java layer over the native
// libImSDK.so, an Android-only library that can't run off a device (nor in the test JVM).
// A message: the elements added to it, in order.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }
}
