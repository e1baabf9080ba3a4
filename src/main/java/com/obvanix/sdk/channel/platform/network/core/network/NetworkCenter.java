/*
 * Process-wide singleton that turns a NetworkBuilder into a Volley BeanRequest and queues it.
 * initialize must run first: it stores the header, result and error strategies and creates the
 * queue once. execute takes the queue under the instance lock and optionally encrypts the body.
 * Any failure before sending is routed through the same ResultListener that later handles Volley's
 * response. Requests are tagged with their callback object, so cancel can drop every pending
 * request made with that callback.
 */
package com.obvanix.sdk.channel.platform.network.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ErrorParsable;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.RequestHeaders;
import com.obvanix.sdk.channel.platform.network.core.network.Interface.ResultParser;
import com.obvanix.sdk.channel.platform.network.core.network.core.RequestParams;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.listener.ResultListener;
import com.obvanix.sdk.channel.platform.network.core.network.core.request.BeanRequest;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

/**
 * 平台网络请求中心：持有 Volley 请求队列以及请求头、结果解析、错误解析的实现，执行 NetworkBuilder 描述的请求
 */
public class NetworkCenter {
    private static final NetworkCenter INSTANCE = new NetworkCenter();

    private RequestQueue requestQueue;
    private RequestHeaders requestHeaders;
    private ResultParser resultParser;
    private ErrorParsable errorParsable;
    /**
     * Bound to the main looper, so errors raised before sending reach the callback on the thread
     * Volley delivers responses on, and never synchronously inside execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkCenter() {
    }

    public static NetworkCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Repeated calls replace the three strategies but keep the first queue; the application
     * context is used so the queue does not hold on to an Activity.
     */
    public synchronized void initialize(Context context, RequestHeaders requestHeaders,
                                        ResultParser resultParser, ErrorParsable errorParsable) {
        this.requestHeaders = requestHeaders;
        this.resultParser = resultParser;
        this.errorParsable = errorParsable;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * 设置网络日志：测试环境打开 Volley 的请求日志
     */
    public void configNetwork(boolean isDebug, String tag) {
        VolleyLog.setTag(tag);
        VolleyLog.DEBUG = isDebug;
        PlatformLog.d("configNetwork debug=" + isDebug + " tag=" + tag);
    }

    public void execute(NetworkBuilder builder) {
        final Object action = builder.getAction();
        final String description = String.valueOf(action);
        final ResultListener listener = new ResultListener(builder.getParams(), new HandleStatus(action),
                description, errorParsable, builder.getCallBack());

        RequestQueue queue;
        synchronized (this) {
            queue = requestQueue;
        }
        // Without initialize the request is not sent; the callback still gets onHandlerError with
        // code -1, followed by onHandlerFinish.
        if (queue == null) {
            PlatformLog.e("NetworkCenter is not initialized, request " + description + " not sent");
            postError(listener, new HandleError(HandleError.NO_RESPONSE, "NetworkCenter is not initialized"));
            return;
        }

        String body = builder.getBody();
        String sendBody = body;
        // A null body skips encryption and, below, turns the request into a GET. An encryption
        // failure such as a missing key is reported as an error with code -1 and nothing is sent.
        if (body != null && builder.isEncryptBody()) {
            try {
                sendBody = new DesUtil().encrypt(body);
            } catch (Exception e) {
                PlatformLog.e(e);
                postError(listener, new HandleError(HandleError.NO_RESPONSE, "encrypt body error"));
                return;
            }
        }

        RequestParams requestParams = new RequestParams(action, description,
                requestHeaders, resultParser);
        BeanRequest request = body == null
                ? new BeanRequest(Request.Method.GET, builder.getUrl(), requestParams, listener)
                : new BeanRequest(Request.Method.POST, builder.getUrl(), sendBody, requestParams, listener);
        // The signature data is always the plaintext body, even when the body that is sent is
        // encrypted.
        request.setSignData(body);
        request.setContentType(builder.getContentType());
        request.setShouldCache(false);
        // Tagging with the callback is what lets cancel(callBack) find this request.
        request.setTag(builder.getCallBack());
        PlatformLog.d("request " + description + " url:" + builder.getUrl() + " body:" + body);
        queue.add(request);
    }

    /**
     * 取消以 tag（发起请求的回调对象）标记的请求
     */
    public void cancel(Object tag) {
        RequestQueue queue;
        synchronized (this) {
            queue = requestQueue;
        }
        if (queue != null && tag != null) {
            queue.cancelAll(tag);
        }
    }

    /**
     * Passes the error message itself as errorResult, since there is no VolleyError for
     * errorParsable to parse.
     */
    private void postError(final ResultListener listener, final HandleError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.deliverError(error.getErrorMessage(), error);
            }
        });
    }
}
