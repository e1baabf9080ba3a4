/*
 * Parses a query result object into its code string and an optional ModuleList.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

/**
 * 查询结果：结果码 code 与模块列表 module_list
 */
public class Result {
    private String code;
    private ModuleList module_list;

    static Result fromJson(JSONObject json) {
        Result result = new Result();
        // optString turns a numeric code into its text form. An absent code stays null, and so
        // does a missing module_list.
        result.code = json.optString("code", null);
        JSONObject list = json.optJSONObject("module_list");
        result.module_list = list != null ? ModuleList.fromJson(list) : null;
        return result;
    }

    public String getCode() {
        return code;
    }

    public ModuleList getModule_list() {
        return module_list;
    }
}
