/*
 * Declares a single hook that receives an int opcode with an untyped payload.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * 统计接口
 */
public interface AnalysisAccessible {

	void onCallAnysis(int opcode, Object para);
}
