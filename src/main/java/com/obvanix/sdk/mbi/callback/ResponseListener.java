/*
 * Receives an HTTP outcome: the response with a null error, or null with the error when the
 * request fails.
 */
package com.obvanix.sdk.mbi.callback;

/**
 * http请求结果，成功时error为null
 */
public interface ResponseListener {
	void onResponse(Object response, Exception error);
}
