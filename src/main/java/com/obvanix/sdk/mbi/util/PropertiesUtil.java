/*
 * Passes the call unchanged to the channel layer's PropertiesUtil.getString.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;

/**
 * 读取assets下的配置文件，与渠道层的PropertiesUtil是同一个工具
 */
public class PropertiesUtil {

	/**
	 * @return 配置值，不存在时返回null
	 */
	public static String getString(Context context, String fileName, String key) {
		return com.obvanix.sdk.channel.platform.tools.PropertiesUtil.getString(context, fileName, key);
	}
}
