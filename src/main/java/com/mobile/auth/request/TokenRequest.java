/*
 * Queue request for a RuleResponse that also owns a login logger and a verify logger. The cucc
 * result handlers call its static helpers, passing the request in. Failure helpers share onFailed:
 * it marks the MonitorStruct failed, records the carrier code and raw data, logs, then calls the
 * callback's onError. Success helpers share onSucceeded, which updates the monitor and logs but
 * leaves delivery to the caller. Unlike the other requests it uses the COVER callback strategy and
 * a fixed key.
 */
package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.AuthLogger;
import com.mobile.auth.response.RuleResponse;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.TimeoutCallable;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class TokenRequest extends Request<RuleResponse> {
    /**
     * Every TokenRequest returns this same class name from getKey, so all instances share one key.
     */
    private static final String CLASS_NAME = TokenRequest.class.getName();
    /**
     * Each instance has its own loggers; the static accessors reach them through the request
     * argument.
     */
    private final AuthLogger loginLogger = new AuthLogger("PNS-Login");
    private final AuthLogger verifyLogger = new AuthLogger("PNS-Verify");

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

    // 运营商取号（login）与认证（verify）结果的日志、监控与失败回调，供 AClosure / AClosure3 使用

    static AuthLogger getLoginLogger(TokenRequest request) {
        // Accessor that lets the handler classes in this package reach the private logger.
        return request.loginLogger;
    }

    /**
     * Returns the same login logger as getLoginLogger; error lines differ only in the logger
     * method called.
     */
    static AuthLogger getLoginErrorLogger(TokenRequest request) {
        return request.loginLogger;
    }

    static AuthLogger getVerifyLogger(TokenRequest request) {
        return request.verifyLogger;
    }

    static AuthLogger getVerifyErrorLogger(TokenRequest request) {
        return request.verifyLogger;
    }

    /**
     * The six failure helpers differ only in the logger and the reason text given to onFailed;
     * every other argument passes through unchanged.
     */
    static void onLoginParseFailed(TokenRequest request, RequestCallback callback, String code, String msg,
                                   String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.loginLogger, "login result parse failed", callback, code, msg, data, info, monitor, tag);
    }

    static void onLoginResultFailed(TokenRequest request, RequestCallback callback, String code, String msg,
                                    String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.loginLogger, "login result failed", callback, code, msg, data, info, monitor, tag);
    }

    static void onLoginInfoMissing(TokenRequest request, RequestCallback callback, String code, String msg,
                                   String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.loginLogger, "login result missing phone number or access code", callback, code, msg,
                data, info, monitor, tag);
    }

    static void onVerifyParseFailed(TokenRequest request, RequestCallback callback, String code, String msg,
                                    String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.verifyLogger, "verify result parse failed", callback, code, msg, data, info, monitor, tag);
    }

    static void onVerifyResultFailed(TokenRequest request, RequestCallback callback, String code, String msg,
                                     String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.verifyLogger, "verify result failed", callback, code, msg, data, info, monitor, tag);
    }

    static void onVerifyInfoMissing(TokenRequest request, RequestCallback callback, String code, String msg,
                                    String data, String info, MonitorStruct monitor, String tag) {
        onFailed(request.verifyLogger, "verify result missing access code", callback, code, msg, data, info,
                monitor, tag);
    }

    /**
     * Takes no callback: the caller delivers the result itself, before or after this call.
     */
    static void onLoginSucceeded(TokenRequest request, String code, String msg, String data, boolean success,
                                 String info, MonitorStruct monitor) {
        onSucceeded(request.loginLogger, "login succeeded", code, msg, data, success, info, monitor);
    }

    static void onVerifySucceeded(TokenRequest request, String code, String msg, String data, boolean success,
                                  String info, MonitorStruct monitor) {
        onSucceeded(request.verifyLogger, "verify succeeded", code, msg, data, success, info, monitor);
    }

    private static void onFailed(AuthLogger logger, String reason, RequestCallback callback, String code, String msg,
                                 String data, String info, MonitorStruct monitor, String tag) {
        // Monitor fields are set before logging and before onError, so the logged monitor text and
        // any reader inside the callback both see the failure state.
        monitor.setSuccess(false);
        monitor.setCarrierCode(code);
        monitor.setCarrierFailedResultData(data);
        logger.e(reason, " [", tag, "] ", code, " ", msg, " ", info, " ", monitor.toString());
        // Code and message reach the caller as given, so the empty code from a login parse failure
        // yields an ErrorInfo with an empty code.
        callback.onError(ErrorInfo.create(code, msg));
    }

    private static void onSucceeded(AuthLogger logger, String event, String code, String msg, String data,
                                    boolean success, String info, MonitorStruct monitor) {
        // Only success and code are written here; the failed result data field is not touched.
        monitor.setSuccess(success);
        monitor.setCarrierCode(code);
        logger.info(event, ": ", code, " ", msg, " ", data, " ", info, " ", monitor.toString());
    }
}
