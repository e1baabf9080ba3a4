package com.zaltatec.sdk;

/**
 * 下载状态变化的回调（LebianSdk.addDownloadStatusCallback），status 与 LebianSdk.getDownloadStatus() 相同。
 */
public interface IDownloadStatusCallback {
    void onDownloadStatusChanged(int status);
}
