/*
 * Performs one login request synchronously through the scene's Requester so it can serve as a
 * TimeoutCallable. requestSync hands requestLogin a callback that writes into a shared
 * ResultResponse and releases a one-count latch, then blocks on that latch; call returns that
 * response. onTimeout and timeoutResult instead return a response with error code 600015. Each
 * method turns any Throwable into an ExceptionProcessor report and a null return.
 */
package com.mobile.auth.request2;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.gatewayauth.utils.TimeRecorder;
import com.mobile.auth.response.ResultResponse;
import com.nirvana.tools.core.ExecutorManager;
import com.nirvana.tools.requestqueue.TimeoutCallable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LoginTask implements TimeoutCallable {
    private RequesterManager manager;

    /**
     * Supplies the timing tag and is passed unchanged to requestLogin.
     */
    private Requester.RequestInfo requestInfo;

    private String scene;

    /**
     * Milliseconds; requestSync never waits less than 5000.
     */
    private long timeout;

    public LoginTask(RequesterManager manager, String scene, Requester.RequestInfo requestInfo, long timeout) {
        this.manager = manager;
        this.requestInfo = requestInfo;
        this.scene = scene;
        this.timeout = timeout;

    }

    /**
     * Returns the requestSync result, or null if it throws; no exception propagates.
     */
    @Override
    public Object call() throws Exception {
        ResultResponse result = null;
        try {
            result = requestSync();
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e2) {
                ExceptionProcessor.processException(e2);
            }
        }
        return result;
    }

    public ResultResponse requestSync() {
        ResultResponse result = null;

        try {

            // This runs first, so a null requestInfo ends the method through the outer catch with
            // a null result.
            TimeRecorder.getInstance().recordTime(requestInfo.getTag(), "doRequest", System.currentTimeMillis());

            Requester info = this.manager.getRequester(scene);
            CountDownLatch latch = new CountDownLatch(1);
            // One object is shared by the callback, which needs a final reference, and the return
            // statement; it keeps its initial flag unless handleSuccess runs.
            final ResultResponse finalResult = result = new ResultResponse(false);
            final Requester requester = info;
            requester.requestLogin(new RequestCallback() {
                public void handleSuccess(Requester.Result accessInfo) {
                    try {
                        // Unlike ConfigTask, the Result itself is not stored; only its code and
                        // message are copied into the error slot, even on success.
                        finalResult.setSuccess(true);
                        finalResult.setError(ErrorInfo.builder().setCode(accessInfo.getCode()).setMessage(accessInfo.getMessage()).build());
                        latch.countDown();
                    } catch (Throwable e) {
                        try {
                            ExceptionProcessor.processException(e);
                        } catch (Throwable e2) {
                            ExceptionProcessor.processException(e2);
                        }
                    }
                }

                public void handleError(ErrorInfo error) {
                    try {
                        // On failure only the error is stored, so the success flag keeps its
                        // initial value.
                        finalResult.setError(error);
                        latch.countDown();
                    } catch (Throwable e) {
                        try {
                            ExceptionProcessor.processException(e);
                        } catch (Throwable e2) {
                            ExceptionProcessor.processException(e2);
                        }
                    }
                }

                // The casts in onError and onSuccess throw on a payload of another type; that is
                // reported, but the latch is then not counted down and the caller waits out the
                // full period.
                @Override
                public void onError(Object o) {
                    try {
                        handleError((ErrorInfo) o);
                    } catch (Throwable e) {
                        try {
                            ExceptionProcessor.processException(e);
                        } catch (Throwable e2) {
                            ExceptionProcessor.processException(e2);
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        handleSuccess((Requester.Result) o);
                    } catch (Throwable e) {
                        try {
                            ExceptionProcessor.processException(e);
                        } catch (Throwable e2) {
                            ExceptionProcessor.processException(e2);
                        }
                    }
                }
            }, requestInfo);
            try {
                // Waits max(timeout, 5000) ms: 2000 becomes 5000, 9000 stays 9000. The boolean
                // from await is ignored, so when time runs out the result is returned as built.
                latch.await(timeout > 5000 ? timeout : 5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Interruption stores error code -10008 with text derived from the exception, and
                // the result is still returned.
                result.setError(ErrorInfo.create("-10008", ExecutorManager.getErrorInfoFromException(e)));
            }

        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                // A failure in the lookup or in requestLogin discards the partly built result, so
                // null is returned.
                result = null;
            } catch (Throwable e2) {
                ExceptionProcessor.processException(e2);
                result = null;
            }
        }

        return result;
    }

    /**
     * 请求超时回调
     */
    @Override
    public Object onTimeout() {
        // Returns whatever timeoutResult builds, or null if that throws.
        ResultResponse response = null;
        try {
            response = timeoutResult();
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e2) {
                ExceptionProcessor.processException(e2);
            }
        }
        return response;
    }

    /**
     * 构造请求超时的返回结果
     */
    public ResultResponse timeoutResult() {
        ResultResponse response = null;
        try {
            // Uses the constructor flag true, unlike the false in requestSync, and sets error code
            // 600015; a failure while building yields null.
            response = new ResultResponse(true);
            response.setError(ErrorInfo.create("600015", "请求超时"));
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                response = null;
            } catch (Throwable e2) {
                ExceptionProcessor.processException(e2);
                response = null;
            }
        }
        return response;
    }
}
