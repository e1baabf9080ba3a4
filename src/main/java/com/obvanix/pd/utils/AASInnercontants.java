/*
 * Process-wide static holders for the real-name and anti-addiction values from login; any code may
 * read or overwrite them, and each is null until assigned.
 */
package com.obvanix.pd.utils;

/**
 * 登录时服务器返回的实名认证/防沉迷信息
 */
public class AASInnercontants {
    public static String idcard;
    public static String isRealName;
    public static String regDateTime;
    public static String isAdUser;
    public static String certificate;
    public static String aas;
    public static String idToken;
    public static String timeToken;
}
