/*
 * Parses a token response JSON string into a result code, message, trace id and an optional nested
 * ResultData.
 */
package com.mobile.auth.gatewayauth.model.cucctoken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通取 token 的返回：resultCode（0 为成功）、resultMsg、traceId 与 resultData
 */
public class CUCCTokenRB {
    private int resultCode;
    private String resultMsg;
    private String traceId;
    private ResultData resultData;

    public static CUCCTokenRB fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        CUCCTokenRB rb = new CUCCTokenRB();
        // getInt is strict: a missing or non-numeric resultCode makes fromJson throw
        // JSONException. Every other field below is optional.
        rb.resultCode = obj.getInt("resultCode");
        // The null fallback leaves absent keys as null rather than an empty string.
        rb.resultMsg = obj.optString("resultMsg", null);
        rb.traceId = obj.optString("traceId", null);
        JSONObject data = obj.optJSONObject("resultData");
        // A missing or non-object resultData gives null, so callers must check getResultData
        // before reading from it.
        rb.resultData = data != null ? ResultData.fromJson(data) : null;
        return rb;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getTraceId() {
        return traceId;
    }

    public ResultData getResultData() {
        return resultData;
    }
}
