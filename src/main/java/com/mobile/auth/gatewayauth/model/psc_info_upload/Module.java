/*
 * Holds one module's three vendor access strings exactly as received, read from a JSON object by a
 * package-private factory. The getters return the stored strings without decoding them.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import org.json.JSONObject;

/**
 * 单个运营商模块的接入信息（AES 加密）
 */
public class Module {
    private String vendor_access_id;
    private String vendor_access_secret;
    private String vendor_key;

    static Module fromJson(JSONObject json) {
        Module module = new Module();
        // Absent keys become null rather than empty strings, so callers must null-check each value
        // before using it.
        module.vendor_access_id = json.optString("vendor_access_id", null);
        module.vendor_access_secret = json.optString("vendor_access_secret", null);
        module.vendor_key = json.optString("vendor_key", null);
        return module;
    }

    public String getVendor_access_id() {
        return vendor_access_id;
    }

    public String getVendor_access_secret() {
        return vendor_access_secret;
    }

    public String getVendor_key() {
        return vendor_key;
    }
}
