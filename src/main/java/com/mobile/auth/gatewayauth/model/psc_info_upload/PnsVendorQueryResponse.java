/*
 * Parses the response object into its request id and an optional Result, handing the nested result
 * object to Result.fromJson.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

/**
 * 运营商配置查询返回：request_id 与 result
 */
public class PnsVendorQueryResponse {
    private String request_id;
    private Result result;

    static PnsVendorQueryResponse fromJson(JSONObject json) {
        PnsVendorQueryResponse response = new PnsVendorQueryResponse();
        response.request_id = json.optString("request_id", null);
        JSONObject result = json.optJSONObject("result");
        // A missing result object leaves result null; only a present object is parsed further.
        response.result = result != null ? Result.fromJson(result) : null;
        return response;
    }

    public String getRequest_id() {
        return request_id;
    }

    public Result getResult() {
        return result;
    }
}
