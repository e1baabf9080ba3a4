/*
 * Exposes static request methods that each pass their arguments unchanged to the matching
 * VolleyRequests method, giving callers a single entry point. Each call is asynchronous and
 * reports through the listener or the error listener.
 */
package com.obvanix.utils.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

/**当前使用Volley库作为请求工具类*/
public class HttpClient {
	public static void get(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		VolleyRequests.getString(context, url, listener, errorListener);
	}
	/**
	 * Without a headers map, this uses the form POST that sends Volley's default headers.
	 */
	public static void post(Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
		VolleyRequests.postForm(context, url, params, listener, errorListener);
	}
	public static void post(Context context, String url, final Map<String, String> params, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener){
		VolleyRequests.postForm(context, url, params, headers, listener, errorListener);
	}
	public static void postJson(Context context, String url, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
		VolleyRequests.postJsonObject(context, url, jsonObject, listener, errorListener);
	}
	/**
	 * Posts only endata and enkey fields built from params, aesKey and validStr, plus a zl-enc
	 * header, instead of the params themselves.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) public static void postEncrypted (Context context, String url, byte[] aesKey, String validStr, Map<String, String> params, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener){
		VolleyRequests.postEncrypted(context, url, aesKey, validStr, params, headers, listener, errorListener);
	}
    /**用于和服务器进行特定不做参数加密的post请求*/
	public static void postRaw (Context context, String url, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Unlike the other posts, the response body is always read as UTF-8.
		VolleyRequests.postFormRaw(context, url, params, listener, errorListener);
	}
}
