/*
 * Builds the nested result data from an already parsed JSON object. Its package-private factory is
 * reached through CUCCTokenRB.fromJson.
 */
package com.mobile.auth.gatewayauth.model.cucctoken;

import org.json.JSONObject;

/**
 * 联通取号/认证结果数据：手机号（掩码）、accessCode 与有效期（秒）
 */
public class ResultData {
    private String mobile;
    private String accessCode;
    private long expires;

    static ResultData fromJson(JSONObject json) {
        ResultData data = new ResultData();
        data.mobile = json.optString("mobile", null);
        data.accessCode = json.optString("accessCode", null);
        // optLong returns 0 when expires is absent or not numeric, so 0 can mean either no value
        // or a real zero.
        data.expires = json.optLong("expires");
        return data;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public long getExpires() {
        return expires;
    }
}
