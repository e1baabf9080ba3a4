// Stand-in for the private TIMChat UI's IMCallbackHandle (com.tencent.qcloud.ui), which no registry serves:
// holds the host's OnHandleImCallback.
package com.tencent.qcloud.ui;

public class IMCallbackHandle {
    private static OnHandleImCallback callback;

    public static void setCallback(OnHandleImCallback handleImCallback) {
        callback = handleImCallback;
    }
}
