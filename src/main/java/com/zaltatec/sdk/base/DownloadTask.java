/*
 * Holds one download's id, source URL, expected MD5, target path, caller tag and callback, and
 * checks a finished file against that MD5. TaskManager keys tasks by taskId, reads status in
 * getState and calls the callback in complete.
 */
package com.zaltatec.sdk.base;

import com.zaltatec.sdk.log.Logger;

import java.io.File;

class DownloadTask {
    public String taskId;
    public int status;
    public String url;
    public String md5;
    public String filePath;
    public Object tag;
    protected TaskManager.TaskCallback callback;
    protected int retryCount;

    public DownloadTask(String taskId, String url, String md5, String filePath,
                        TaskManager.TaskCallback callback, Object tag) {
        this.taskId = taskId;
        this.url = url;
        this.md5 = md5;
        this.filePath = filePath;
        this.callback = callback;
        this.tag = tag;
        // New tasks start at status 1; TaskManager.getState returns 0 only when no task with the
        // id is registered.
        this.status = 1;
        this.retryCount = 0;
    }

    public boolean verify() {
        boolean ok = false;
        File f = new File(this.filePath);
        if (f.exists()) {
            String fmd5 = BaseUtil.fileMd5(this.filePath);
            // Passes only when the file exists and the computed digest equals md5 exactly, so a
            // missing file, a null digest or a digest that differs only in letter case all give
            // false.
            ok = (fmd5 != null && fmd5.equals(this.md5));
            if (!ok) {
                Logger.info(TaskManager.TAG, "verify failed, id=" + this.taskId
                        + ", md5=" + this.md5 + ", real=" + fmd5);
            }
        }
        return ok;
    }
}
