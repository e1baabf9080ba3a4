/*
 * Gathers app-integrity values: the first signing certificate's hashCode and two MD5 digests over
 * the APK's zip entry names and CRCs, one for META-INF only and one for every entry. The digests
 * need the context stored by initManger or getCode. They are cached once computed and can be
 * warmed up by startNativeThread, so later callers skip reading the APK.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 包完整性信息：签名 hashcode、APK 的 META-INF 摘要、整包摘要（随请求上报给服务端校验）
 */
public class FWLUtil {

    private static Context mContext;
    /**
     * volatile so a digest cached by the background thread is seen by other threads; a failed
     * attempt leaves null and is retried on the next call.
     */
    private static volatile String apkMetaInfMd5;
    private static volatile String apkMd5;

    public static void initManger(Activity activity) {
        if (activity != null) {
            mContext = activity.getApplicationContext();
        }
    }

    /**
     * 后台线程预先算好 APK 摘要，避免在请求时读包
     */
    public static void startNativeThread() {
        // Both digests are computed in order on one thread; callers arriving meanwhile may compute
        // the same digest again, which yields the same value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getApkMetaInfMd5();
                getApkMd5();
            }
        }, "FWLUtil").start();
    }

    /**
     * @return 首个签名的 hashCode，取不到返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getCode(Context context) {
        if (context == null) {
            return 0;
        }
        // Also supplies the context for the digests when initManger was not called.
        if (mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return signatures[0].hashCode();
            }
        } catch (Exception e) {
            PlatformLog.e("FWLUtil getCode error:" + e.getMessage());
        }
        return 0;
    }

    /**
     * @return APK 中 META-INF 下各文件 (名字:crc) 的 md5，取不到返回 ""
     */
    public static String getApkMetaInfMd5() {
        if (apkMetaInfMd5 == null) {
            String md5 = digestApk(true);
            if (md5 != null) {
                apkMetaInfMd5 = md5;
            }
        }
        return apkMetaInfMd5 == null ? "" : apkMetaInfMd5;
    }

    /**
     * @param id 订单号/token 前 15 位
     * @return md5(id + "&&" + 整包摘要)
     */
    public static String getFile(String id) {
        // If the APK digest is unavailable, the hashed input is just id followed by &&.
        return SignUtils.stringToMD5(id + "&&" + getApkMd5());
    }

    private static String getApkMd5() {
        if (apkMd5 == null) {
            String md5 = digestApk(false);
            if (md5 != null) {
                apkMd5 = md5;
            }
        }
        return apkMd5 == null ? "" : apkMd5;
    }

    private static String digestApk(boolean metaInfOnly) {
        if (mContext == null) {
            PlatformLog.e("FWLUtil need initManger");
            return null;
        }
        String apkPath = mContext.getApplicationInfo() == null ? null : mContext.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            List<String> parts = new ArrayList<>();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry becomes name:crcHex, for example META-INF/MANIFEST.MF:1a2b3c, and an
                // unknown CRC of -1 prints as ffffffffffffffff. Only the CRCs from the zip
                // directory are hashed, not the file contents.
                if (!metaInfOnly || entry.getName().startsWith("META-INF/")) {
                    parts.add(entry.getName() + ":" + Long.toHexString(entry.getCrc()));
                }
            }
            // Sorting makes the digest independent of the order of entries inside the zip.
            Collections.sort(parts);
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                sb.append(part).append('\n');
            }
            return SignUtils.stringToMD5(sb.toString());
        } catch (Exception e) {
            PlatformLog.e("FWLUtil read apk error:" + e.getMessage());
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
