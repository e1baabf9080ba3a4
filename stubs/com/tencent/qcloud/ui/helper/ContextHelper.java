// Stand-in for the private TIMChat UI's ContextHelper (com.tencent.qcloud.ui.helper), which no registry serves:
// the context the chat UI works in, set by the host.
package com.tencent.qcloud.ui.helper;

import android.content.Context;

public class ContextHelper {
    public static Context mContext;
}
