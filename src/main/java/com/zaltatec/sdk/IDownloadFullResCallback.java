package com.zaltatec.sdk;

/**
 * 全量资源下载的结果（LebianSdk.downloadFullRes）：-5 SDK未准备好，-6 出错，-7 超时。
 */
public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
