/*
 * Collects request parameters or headers in insertion order. add can be chained, and toMap hands
 * out a copy, so later adds do not change a map already passed to a request.
 */
package com.obvanix.sdk.mbi.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数/请求头，按添加顺序保存
 */
public class Parameter {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public Parameter add(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * A repeated key keeps its first position but takes the newest value.
	 */
	Map<String, String> toMap() {
		return new LinkedHashMap<String, String>(params);
	}
}
