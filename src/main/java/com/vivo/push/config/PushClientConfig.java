/*
 * Captures the app's package name once from the context; PushRouter sends it with each command to
 * the system push service.
 */
package com.vivo.push.config;

import android.content.Context;

/**
 * 客户端配置：本应用包名
 */
public final class PushClientConfig {
    private final String packageName;

    public PushClientConfig(Context context) {
        this.packageName = context.getPackageName();
    }

    public String getPackageName() {
        return packageName;
    }
}
