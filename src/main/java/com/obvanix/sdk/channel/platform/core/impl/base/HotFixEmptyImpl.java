/*
 * Implements the hot-fix and resource-download interface without doing any work. Void methods
 * return at once. The queries report a null cache path, an unfinished download, zero sizes, zero
 * progress status and false for isSmallPkg. Only singleFileDownload has behaviour: it tells the
 * platform callback that the requested file was refused and also returns -1, so callers that read
 * the return value and callers that listen for the callback both see the same refusal.
 */
package com.obvanix.sdk.channel.platform.core.impl.base;

import android.app.Activity;
import android.content.Context;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.HotFixAccessAble;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import org.json.JSONObject;

public class HotFixEmptyImpl implements HotFixAccessAble {
    @Override
    public void init(Activity mckActivity) {

    }


    @Override
    public void doHotFix(Activity mActivity) {

    }


    @Override
    public void downloadFullRes(Context context) {

    }


    @Override
    public void downloadFullRes(Context context, boolean isLocalPkgLessHotFix) {

    }


    @Override
    public void twiceLoad(Context context) {

    }


    @Override
    public void setResExtracting(Context context, boolean mIsExtracting) {

    }


    /**
     * Gives null instead of a directory, so any caller that builds file paths from it must handle
     * a missing cache path.
     */
    @Override
    public String getResCachePath(Context context) {
        return null;
    }


    @Override
    public boolean isDownloadFinished(Context context) {
        return false;
    }


    @Override
    public long getTotalSize(Context context) {
        return 0;
    }

    /**
     * The isFinish flag is ignored, and both overloads report zero bytes.
     */
    @Override
    public long getTotalSize(Context context, Boolean isFinish) {
        return 0;
    }

    @Override
    public long getCurrentDlSize(Context context) {
        return 0;
    }


    @Override
    public void openDownload(Context context) {

    }


    @Override
    public void closeDownload(Context context) {

    }


    @Override
    public int singleFileDownload(Context context, String filename) {
        // The callback payload holds the requested filename and ret -1. For filename "a.zip" it
        // carries "filename":"a.zip" and "ret":-1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("filename", filename);
            jsonObject.put("ret", -1);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        // The status sent is Result.SUCCESS, so the refusal is carried only by ret -1 inside the
        // JSON string.
        PlatformCallbackHandle.callBackSingalFileDownload(Result.SUCCESS, jsonObject.toString());
        return -1;
    }

    @Override
    public void getDownloadProportion(Context context) {

    }

    @Override
    public boolean isSmallPkg(Context context) {
        return false;
    }

    @Override
    public int getDownloadStatus(Context context) {
        return 0;
    }
}
