package com.vivo.push;

/**
 * 推送操作（解绑别名、删除主题等）结果回调，state 为 0 表示成功
 */
public interface IPushActionListener {
    /**
     * PushRouter calls this on the caller's thread with the code returned by the system push
     * service.
     */
    void onStateChanged(int state);
}
