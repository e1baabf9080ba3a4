/*
 * Deprecated singleton with no state or behaviour beyond getInstance.
 */
package com.obvanix.sdk.mbi.entity;

@Deprecated
public class MBIRole {
	private static final MBIRole instance = new MBIRole();

	private MBIRole() {
	}

	public static MBIRole getInstance() {
		return instance;
	}
}
