/*
 * Builds the JSON strings that report SDK results: every builder starts a JSONObject with
 * state_code and message, adds its own fields, and returns toString(). Data comes in either as a
 * Bundle, whose entries are copied key by key into a nested object, or as text, which is re-parsed
 * when it starts with "{" or "[" so that malformed JSON throws. getLoginResult does the most work:
 * it merges the bundle with config values and the outputs of the two private helpers, then
 * encrypts that object into a single validateInfo field. Exceptions inside each builder's try
 * block are logged through PlatformLog instead of being passed to the caller.
 */
package com.obvanix.sdk.channel.platform.core.result;

import android.os.Bundle;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandle {


    /**
     * Copies every Bundle entry under its own key into a nested object, which goes under "data" as
     * a real JSON object, so a null or empty Bundle yields "data":{}. Example: code 0, "ok" and a
     * bundle holding uid="7" give {"state_code":0,"message":"ok","data":{"uid":"7"}}.
     */
    public static String getCommonResult(int error_code, String message, Bundle data) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);
            JSONObject j = new JSONObject();

            if (data != null) {
                Set<String> keySet = data.keySet();
                Iterator<String> ite = keySet.iterator();
                while (ite.hasNext()) {
                    String key = ite.next();
                    j.put(key, data.get(key));
                }
            }

            obj.put("data", j);
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }
    /**
     * Writes the permission name and the custparam text under the key "customparams", with no data
     * field.
     */
    public static String getpermissionResult(int error_code, String message, String permission,String custparam) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);
            obj.put("permission", permission);
            obj.put("customparams", custparam);

        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }


    /**
     * Unlike getJsonCommonResult, the parsed text is stored back as a string, so the caller gets
     * data escaped inside the outer JSON: input {"a":1} becomes "data":"{\"a\":1}". Parsing first
     * still normalises the text and throws on malformed JSON.
     */
    public static String getCommonResult(int error_code, String message, String data) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);

            // Only the first character picks the branch; text that begins with "{" but fails to
            // parse throws, the exception is logged, and the result keeps just state_code and
            // message.
            if (data.startsWith("{")) {
                obj.put("data", new JSONObject(data).toString());
            } else if (data.startsWith("[")) {
                obj.put("data", new JSONArray(data).toString());
            } else {
                obj.put("data", data);
            }

            // Only status 400 carries the isReview flag, read from InstanceCore.
            if (error_code == 400) {
                obj.put("isReview", InstanceCore.getIsReview());
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }

    /**
     * Handles data the same way as the string form of getCommonResult, and adds the notice
     * identifier under "notice_id".
     */
    public static String getNoticeResult(int error_code, String message, String data, String notice) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("notice_id", notice);
            obj.put("message", message);

            if (data.startsWith("{")) {
                obj.put("data", new JSONObject(data).toString());
            } else if (data.startsWith("[")) {
                obj.put("data", new JSONArray(data).toString());
            } else {
                obj.put("data", data);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }

    /**
     * Stores parsed data as a nested JSON object or array rather than a string, so input {"a":1}
     * comes out as "data":{"a":1}; text that starts with neither bracket stays a plain string.
     */
    public static String getJsonCommonResult(int error_code, String message, String data) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);

            if (data.startsWith("{")) {
                obj.put("data", new JSONObject(data));
            } else if (data.startsWith("[")) {
                obj.put("data", new JSONArray(data));
            } else {
                obj.put("data", data);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }

    /**
     * Produces the same string-valued data as getCommonResult, then adds the caller's type tag
     * under "type".
     */
    public static String getExDataResult(int error_code, String message, String data, String type) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);

            if (data.startsWith("{")) {
                obj.put("data", new JSONObject(data).toString());
            } else if (data.startsWith("[")) {
                obj.put("data", new JSONArray(data).toString());
            } else {
                obj.put("data", data);
            }

            obj.put("type", type);
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }


    /**
     * The data field is a string holding a one-key object with the uid, for example
     * "data":"{\"uid\":\"42\"}".
     */
    public static String getPayResult(int error_code, String uid, String orderID, GoodsItem goods, String message) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);

            JSONObject data = new JSONObject();
            data.put("uid", uid);

            obj.put("data", data.toString());
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }

    /**
     * Passes data through as an unparsed string and records the voice function under "func_type".
     */
    public static String getPGVoiceResultData(int type, int code, String message, String data) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("func_type", type);
            obj.put("state_code", code);
            obj.put("message", message);
            obj.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }


    /**
     * When data is null the result holds only state_code and message; otherwise it reads oid,
     * token, channel_id and opcode from the bundle with getString.
     */
    public static String getLoginResult(int error_code, String message, Bundle data) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", error_code);
            obj.put("message", message);


            JSONObject j = new JSONObject();

            if (data != null) {
                String oid = data.getString("oid");
                String token = data.getString("token");

                // The token is also placed at top level, and the copy loop below puts it into the
                // encrypted payload as well.
                obj.put("token", data.getString("token"));

                Set<String> keySet = data.keySet();
                Iterator<String> ite = keySet.iterator();
                while (ite.hasNext()) {
                    String key = ite.next();
                    // channel_id and opcode are skipped here because they are written separately:
                    // channel_id goes back into this object after the config fields, and both go
                    // onto the outer object.
                    if(!"channel_id".equals(key) && !"opcode".equals(key))//去除channel_id,opcode字段
                    j.put(key, data.get(key));
                }

                // These config values are written after the copy, so a bundle key named
                // sdkversion, system, gamechannel or app_key is overwritten by them.
                j.put("sdkversion", InstanceCore.getConfig().getSdkVersionName());

                j.put("system", "android");
                j.put("gamechannel", InstanceCore.getConfig().getCmbiAppId());
                j.put("app_key", InstanceCore.getConfig().getAppKey());
                j.put("channel_id", data.getString("channel_id"));

                String temp = data.getString("channel_id");
                // Only this one exact channel id gets the ecid channel parameter, and only when
                // that parameter is non-empty.
                if (!TextUtils.isEmpty(temp) && temp.equals("1000000002")) {
                    if (!TextUtils.isEmpty(PlatformConfig.getChannelParam("ecid"))) {
                        j.put("ecid", PlatformConfig.getChannelParam("ecid"));
                    }

                }
                // gameinfo comes from a file lookup keyed by up to 15 characters of oid or token;
                // gamecode is the package fingerprint from getMyMd5.
                j.put("gameinfo", getMyFile(oid, token));
                j.put("gamecode", getMyMd5());

                // up to three encryption attempts
                String validateInfo = "";
                // The loop retries while the result is empty; each thrown exception counts as one
                // attempt, and after three failures validateInfo stays empty and is sent that way.
                int i = 0;
                while (TextUtils.isEmpty(validateInfo) && i != 3) {
                    try {
                        validateInfo = new DesUtil().encrypt(j.toString());
                    } catch (Exception e) {
                        PlatformLog.e(e);
                        i++;
                    }

                }

                // The outer data field carries only the encrypted payload, as the string
                // {"validateInfo":"..."}; the plain fields in j are not written to obj.
                final JSONObject data2 = new JSONObject();
                data2.put("validateInfo", validateInfo);
                obj.put("data", data2.toString());
                obj.put("channel_id",data.getString("channel_id"));
                obj.put("opcode",data.getString("opcode"));

                // operators is added only when the operator value stored by MBILogManager is
                // non-empty.
                if(!TextUtils.isEmpty(MBILogManager.getOpreatorValueformSp())){
                    obj.put("operators",MBILogManager.getOpreatorValueformSp());
                }

            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }


    /**
     * Joins the configured package name, the configured hash code and the value of
     * FWLUtil.getApkMetaInfMd5() with "&&", for example "com.example.game&&123&&abc".
     */
    private static String getMyMd5() {
        StringBuffer sb = new StringBuffer();
        sb.append(InstanceCore.getConfig().getPackagename())
                .append("&&").append(InstanceCore.getConfig().getHashcode())
                .append("&&").append(FWLUtil.getApkMetaInfMd5());
        return sb.toString();
    }

    /**
     * Picks the key for FWLUtil.getFile: the first 15 characters of oid, or of token when oid is
     * empty, otherwise "0". Example: a 20-character oid gives its first 15 characters, an empty
     * oid with token "abc" gives "abc", and both empty give "0".
     */
    private static String getMyFile(String oid, String token) {
        String moid = "0";
        if (!TextUtils.isEmpty(oid)) {
            if (oid.length() >= 15) {
                moid = oid.substring(0, 15);
            } else {
                moid = oid;
            }

        } else {
            if (!TextUtils.isEmpty(token)) {
                if (token.length() >= 15) {
                    moid = token.substring(0, 15);
                } else {
                    moid = token;
                }
            }
        }

        return FWLUtil.getFile(moid);

    }

    /**
     * Uses the same Bundle copy as getCommonResult and adds the function code under "func_code".
     */
    public static String getPFVoiceResult(int state_code, String message, int func_code, Bundle data) {

        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", state_code);
            obj.put("func_code", func_code);
            obj.put("message", message);

            JSONObject j = new JSONObject();

            if (data != null) {
                Set<String> keySet = data.keySet();
                Iterator<String> ite = keySet.iterator();
                while (ite.hasNext()) {
                    String key = ite.next();
                    j.put(key, data.get(key));
                }
            }

            obj.put("data", j);
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        return obj.toString();
    }

}
