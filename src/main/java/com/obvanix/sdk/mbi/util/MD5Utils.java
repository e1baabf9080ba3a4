/*
 * Returns SignUtils.stringToMD5 of the input unchanged.
 */
package com.obvanix.sdk.mbi.util;

import com.obvanix.sdk.channel.platform.tools.SignUtils;

public class MD5Utils {

	/**
	 * @return 小写32位md5（与渠道层SignUtils.stringToMD5相同）
	 */
	public static String getMD5String(String content) {
		return SignUtils.stringToMD5(content);
	}
}
