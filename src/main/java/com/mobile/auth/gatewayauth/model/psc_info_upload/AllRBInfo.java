/*
 * Entry point for parsing the vendor query JSON. It turns the string into an object and hands the
 * response member to PnsVendorQueryResponse, which then parses Result, ModuleList and Module in
 * turn.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商配置查询的整体返回：{"response": {...}}
 */
public class AllRBInfo {
    private PnsVendorQueryResponse response;

    public static AllRBInfo fromJson(String json) throws JSONException {
        // Only malformed JSON throws here. A missing response object yields an AllRBInfo whose
        // response is null.
        JSONObject obj = new JSONObject(json);
        AllRBInfo info = new AllRBInfo();
        JSONObject response = obj.optJSONObject("response");
        info.response = response != null ? PnsVendorQueryResponse.fromJson(response) : null;
        return info;
    }

    public PnsVendorQueryResponse getResponse() {
        return response;
    }
}
