package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.response.RuleResponse;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.TimeoutCallable;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class TokenRequest extends Request<RuleResponse> {
    private static final String CLASS_NAME = TokenRequest.class.getName();

    public TokenRequest(Callback<RuleResponse> callback, TimeoutCallable<RuleResponse> targetCallable, long timeout, Class<RuleResponse> clazz) {
        super(callback, targetCallable, ThreadStrategy.THREAD, ExecuteStrategy.USE_PREV,
                CallbackStrategy.COVER, timeout, clazz
        );
    }

    @Override
    public String getKey() {
        try {
            return CLASS_NAME;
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
