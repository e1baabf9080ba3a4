/*
 * Three callbacks for the platform key check: result, error and a closing finish.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * 检查/获取平台通讯key的回调，onHandlerFinish 在结果或错误之后都会调用
 */
public interface PdHttpKeyInterface {
    void onHandlerResult();

    void onHandlerError();

    void onHandlerFinish();
}
