/*
 * Deprecated singleton with no state or behaviour beyond getInstance.
 */
package com.obvanix.sdk.mbi.entity;

@Deprecated
public class MBICharge {
	private static final MBICharge instance = new MBICharge();

	private MBICharge() {
	}

	public static MBICharge getInstance() {
		return instance;
	}
}
