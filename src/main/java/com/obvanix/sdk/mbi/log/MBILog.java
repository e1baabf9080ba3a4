/*
 * Writes MBI messages to Logcat under the tag "MBI". Error messages are written on every call.
 */
package com.obvanix.sdk.mbi.log;

import android.util.Log;

import com.obvanix.sdk.mbi.manager.MBIServiceManager;

/**
 * MBI日志，debug日志只在MBIServiceManager.isDebug时输出
 */
public class MBILog {
	private static final String TAG = "MBI";
	private static final MBILog instance = new MBILog();

	private MBILog() {
	}

	public static MBILog getInstance() {
		return instance;
	}

	public void d(String msg) {
		if (MBIServiceManager.isDebug) {
			// String.valueOf turns a null message into "null", because Log.d throws on a null
			// message.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public void e(Exception e) {
		// getMessage can be null, and passing e as well still logs the stack trace.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
