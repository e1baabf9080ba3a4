/*
 * Wraps Volley so callers can issue GET, form POST, JSON POST and a wrapped-body POST through one
 * shared request queue. Each public method takes the queue from getQueue, builds a request whose
 * anonymous subclass overrides params, headers or response parsing, and adds it. Results arrive
 * only through the supplied listener and error listener. postEncrypted also uses buildQueryString
 * to turn the params into a sorted string, then packs it with NativeUtils and Base64Codec into two
 * form fields.
 */
package com.obvanix.utils.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.NativeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**Volley工具类*/
public class VolleyRequests {
    /**
     * Created lazily and reused by every method; each method assigns getQueue's result back to
     * this field, which leaves it unchanged after the first call.
     */
    private static RequestQueue requestQueue;

    /**
     * synchronized so concurrent first calls create only one queue; using the application context
     * keeps the queue from holding a shorter-lived context.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**按key排序拼接为key=value&...，跳过excludeKeys中的项*/
    public static String buildQueryString(Map<String, String> params, List<String> excludeKeys) {
        String[] keys = params.keySet().toArray(new String[params.size()]);
        // Sorting makes the output independent of map iteration order: {b=2, a=1} gives "a=1&b=2".
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        String[] sortedKeys = keys;
        int count = keys.length;

        for(int i = 0; i < count; ++i) {
            String key = sortedKeys[i];
            // Values are concatenated as they are, without URL encoding, and a null value appears
            // as the text "null".
            Object value = params.get(key);
            if(excludeKeys == null || !excludeKeys.contains(key)) {
                sb.append(key + "=" + value + "&");
            }
        }

        // Drops the single trailing '&'; an empty map, or one whose keys are all excluded, gives
        // "".
        return sb.toString().endsWith("&")?sb.toString().substring(0, sb.toString().length() - 1):sb.toString();
    }

    public static void getString(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        requestQueue = getQueue(context);
        StringRequest req = new StringRequest(Request.Method.GET, url, listener, errorListener);
        requestQueue.add(req);
    }

    public static void postForm(Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        postForm(context, url, params, null, listener, errorListener);
    }

    public static void postForm(Context context, String url, final Map<String, String> params, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener){
        try {
            requestQueue = getQueue(context);
            StringRequest req = new StringRequest(Request.Method.POST, url, listener, errorListener){
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A null headers map falls back to Volley's default headers instead of sending
                    // none.
                    return headers == null ? super.getHeaders() : headers;
                }
            };
            requestQueue.add(req);
        } catch (Exception e){
            throw e;
        }
    }

    public static void postJsonObject(Context context, String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        try{
            requestQueue = getQueue(context);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, jsonObject, listener, errorListener){
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> head = new HashMap<String, String>();
                    // These fixed headers replace any defaults, so every JSON request declares a
                    // UTF-8 JSON body and asks for JSON back.
                    head.put("Accept", "application/json");
                    head.put("Content-Type", "application/json; charset=UTF-8");
                    return head;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e){
            throw e;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD )
    public static void postEncrypted (Context context, String url, byte[] aesKey, String validStr, final Map<String, String> params, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener){
        try{
            requestQueue = getQueue(context);
            List<String> valueparams = new ArrayList<String>();
            // An empty exclude list means every param goes into the string.
            String sign = buildQueryString(params, valueparams);

            String data = "";
            final Map<String, String> body = new HashMap<String, String>();
            byte[] keydata;
            try {
                // If either call throws, keydata becomes null and Base64Codec.encode then gives
                // null for enkey; data stays "" only if c threw. The request is still sent either
                // way.
                data = NativeUtils.c(aesKey, sign.getBytes());
                keydata = NativeUtils.d(validStr, aesKey);
            } catch (Exception e) {
                keydata = null;
                e.printStackTrace();
            }
            String encrypedkey = Base64Codec.encode(keydata);
            // Only endata and enkey are posted; the original params are not sent as separate
            // fields.
            body.put("endata", data);
            body.put("enkey", encrypedkey);

            PDLog.d("BODY:"+body.toString());
            StringRequest req = new StringRequest(Request.Method.POST, url, listener, errorListener){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> headersMap = new HashMap<>();
                    headersMap.put("Content-Type", "application/x-www-form-urlencoded");
                    headersMap.put("zl-enc", "1");
                    // Caller headers are added last, so they replace the two defaults when a key
                    // matches.
                    if (headers != null) headersMap.putAll(headers);
                    return headersMap;
                }

                @Override
                protected Map<String, String> getParams() {
                    return body;
                }
                @Override
                protected String getParamsEncoding() {
                    return super.getParamsEncoding();
                }
            };
            requestQueue.add(req);
        } catch (Exception e){
            throw e;
        }
    }

    public static void postFormRaw(Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        try{
            requestQueue = getQueue(context);
            StringRequest req = new StringRequest(Request.Method.POST, url, listener, errorListener){
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String parsed;
                    try {
                        parsed = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        parsed = new String(response.data);
                    }
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            requestQueue.add(req);
        } catch (Exception e){
            throw e;
        }
    }
}
