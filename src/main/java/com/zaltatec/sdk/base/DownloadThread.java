/*
 * Downloads one task's URL to its file path on this thread, resuming from an existing partial file
 * when the server answers a byte-range request with partial content, and retrying within a limit
 * of three attempts. All progress lives in the shared task object: status is written here and also
 * re-read between steps, so a cancelled status (3) set outside this loop stops it at the next
 * check. When the loop ends, for success, failure or cancel, the task manager's complete callback
 * receives the task.
 */
package com.zaltatec.sdk.base;

import android.content.Context;

import com.zaltatec.sdk.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    public static final String logTag = DownloadThread.class.getSimpleName() ;
    private TaskManager listener;
    private DownloadTask task;
    private Context context;

    DownloadThread(TaskManager listerner, DownloadTask task, Context context) {
        super("DownloadThread" + task.taskId);
        this.listener = listerner;
        this.task = task;
        this.context = context;
    }

    // 状态值：2 下载中，3 已取消，4 下载完成，5 下载失败
    @Override
    public void run() {
        // Pre-increment means a counter starting at 0 allows attempts 1, 2 and 3. A failed attempt
        // (status 5) loops again, while a completed one (4) ends the loop. The counter is stored
        // on the task, so it carries across runs of the same task.
        while (++task.retryCount <= 3 && task.status != 4) {
            Logger.debug(logTag, "url=" + task.url + ", save=" + task.filePath + ", retry=" + task.retryCount);
            RandomAccessFile raf = null;
            HttpURLConnection conn = null;
            InputStream responseStream = null;
            try {
                // Cancellation is checked before any network work, and breaking still reaches the
                // complete callback.
                if (task.status == 3) {
                    break;
                }
                task.status = 2;
                URL url = new URL(task.url);
                conn = NetworkUtil.openConnection(url, context);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                // Asking for an uncompressed body keeps the content length equal to the bytes
                // written to disk, which the resume arithmetic and length comparison rely on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                File file = new File(task.filePath);
                file.getParentFile().mkdirs();
                long curLength = 0L;
                long totalLength;
                if (file.exists()) {                                      // 文件已存在
                    // On a retry the partial file is deleted, so the length read next is 0 and the
                    // range request starts from byte 0 instead of resuming.
                    if (task.retryCount > 1) {                            // 重试操作时，直接删除原文件
                        file.delete();
                    }
                    curLength = file.length();
                    conn.setRequestProperty("Range", "bytes=" + curLength + "-" + "");
                    // Only a 206 reply keeps the bytes already on disk. getResponseCode is what
                    // actually sends the ranged request.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {      // 未返回部分内容，不支持断点续传
                        conn.disconnect();                                           //重新连接获取totalLength
                        conn = NetworkUtil.openConnection(url, context);
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        // A fresh request without Range reports the full size. If the file already
                        // has that length and passes verify, it counts as done without
                        // transferring data. Otherwise the file is deleted and this second
                        // connection's full body is written from offset 0.
                        if (curLength == conn.getContentLength() && task.verify()) {     // 已下载完成
                            task.status = 4;
                            conn.disconnect();
                            break;
                        } else {
                            // 文件总长度已变，或 已下载完成但校验失败
                            file.delete();//删除本地文件
                            curLength = 0L;
                        }
                    }
                }
                if (task.status == 4) {//已经下载完成
                    continue;
                }
                // For a 206 reply the content length covers only the remaining bytes, so the bytes
                // on disk are added back. For example, 400 bytes on disk and a 600-byte partial
                // body give 1000. For a fresh download curLength is 0.
                totalLength = conn.getContentLength() + curLength;
                responseStream = new BufferedInputStream(conn.getInputStream());
                // Mode "rw" creates the file when it is absent and keeps existing bytes, so
                // seeking to curLength appends after the part already downloaded.
                raf = new RandomAccessFile(file, "rw");                              // 如果没下载过，则创建文件；否则，追加文件
                raf.seek(curLength);                                                 // 跳过已下载的长度

                byte[] buffer = new byte[4096];                                        // 分批读写
                int lastProgress = 0;
                int downloadProgress;
                int read;
                while ((read = responseStream.read(buffer)) != -1) {
                    // Cancellation is checked per 4096-byte chunk. A cancelled download keeps its
                    // partial file and skips verification.
                    if (task.status == 3) {
                        break;
                    }
                    curLength += read;
                    raf.write(buffer, 0, read);                                       // 只写入read长度的数据
                    // This is a whole-number percentage of the full size: 500 of 1000 bytes gives
                    // 50.
                    downloadProgress = (int) ((float) curLength / (float) totalLength * 100);
                    if (downloadProgress != lastProgress) {
                        lastProgress = downloadProgress;
                    }
                }
                // A stream that ends normally must still pass task.verify before status 4. A
                // failed check sets 5, so the outer loop retries while attempts remain.
                if (task.status != 3 && !task.verify()) {                // 检查文件是否完整
                    task.status = 5;
                } else {
                    if (task.status != 3) {
                        task.status = 4;
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                Logger.debug(logTag, "url=" + task.url);
                // Any exception, including a 60-second connect or read timeout, marks the attempt
                // failed unless it was cancelled.
                if (task.status != 3) {
                    task.status = 5;
                }
                e.printStackTrace();
            } finally {
                // Streams are closed on every attempt, so the file is released before the next
                // attempt deletes or reopens it.
                try {
                    if (responseStream != null) {
                        responseStream.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // This runs once after the loop whatever the outcome, so the manager must read task.status
        // to tell success, failure and cancel apart.
        listener.complete(task);
    }
}
