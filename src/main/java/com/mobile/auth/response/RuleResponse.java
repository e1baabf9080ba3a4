/*
 * Queue response carrying an optional ConfigRule. The one-argument constructor leaves the rule
 * null, and the response never reports a result timeout.
 */
package com.mobile.auth.response;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.model.ConfigRule;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public class RuleResponse extends TimeoutResponse {
    private ConfigRule rule;

    public RuleResponse(boolean z) {
        super(z);
    }

    public RuleResponse(boolean z, ConfigRule configRule) {
        super(z);
        this.rule = configRule;
    }

    /**
     * Null when the response was built with the one-argument constructor.
     */
    public ConfigRule getRule() {
        try {
            return this.rule;
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
        return null;
    }

    /**
     * Always false, whatever the rule holds.
     */
    @Override
    public boolean isResultTimeout() {
        return false;
    }
}
