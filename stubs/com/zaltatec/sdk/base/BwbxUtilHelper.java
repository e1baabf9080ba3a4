// Stand-in for the hot-update (Lebian) SDK's closed resource-download engine facade
// com.zaltatec.sdk.base.BwbxUtilHelper (in the SDK's main jar, which no registry serves).
// It keeps the engine's state from what it is given: the resource sizes the engine reports (setResSizes /
// addDownloaded, called by the BGService stand-in or a test), the download status, the open/close switch, the
// extracting and progress flags, the status callbacks; it asks the BGService stand-in to download (action
// bwbxdla) and downloads single files itself into the resource cache.
package com.zaltatec.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zaltatec.sdk.IDownloadStatusCallback;
import com.zaltatec.sdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BwbxUtilHelper {

    private static final String TAG = "BwbxUtilHelper";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;

    /** downloadResInfo result when the full resources are in place */
    public static final int RESULT_FINISHED = 1;

    private static long minResSize;
    private static long fullResSize;
    private static long downloadedSize;
    private static int status = STATUS_IDLE;
    private static boolean closed;
    private static boolean resExtracting;
    private static boolean showProgressImmediately;
    private static final List<IDownloadStatusCallback> callbacks = new ArrayList<IDownloadStatusCallback>();
    private static final Set<String> singleFiles = new HashSet<String>();
    private static Context appContext;

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Sizes of the minimum and the full resource set, as the engine reports them. */
    public static synchronized void setResSizes(long minSize, long fullSize) {
        minResSize = minSize;
        fullResSize = fullSize;
    }

    /** Bytes the engine has downloaded; reaching the full size finishes the download. */
    public static void addDownloaded(long bytes) {
        boolean finished;
        synchronized (BwbxUtilHelper.class) {
            downloadedSize += bytes;
            finished = fullResSize > 0 && downloadedSize >= fullResSize && status != STATUS_FINISHED;
        }
        if (finished) {
            setStatus(STATUS_FINISHED);
            if (appContext != null) {
                Intent result = new Intent("com.zaltatec.open.action.downloadResInfo");
                result.putExtra("result", RESULT_FINISHED);
                ReceiverCompat.sendBroadcast(appContext, result);
                Intent proportion = new Intent(appContext.getPackageName() + ".action.downloadProportionInfo");
                proportion.putExtra("proportion", 100);
                ReceiverCompat.sendBroadcast(appContext, proportion);
            }
        }
    }

    private static void setStatus(int newStatus) {
        List<IDownloadStatusCallback> copy;
        synchronized (BwbxUtilHelper.class) {
            if (status == newStatus) {
                return;
            }
            status = newStatus;
            copy = new ArrayList<IDownloadStatusCallback>(callbacks);
        }
        for (IDownloadStatusCallback cb : copy) {
            cb.onDownloadStatusChanged(newStatus);
        }
    }

    public static void downloadFullRes(Context context) {
        downloadFullRes(context, false);
    }

    public static void downloadFullRes(Context context, boolean noPrompt) {
        remember(context);
        if (isDownloadFinished(context)) {
            setStatus(STATUS_FINISHED);
            Intent result = new Intent("com.zaltatec.open.action.downloadResInfo");
            result.putExtra("result", RESULT_FINISHED);
            ReceiverCompat.sendBroadcast(appContext, result);
            return;
        }
        if (closed) {
            Logger.info(TAG, "downloadFullRes: download closed");
            return;
        }
        setStatus(STATUS_DOWNLOADING);
        Intent intent = new Intent("com.zaltatec.open.action.bwbxdla");
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
        intent.putExtra("dlsType", 1);
        intent.putExtra("noPrompt", noPrompt);
        BaseUtil.startService(intent, context);
    }

    public static void showDownloadRemainingRes(Context context) {
        long remaining = Math.max(0, fullResSize - downloadedSize);
        Toast.makeText(context, String.format("%.1fMB", remaining / 1048576.0), Toast.LENGTH_SHORT).show();
    }

    /** @param close true: stop downloading; false: (re)open it */
    public static void downloadAllControl(Context context, boolean close) {
        remember(context);
        synchronized (BwbxUtilHelper.class) {
            closed = close;
        }
        if (close && status == STATUS_DOWNLOADING) {
            setStatus(STATUS_PAUSED);
        } else if (!close && status == STATUS_PAUSED) {
            downloadFullRes(context);
        }
    }

    public static synchronized boolean isDownloadFinished(Context context) {
        return status == STATUS_FINISHED || (fullResSize > 0 && downloadedSize >= fullResSize);
    }

    public static synchronized long getTotalSize(Context context, boolean isFullRes) {
        return isFullRes ? fullResSize : minResSize;
    }

    public static synchronized long getCurrentDlSize(Context context) {
        return downloadedSize;
    }

    public static String getResCachePath(Context context) {
        File dir = new File(context.getFilesDir(), "lebian/res");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static synchronized void setShowProgressImmediately(Context context, boolean show) {
        showProgressImmediately = show;
    }

    public static synchronized void setResExtracting(Context context, boolean extracting) {
        resExtracting = extracting;
    }

    /**
     * Downloads one file into the resource cache in the background.
     *
     * @return 0 started, 1 already requested, -1 bad url or downloading closed
     */
    public static int singleFileDownload(final Context context, final String url) {
        remember(context);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return -1;
        }
        synchronized (BwbxUtilHelper.class) {
            if (closed) {
                return -1;
            }
            if (!singleFiles.add(url)) {
                return 1;
            }
        }
        final File target = new File(getResCachePath(context), url.substring(url.lastIndexOf('/') + 1));
        new Thread("BwbxSingleFile") {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        synchronized (BwbxUtilHelper.class) {
                            downloadedSize += n;
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.info(TAG, "singleFileDownload " + url + " e=" + e);
                    target.delete();
                    synchronized (BwbxUtilHelper.class) {
                        singleFiles.remove(url);
                    }
                }
            }
        }.start();
        return 0;
    }

    public static synchronized int getDownloadStatus() {
        return status;
    }

    public static synchronized boolean addDownloadStatusCallback(IDownloadStatusCallback callback) {
        if (callbacks.contains(callback)) {
            return false;
        }
        return callbacks.add(callback);
    }

    public static synchronized boolean removeDownloadStatusCallback(IDownloadStatusCallback callback) {
        return callbacks.remove(callback);
    }

    /** A small package ships only the minimum resources; the rest is downloaded. */
    public static synchronized boolean isSmallPkg(Context context) {
        return fullResSize > minResSize;
    }

    public static boolean isTwloadFinished(Context context) {
        return isDownloadFinished(context);
    }

    public static void showFirstDialog(final Context context) {
        if (!(context instanceof Activity) || isDownloadFinished(context)) {
            return;
        }
        long remaining = Math.max(0, fullResSize - downloadedSize);
        new AlertDialog.Builder(context)
                .setMessage(String.format("%.1fMB", remaining / 1048576.0))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadFullRes(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
