package com.zaltatec.sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径。
 */
public class StoragePaths {

    /**
     * 外部存储根目录；外部存储不可用时退回到应用的files目录。
     */
    public static String getStorageRoot(Context context) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }
}
