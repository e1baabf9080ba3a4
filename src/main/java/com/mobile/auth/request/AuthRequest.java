/*
 * Queue request for a login. It runs a LoginTask built from the manager, identifier, request info
 * and timeout on a thread, delivers a ResultResponse to the callback, and is keyed by the request
 * info's key.
 */
package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.response.ResultResponse;
import com.mobile.auth.request2.LoginTask;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class AuthRequest extends Request<ResultResponse> {
    private String key;

    public AuthRequest(RequesterManager managerImp, Callback<ResultResponse> callback, long timeout, String identifier, Requester.RequestInfo managerConfig) {
        // The same timeout is given both to the LoginTask and to the queue request.
        super(callback, new LoginTask(managerImp, identifier, managerConfig, timeout), ThreadStrategy.THREAD,
                ExecuteStrategy.USE_PREV, CallbackStrategy.LIST, timeout, ResultResponse.class
        );
        // The key is read once here, so getKey keeps returning this string whatever managerConfig
        // holds later.
        this.key = managerConfig.getKey();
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
