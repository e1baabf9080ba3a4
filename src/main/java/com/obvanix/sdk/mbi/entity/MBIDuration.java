/*
 * Deprecated singleton that holds nothing and offers only getInstance.
 */
package com.obvanix.sdk.mbi.entity;

@Deprecated
public class MBIDuration {
	private static final MBIDuration instance = new MBIDuration();

	private MBIDuration() {
	}

	public static MBIDuration getInstance() {
		return instance;
	}
}
