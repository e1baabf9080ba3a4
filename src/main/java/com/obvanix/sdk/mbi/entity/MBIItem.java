/*
 * Deprecated singleton with no state or behaviour beyond getInstance.
 */
package com.obvanix.sdk.mbi.entity;

@Deprecated
public class MBIItem {
	private static final MBIItem instance = new MBIItem();

	private MBIItem() {
	}

	public static MBIItem getInstance() {
		return instance;
	}
}
