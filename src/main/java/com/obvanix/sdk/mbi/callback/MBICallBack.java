/*
 * One no-argument callback, invoked when MBI initialization finishes.
 */
package com.obvanix.sdk.mbi.callback;

/**
 * MBI初始化完成回调
 */
public interface MBICallBack {
	void onFinished();
}
