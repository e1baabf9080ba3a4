// Stand-in for the private zxing capture UI library's resource lookup com.google.zxing.tools.QrcodeGetResources
// (no registry serves that library; only zxing core is served). Resolves resource ids by name in the app's package,
// with the context the capture activity (BaseCaptureActivity) gives it when it is created.
package com.google.zxing.tools;

import android.content.Context;

public class QrcodeGetResources {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static int get(String name, String type) {
        if (appContext == null) {
            throw new IllegalStateException("QrcodeGetResources used before a capture activity was created");
        }
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }
}
