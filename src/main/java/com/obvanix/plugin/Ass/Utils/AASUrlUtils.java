/*
 * Builds two time-check request addresses from UrlParser, each with a timeseed query parameter.
 */
package com.obvanix.plugin.Ass.Utils;

import com.obvanix.sdk.channel.platform.network.UrlParser;

public class AASUrlUtils {


	//获取的请求地址
	public static final String url = UrlParser.getInstance().getAASRequest("AASService/aas/timeCheck.do") +"?timeseed="+System.currentTimeMillis();
	/**
	 * Both addresses are computed once during class initialization, so timeseed keeps the time of
	 * first load and does not change per request.
	 */
	public static final String url2 = UrlParser.getInstance().getAASRequest("AASService/aas/v2/timeCheck.do") +"?timeseed="+System.currentTimeMillis();

}
