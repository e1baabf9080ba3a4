// Stand-in for the private TIMChat UI's ImGetResources (com.tencent.qcloud.ui), which no registry serves:
// keeps the context the chat UI looks its resources up with.
package com.tencent.qcloud.ui;

import android.content.Context;

public class ImGetResources {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
