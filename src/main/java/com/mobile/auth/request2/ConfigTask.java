/*
 * Runs one configuration request synchronously on top of a callback-based request method that
 * subclasses supply, so it can serve as a TimeoutCallable. call delegates to requestSync.
 * requestSync picks a Requester by scene and passes request a callback that fills a shared
 * TaskResponse and releases a one-count latch, then blocks on that latch. onTimeout and
 * timeoutResult build a separate response carrying error code 600015. Every public method catches
 * each Throwable, hands it to ExceptionProcessor and returns null instead of throwing.
 */
package com.mobile.auth.request2;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.gatewayauth.utils.TimeRecorder;
import com.mobile.auth.response.TaskResponse;
import com.nirvana.tools.core.ExecutorManager;
import com.nirvana.tools.requestqueue.TimeoutCallable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ConfigTask implements TimeoutCallable {

    private RequesterManager manager;

    private String scene;

    /**
     * Requested wait in milliseconds; requestSync never waits less than 5000.
     */
    private long timeout;

    /**
     * Used only as the key under which the "doRequest" start time is recorded.
     */
    private String tag;

    public ConfigTask(RequesterManager networkManager, String scene, long timeOut, String tag) {
        this.manager = networkManager;
        this.scene = scene;
        this.timeout = timeOut;
        this.tag = tag;
    }

    /**
     * The declared Exception never escapes: any Throwable from requestSync is reported and null is
     * returned.
     */
    @Override
    public Object call() throws Exception {
        TaskResponse response = null;
        try {
            response = requestSync();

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
     * Blocks the calling thread until a callback counts the latch down or the wait ends, then
     * returns the response the callback filled in.
     */
    public TaskResponse requestSync() {
        TaskResponse response = null;

        try {
            TimeRecorder.getInstance().recordTime(tag, "doRequest", System.currentTimeMillis());

            Requester accessInfo = manager.getRequester(scene);
            CountDownLatch latch = new CountDownLatch(1);
            // Created before request runs so the callback, which needs a final reference, and the
            // return statement share one object; it keeps its initial flag unless handleSuccess
            // runs.
            final TaskResponse finalTaskResponse = response = new TaskResponse(false);

            // handleSuccess and handleError are reached only through onSuccess and onError, which
            // cast the untyped payload. A payload of another type throws ClassCastException, which
            // is reported, and the latch is then not counted down, so the caller waits out the
            // full period.
            request(new RequestCallback() {
                        public void handleSuccess(Requester.Result result) {
                            try {
                                finalTaskResponse.setSuccess(true);
                                finalTaskResponse.setAccessInfo(result);
                                // The result's code and message go into the error slot even on
                                // success, so callers read the outcome code the same way on both
                                // paths.
                                finalTaskResponse.setError(ErrorInfo.builder().setCode(result.getCode()).setMessage(result.getMessage()).build());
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
                                finalTaskResponse.setError(error);
                                latch.countDown();
                            } catch (Throwable e) {
                                try {
                                    ExceptionProcessor.processException(e);
                                } catch (Throwable e2) {
                                    ExceptionProcessor.processException(e2);
                                }
                            }
                        }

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
                    }, accessInfo

            );
            try {
                // Waits max(timeout, 5000) ms: a timeout of 3000 gives 5000, one of 8000 gives
                // 8000. The boolean from await is not read, so when time runs out the response is
                // returned as it was built.
                latch.await(timeout > 5000 ? timeout : 5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Interruption records error code -10008 with text derived from the exception, and
                // the response is still returned.
                response.setError(ErrorInfo.create("-10008", ExecutorManager.getErrorInfoFromException(e)));
            }

        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
                // Any failure outside the wait, including in getRequester or request, discards the
                // response so the method returns null.
                response = null;
            } catch (Throwable e2) {
                ExceptionProcessor.processException(e2);
                response = null;
            }
        }
        return response;

    }

    /**
     * Implementations start the request with info and report through callback.onSuccess with a
     * Requester.Result or onError with an ErrorInfo; only those calls end requestSync's wait
     * early.
     */
    public abstract void request(RequestCallback callback, Requester info);

    /**
     * 请求超时回调
     */
    @Override
    public Object onTimeout() {
        TaskResponse response = null;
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
    public TaskResponse timeoutResult() {
        TaskResponse response = null;
        try {
            // Built with the constructor flag true, unlike the false used in requestSync, and
            // carries error code 600015; a failure while building yields null.
            response = new TaskResponse(true);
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
