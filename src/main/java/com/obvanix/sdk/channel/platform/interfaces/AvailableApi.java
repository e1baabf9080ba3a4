/*
 * Holds int codes for optional API features and maps some of them back to names.
 */
package com.obvanix.sdk.channel.platform.interfaces;

public class AvailableApi {

	public static final int LOGOUT = 0;
	public static final int SHARE = 1;
	public static final int OFFICALL = 2;
	public static final int QQ_VIP = 3;
	public static final int YSDK_FORUM = 4;
	public static final int SWITCH_USER = 11;
	public static final int USER_CENTER = 10;
	public static final int FLOAT_WINDOW = 13;
	public static final int ZDC_CENTER = 12;
	public static final int EXIT = 14;

	/**
	 * Only codes 0 through 4 have names; the other listed codes (10 to 14) and any unknown value
	 * return an empty string.
	 */
	public static String getApiName(int apiCode) {

		String api = "";
		switch (apiCode) {
		case LOGOUT:
			api = "LOGOUT";
			break;
		case SHARE:
			api = "SHARE";
			break;
		case OFFICALL:
			api = "OFFICALL";
			break;
		case QQ_VIP:
			api = "QQ_VIP";
			break;
		case YSDK_FORUM:
			api = "YSDK_FORUM";
			break;

		}

		return api;
	}
}
