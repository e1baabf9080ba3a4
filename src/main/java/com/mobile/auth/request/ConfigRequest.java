/*
 * Queue request wrapping a ConfigTask that runs on a thread and delivers a TaskResponse. It uses
 * the same strategies as the login request, but its key comes from the caller instead of from
 * request info.
 */
package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.response.TaskResponse;
import com.mobile.auth.request2.ConfigTask;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class ConfigRequest extends Request<TaskResponse> {
    private String key;

    /**
     * The caller's string becomes the key returned by getKey; a null is stored as is.
     */
    public ConfigRequest(ConfigTask targetCallable, Callback<TaskResponse> callback, long timeout, String str) {
        super(callback, targetCallable, ThreadStrategy.THREAD, ExecuteStrategy.USE_PREV,
                CallbackStrategy.LIST, timeout, TaskResponse.class
        );
        this.key = str;
    }

    @Override
    public String getKey() {
        try {
            return this.key;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }
}
