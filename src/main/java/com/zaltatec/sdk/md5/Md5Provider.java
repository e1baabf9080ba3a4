package com.zaltatec.sdk.md5;

import android.content.Context;

import com.zaltatec.sdk.LebianSdk;
import com.zaltatec.sdk.base.BaseUtil;

/**
 * 安装包的MD5（计算一次后缓存）。
 */
public class Md5Provider {

    private static Md5Provider instance;

    private final Context context;
    private String originalMd5;
    private String currentMd5;

    private Md5Provider(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized Md5Provider getInstance(Context context) {
        if (instance == null) {
            instance = new Md5Provider(context);
        }
        return instance;
    }

    /**
     * @param original true: 安装的原始包；false: 当前运行的包（热更新后为更新的包）
     */
    public synchronized String getMd5(boolean original) {
        if (original) {
            if (originalMd5 == null) {
                originalMd5 = BaseUtil.fileMd5(context.getApplicationInfo().sourceDir);
            }
            return originalMd5;
        }
        if (currentMd5 == null) {
            String apk = LebianSdk.getApkPath(context);
            currentMd5 = apk != null ? BaseUtil.fileMd5(apk) : getMd5(true);
        }
        return currentMd5;
    }
}
