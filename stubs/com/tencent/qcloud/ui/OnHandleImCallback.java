// Stand-in for the private TIMChat UI's OnHandleImCallback (com.tencent.qcloud.ui), which no registry serves:
// the host's hook called when the chat UI starts.
package com.tencent.qcloud.ui;

public interface OnHandleImCallback {
    void CallbackImStart(String result);
}
