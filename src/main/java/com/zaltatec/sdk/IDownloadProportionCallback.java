package com.zaltatec.sdk;

/**
 * 资源下载进度（LebianSdk.getDownloadProportion）：0~100，负数为不可用的原因。
 */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
