/*
 * Holds string constants whose values are request field names such as appKey, deviceId and roleId,
 * plus one mutable static field shared across callers.
 */
package com.obvanix.plugin.Ass.Utils;

public class AASContants {



	public final static String KEY_BODY_APPKEY = "appKey";
	public final static String KEY_BODY_AGE = "age";
	public final static String KEY_BODY_CHANNELID = "channelId";
	public final static String KEY_BODY_DEVICE = "deviceId";
	/**
	 * The value differs from the constant name: the field written is no_aas.
	 */
	public final static String KEY_BODY_AAS_PASS = "no_aas";
	public final static String KEY_BODY_LOGINTYPE = "loginType";
	public final static String KEY_BODY_BILLUSERID = "billUserId";
	public final static String KEY_BODY_USER_ID = "userId";
	public final static String KEY_BODY_ID_TOKEN = "id_token";
	public final static String KEY_BODY_ECID = "ecid";
	public final static String KEY_BODY_TYPE = "type";
	public final static String KEY_BODY_ISADUSER = "isAdUser";
	public final static String KEY_BODY_ISREALNAME = "isRealName";
	public final static String KEY_BODY_SERVERID = "serverId";
	public final static String KEY_BODY_ROLEID = "roleId";
	public final static String KEY_BODY_REGDATETIME = "regDateTime";

	/**
	 * The only field here that is not final, so any code may overwrite it at run time.
	 */
	public static String remainTime = "";
	public final static String MESSAGE ="";

	public final static String KEY_BODY_IDCARD ="idcard";



}
