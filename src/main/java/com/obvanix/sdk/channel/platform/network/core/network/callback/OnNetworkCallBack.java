package com.obvanix.sdk.channel.platform.network.core.network.callback;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

/**
 * 网络请求回调，在主线程调用；每次 onHandlerResult 或 onHandlerError 之后都会调用 onHandlerFinish
 *
 * @param <R> 成功时的结果类型（ResultParser 解析出的对象）
 * @param <E> 失败时的结果类型（ErrorParsable 解析出的对象）
 */
public interface OnNetworkCallBack<R, E> {
    /**
     * result is what ResultParser returned; in ResultParserImpl that is the raw response text for
     * every action except PRODUCT_LIST.
     */
    void onHandlerResult(Object[] params, HandleStatus handleStatus, R result);

    /**
     * errorResult is null when NetworkCenter was initialized without an ErrorParsable.
     */
    void onHandlerError(Object[] params, HandleStatus handleStatus, E errorResult, HandleError handleError);

    void onHandlerFinish(Object[] params, HandleStatus handleStatus);
}
