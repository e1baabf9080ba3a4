/*
 * Sends error reports for the app to a statistics endpoint in the background. reportError gathers
 * identifiers from shared preferences, manifest meta-data and the installed APK, then adds the
 * message and exception stack traces. It packs all of this as Base64 JSON into a query parameter
 * and issues the request through NetworkUtil on the shared thread pool. A single instance keeps
 * the context from its first creation, and every helper reads through it. Failures while gathering
 * or sending are logged and swallowed, so callers get neither a result nor an exception.
 */
package com.zaltatec.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.md5.Md5Provider;
import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ErrorReporter{

    /**
     * This is created lazily by getInstance and shared afterwards.
     */
    private static ErrorReporter instance;
    private Context context;
    private ErrorReporter(Context context){
        this.context = context;
    }
    /**
     * Parses the file's first line as an integer version code and returns 0 when the file cannot
     * be read.
     */
    private int readVerCodeFile(String verCodeFilePath) {
        int vercode = 0;
        try {
            InputStream inputFile = new FileInputStream(verCodeFilePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile, "UTF-8"));
            vercode = Integer.valueOf(reader.readLine());
            reader.close();
            inputFile.close();

        } catch (IOException e) {
        }

        return vercode;
    }

    /**
     * Resolves a version code in steps. First, when isHulistExists is set, it reads the
     * LEBIAN_VERCODE.MF asset inside the APK zip, or on an I/O error a file at apkPath with that
     * entry path appended. If the result is still 0 or less, it reads the archive's LEBIAN_VERCODE
     * meta-data unless isColdboot is set, and finally the archive's versionCode. Errors in the
     * later steps are ignored, leaving 0 when nothing was found.
     */
    private int getVerCodeFromApk(String apkPath, boolean isColdboot, boolean isHulistExists) {
        int vercode = 0;
        if (isHulistExists) {
            try {
                ZipFile zip = new ZipFile(apkPath);
                ZipEntry entry = zip.getEntry("assets/lebian/LEBIAN_VERCODE.MF");

                if (entry != null) {
                    InputStream inputStream = zip.getInputStream(entry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    vercode = Integer.valueOf(reader.readLine());
                    reader.close();
                    inputStream.close();
                }
                zip.close();
            } catch (IOException e) {
                String verCodeFilePath = apkPath + "assets/lebian/LEBIAN_VERCODE.MF";
                vercode = readVerCodeFile(verCodeFilePath);
                Logger.info("ReportQueryUpdateError","getVerCodeFromApk: use hulist:"+ vercode);
            }
        }
        if (vercode <= 0) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
                if (!isColdboot && info.applicationInfo.metaData != null) {
                    vercode = info.applicationInfo.metaData.getInt("LEBIAN_VERCODE", 0);
                }
                if (vercode <= 0) {
                    vercode = info.versionCode;
                }
            } catch (Exception ignored) {
            }
        }
        return vercode;
    }
    /**
     * Uses double-checked creation. Only the first caller's context is stored, and later calls
     * ignore their argument.
     */
    public static ErrorReporter getInstance(Context context){
        if(instance == null){
            synchronized (ErrorReporter.class){
                if(instance == null){
                    instance = new ErrorReporter(context);
                }
            }
        }
        return instance;
    }
    /**
     * The default is null, and JSONObject.put with a null value drops the key, so the report then
     * has no uid field.
     */
    private String getUid(){
        return PreferencesHelper.getString(context,"lebian_module_userinfo","uid",null);
    }
    /**
     * Returns 0 when MainChId is absent. It also returns 0 when the manifest has no meta-data
     * bundle at all, because the resulting exception is caught.
     */
    private int getMainChannelId() {
        int mainChannelId = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            mainChannelId = ai.metaData.getInt("MainChId");
        } catch (Exception e) {
            Logger.error("ReportQueryUpdateError","No meta-data MainChId found in manifest");
        }
        return mainChannelId;
    }

    /**
     * Reads ClientChId of any type as text, then falls back to an int read that uses -123456 as a
     * not-found marker, and finally to "0". The result is trimmed, so surrounding spaces in the
     * manifest value are dropped.
     */
    private String getClientChannelId() {
        String clientId = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object clientChId = ai.metaData.get("ClientChId");
            clientId = clientChId == null ? null : String.valueOf(clientChId);
            if (clientId == null) {
                int clientChannelId = ai.metaData.getInt("ClientChId", -123456);
                if (clientChannelId != -123456) {
                    clientId = String.valueOf(clientChannelId);
                }
            }
        } catch (Exception ignore) {
            Logger.info("ReportQueryUpdateError", "getClientChId e:" + ignore);
        }
        if (clientId == null) {
            clientId = "0";
        }
        clientId = clientId.trim();
        return clientId;
    }
    /**
     * Returns at once; building and sending the report happen on a ThreadPool task.
     */
    public void reportError(final int errType, final String message, final Exception exception){
        ThreadPool.getInstance().execute(new Thread("ReportQueryUpdateError:reportAction") {
            @Override
            public void run() {
                try {
                    String url = BaseUtil.getInstance(context).getUrlRoot("s") + "sdkstatistics.php";
                    StringBuilder sb = new StringBuilder(url);
                    sb.append("?action=47");
                    JSONObject json = new JSONObject();
                    json.put("uid", getUid());
                    json.put("chid", getMainChannelId());
                    json.put("omd5", Md5Provider.getInstance(context).getMd5(true));
                    json.put("clientchid", getClientChannelId());
                    // cpmeta repeats the client channel id URL-encoded, with '+' rewritten to
                    // "%20" so that spaces use percent form rather than form encoding's plus sign.
                    json.put("cpmeta", URLEncoder.encode(getClientChannelId(), "UTF-8").replaceAll("\\+", "%20"));
                    json.put("errType", errType);

                    StringBuffer excptErrInfo = new StringBuffer();
                    // The message comes first, followed by CRLF, and is skipped when it is null or
                    // empty.
                    if(!TextUtils.isEmpty(message)){
                        excptErrInfo.append(message).append("\r\n");
                    }
                    if(exception != null){
                        Writer writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        exception.printStackTrace(printWriter);
                        // After the top-level trace, each cause in the chain is printed in turn,
                        // separated by CRLF.
                        Throwable cause = exception.getCause();
                        while (cause != null) {
                            cause.printStackTrace(printWriter);
                            printWriter.append("\r\n");
                            cause = cause.getCause();
                        }
                        printWriter.close();
                        excptErrInfo.append(writer.toString());
                    }
                    json.put("excpt", excptErrInfo.toString());
                    json.put("pkg", context.getPackageName());
                    // The version comes from the installed APK at getPackageResourcePath, as a
                    // non-cold-boot lookup with the asset check enabled.
                    json.put("vercode", getVerCodeFromApk(context.getPackageResourcePath(), false, true));

                    Logger.info("ReportQueryUpdateError", "json=" + json);
                    // Base64.DEFAULT output can contain '+', '/', '=' and line breaks, so it is
                    // URL-encoded before being appended as the data parameter.
                    String jsonStringBase = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
                    String jsonString = URLEncoder.encode(jsonStringBase, "UTF-8");
                    sb.append("&data=" + jsonString);
                    Logger.info("ReportQueryUpdateError","notifyAction getURL:" + sb.toString());
                    NetworkUtil.request(sb.toString(), context);
                } catch (Exception ignore) {
                    Logger.info("ReportQueryUpdateError","APP Action Exception:", ignore);
                }
            }
        });
    }


}
