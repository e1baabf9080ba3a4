package com.zaltatec.sdk;

/**
 * 查询更新的结果（LebianSdk.queryUpdate）：-1 出错，-2 SDK未准备好，-3 未启用乐变，-4 超时，其它为更新服务给出的结果。
 */
public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
