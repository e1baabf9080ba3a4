package com.vivo.push.util;

import android.content.Context;

/**
 * 持有应用级上下文
 */
public final class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }
}
