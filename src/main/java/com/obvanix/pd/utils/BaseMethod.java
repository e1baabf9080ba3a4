/*
 * Reads a flag from server reply data; the getString call throws JSONException when the key is
 * absent.
 */
package com.obvanix.pd.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMethod {

    /**
     * 服务器要求实名认证（10112609）时 data 中的认证标记
     */
    public static String getCertificationFlag(JSONObject data) throws JSONException {
        return data.getString("certification_flag");
    }
}
