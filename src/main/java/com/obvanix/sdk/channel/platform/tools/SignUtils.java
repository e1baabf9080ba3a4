/*
 * Produces lowercase hex MD5 digests of UTF-8 text and builds the gateway signature by hashing
 * body, app key and secret concatenated in that order.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

import java.security.MessageDigest;

/**
 * 签名工具
 */
public class SignUtils {

    /**
     * @return 小写 32 位 md5，出错返回 ""
     */
    public static String stringToMD5(String string) {
        if (string == null) {
            string = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte non-negative so %02x prints exactly two
                // digits, e.g. byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            PlatformLog.e(e);
            return "";
        }
    }

    /**
     * 网关请求签名：md5(body + appKey + app_secret)，app_secret 取自 common.properties
     */
    public static String createGatewaySign(String appKey, String body) throws Exception {
        if (TextUtils.isEmpty(appKey)) {
            throw new Exception("appKey is empty");
        }
        String secret = PlatformConfig.getChannelParam("app_secret");
        // Null body and secret count as empty, so body "{}" with key "k" and no secret hashes
        // "{}k".
        String sign = stringToMD5((body == null ? "" : body) + appKey + (secret == null ? "" : secret));
        // stringToMD5 yields "" only when it fails, which becomes an exception here.
        if (TextUtils.isEmpty(sign)) {
            throw new Exception("sign failed");
        }
        return sign;
    }
}
