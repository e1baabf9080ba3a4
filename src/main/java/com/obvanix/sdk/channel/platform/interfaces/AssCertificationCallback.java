/*
 * Callback with three outcomes, cancel, failure and success, each receiving a message and an error
 * code.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * 防沉迷回调
 */
public interface AssCertificationCallback {

	void onCancel(String msg, int error_code);

	void onFailed(String msg, int error_code);

	void onSuccess(String msg, int error_code);
	
	
	
}
