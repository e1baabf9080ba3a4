/*
 * Builds a Volley request whose result is an Object produced by the ResultParser held in
 * RequestParams. Every constructor ends in the five-argument one, which records the method and
 * creation time as markers. The three-argument form means GET with no body, and the form that
 * takes a body without a method means POST. When the request is sent, Volley reads headers from
 * the params' RequestHeaders, which sign signData or the body, and reads the body as UTF-8. The
 * response is decoded, its Date header is passed to ServerDate, and the text is parsed under a
 * lock on the parser. Success and error delivery both stamp a completion time into the shared
 * RequestParams.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core.request;

import com.obvanix.sdk.channel.platform.network.core.network.Interface.ResultParser;
import com.obvanix.sdk.channel.platform.network.core.network.core.RequestParams;
import com.obvanix.sdk.channel.platform.network.core.network.core.ServerDate;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvanix.sdk.channel.platform.network.core.network.core.listener.ResultListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class BeanRequest extends Request<Object> {
    /**
     * Shared by every instance to format marker timestamps down to milliseconds.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss SSS");
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Resolves to "application/json; charset=utf-8". It is the body type whenever setContentType
     * has not been given a non-null value.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);
    private Response.Listener<Object> mListener;
    private RequestParams mRequestParams;
    private String mRequestBody;
    /**
     * When set, this string, not the body, is what the header signer receives, so the signed text
     * can differ from the bytes sent.
     */
    private String signData;

    private String contentType;

    public BeanRequest(String url, RequestParams mRequestParams, ResultListener listener) {
        this(Method.GET, url, mRequestParams, listener);
    }

    public BeanRequest(String url, String requestBody, RequestParams mRequestParams,
                       ResultListener listener) {
        this(Method.POST, url, requestBody, mRequestParams, listener);

    }

    public BeanRequest(int method, String url, RequestParams mRequestParams,
                       ResultListener listener) {
        this(method, url, null, mRequestParams, listener);
    }

    /**
     * ResultListener goes to super as the error listener and is kept as the success listener, so
     * it must implement both Volley listener types. mRequestParams must be non-null, because it is
     * read below and in every later callback.
     */
    public BeanRequest(int method, String url, String requestBody, RequestParams mRequestParams,
                       ResultListener listener) {
        super(method, url, listener);
        this.mListener = listener;
        mRequestBody = requestBody;
        this.mRequestParams = mRequestParams;
        // The name is only used for the marker; an int outside Volley's Method constants is logged
        // as UnKnow.
        String tmethod = "GET";
        switch (method) {
            case Method.GET:
                tmethod = "GET";
                break;
            case Method.POST:
                tmethod = "POST";
                addMarkerToLast("PostData=" + requestBody);
                break;
            case Method.PUT:
                tmethod = "PUT";
                break;
            case Method.DEPRECATED_GET_OR_POST:
                tmethod = "DEPRECATED_GET_OR_POST";
                break;
            case Method.DELETE:
                tmethod = "DELETE";
                break;
            case Method.HEAD:
                tmethod = "HEAD";
                break;
            case Method.OPTIONS:
                tmethod = "OPTIONS";
                break;
            case Method.TRACE:
                tmethod = "TRACE";
                break;
            case Method.PATCH:
                tmethod = "PATCH";
                break;
            default:
                tmethod = "UnKnow";
                break;
        }
        this.addMarker("create-request:" + this.mRequestParams.getDescription() + "  Method:"
                + tmethod);
        this.addMarker("create-request:Time="
                + dateFormat.format(new Date(System.currentTimeMillis())));
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The completion time is set before the listener runs, so the listener can read it through
        // getRequestParams().
        mRequestParams.setCompleteTime(System.currentTimeMillis());
        this.addMarker("complete-request:Time="
                + dateFormat.format(new Date(mRequestParams.getCompleteTime())));
        mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Here the listener runs first and the completion time is set afterwards, so an error
        // listener reading the params still sees the earlier value.
        super.deliverError(error);
        mRequestParams.setCompleteTime(System.currentTimeMillis());
        this.addMarker("complete-request:Time="
                + dateFormat.format(new Date(mRequestParams.getCompleteTime())));
    }

    public void setSignData(String value) {
        signData = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        if (contentType == null) {
            return PROTOCOL_CONTENT_TYPE;
        } else {
            return contentType;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Locking on the particular object serializes header building for all requests that share
        // the same action value.
        synchronized (mRequestParams.getParticular()) {
            Map<String, String> headers = null;
            if (mRequestParams.getRequestHeaders() != null) {
                headers = mRequestParams.getRequestHeaders()
                        .getHeaders(mRequestParams.getParticular(),
                                mRequestParams.getDescription(),
                                signData == null ? mRequestBody : signData);
            }
            this.addMarkerToLast("Request Headers=" + buildHeaders(headers));
            // Volley gets an empty map, not null, when there is no RequestHeaders or the signer
            // returns null.
            return headers != null ? headers : Collections.<String, String>emptyMap();
        }
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body returns null, so Volley sends no body; otherwise the text is encoded as
            // UTF-8.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to getTag the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Response<Object> respinse = null;
        try {

            this.addMarkerToLast("Response Headers=" + buildHeaders(response.headers));
            // This logging copy decodes with the platform default charset, while the parsed string
            // below uses the response's own charset.
            this.addMarkerToLast("Response Data:\n" + new String(response.data) + "\n");
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);

            // When the server sends a Date header, its value is handed to ServerDate together with
            // this request; a response without one skips the sync.
            String dateString = response.headers.get("Date");
            if (dateString != null) {
                ServerDate.getInstance().syncServerDate(this, dateString);
            }
            Object object = null;
            ResultParser mResultParser = mRequestParams.getResultParser();
            // parseNetworkResponse runs on a Volley network thread, so the lock stops concurrent
            // requests that share one parser from calling it at the same time.
            synchronized (mResultParser) {
                object = mResultParser.parserResultInWorkThread(mRequestParams.getParticular(), mRequestParams.getDescription(), jsonString);
            }
            // A null parse result becomes a ParseError, which the catch below turns into
            // Response.error, so the error listener receives it.
            if (object != null) {
                respinse = Response.success(object, cache);
            } else {
                String error="Error Result is NULL";
                this.addMarker("network-parse-bean-result:"+error);
                throw new ParseError(new Throwable(error));
            }

        } catch (ParseError e) {
            respinse = Response.error(e);
        } catch (UnsupportedEncodingException e) {
            // Raised when the charset named in the header is unsupported; it is reported as a
            // ParseError rather than retried with UTF-8.
            this.addMarker("network-parse:UnsupportedEncodingException");
            respinse = Response.error(new ParseError(e));
        }
        return respinse;

    }

    /**
     * Volley 1.2.1 没有 addMarkerToLast：把标记记入请求的事件日志，请求结束时按顺序输出
     */
    private void addMarkerToLast(String tag) {
        addMarker(tag);
    }

    /**
     * Renders each entry as a bracketed pair in the map's key order, e.g. a=1 and b=2 give
     * [a=1][b=2]; a null map gives NULL.
     */
    private String buildHeaders(Map<String, String> headers) {
        if (headers != null) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                sb.append("[");
                sb.append(key + "=" + headers.get(key).toString());
                sb.append("]");
            }
            return sb.toString();
        } else {
            return "NULL";
        }
    }

}
