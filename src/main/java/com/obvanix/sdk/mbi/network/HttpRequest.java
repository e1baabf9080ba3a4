/*
 * Process-wide singleton that posts form parameters through HttpClient and turns Volley's separate
 * success and error callbacks into one ResponseListener call. Headers set by setHeaders stay on
 * the shared instance and apply to every later post until replaced.
 */
package com.obvanix.sdk.mbi.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.sdk.mbi.callback.ResponseListener;
import com.obvanix.utils.http.HttpClient;

/**
 * MBI日志的http请求，由utils.http.HttpClient发送
 */
public class HttpRequest {
	private static HttpRequest instance;

	private final Context mContext;
	private Parameter mHeaders;

	private HttpRequest(Context context) {
		mContext = context;
	}

	public static synchronized HttpRequest getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton does not hold an Activity. The
			// context from the first call is kept and later ones are ignored.
			instance = new HttpRequest(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public HttpRequest setHeaders(Parameter headers) {
		mHeaders = headers;
		return this;
	}

	/**
	 * 异步post表单，结果交给listener
	 */
	public void postRequest(String url, Parameter params, final ResponseListener listener) {
		// params must not be null because toMap is called on it. Null headers are passed on as a
		// null map.
		HttpClient.post(mContext, url, params.toMap(), mHeaders == null ? null : mHeaders.toMap(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onResponse(response, null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onResponse(null, error);
					}
				});
	}
}
