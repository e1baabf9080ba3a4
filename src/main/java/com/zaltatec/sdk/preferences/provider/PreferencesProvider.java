package com.zaltatec.sdk.preferences.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zaltatec.sdk.storage.StorageScope;

/**
 * 偏好存储的后端（scope目前只有USER，即应用私有目录）：按模块名打开多进程可读的SharedPreferences（与BaseUtil.PrefsWrapper相同的打开方式）。
 */
public class PreferencesProvider {

    private final Context context;
    private final String name;
    private SharedPreferences preferences;

    public PreferencesProvider(Context context, String name, StorageScope.Kind scope) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.name = name;
    }

    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            int mode = Context.MODE_PRIVATE;
            if (Build.VERSION.SDK_INT >= 11) {
                mode |= Context.MODE_MULTI_PROCESS;
            }
            preferences = context.getSharedPreferences(name, mode);
        }
        return preferences;
    }
}
