/*
 * Turns a UserInfo into a Base64 string of its JSON form, keeping only values that are set. It
 * also supplies a device model value that is cached in a static field and in preferences.
 * getDeviceModel checks the memory cache, then the stored preference, and only when neither has a
 * value does it read Build.MODEL and save it.
 */
package com.zaltatec.sdk.base;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.zaltatec.sdk.preferences.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEncoder {

    /**
     * Per-process cache; once assigned, even to "", it is returned without reading preferences
     * again.
     */
    private static String cachedModel = null;

    public static String getDeviceModel(Context context) {
        // Starts as "", so if reading preferences throws before any assignment, "" is cached and
        // returned for the rest of the process.
        String lbModel = "";
        // Not synchronized; two first calls at the same time may both read preferences, but both
        // end up storing the same Build.MODEL value.
        if (cachedModel != null) {
            lbModel = cachedModel;
        } else {
            try {
                lbModel = PreferencesHelper.getString(context, "lebian_device_info", "model", null);
                // null means nothing has been stored yet, so Build.MODEL is saved and later
                // processes read the same stored value.
                if (lbModel == null) {
                    lbModel = Build.MODEL;
                    PreferencesHelper.putString(context, "lebian_device_info", "model", lbModel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cachedModel = lbModel;
        }
        return lbModel;
    }

    public static String encodeUserInfo(UserInfo userInfo){
        // A null userInfo throws NullPointerException on the first getter, and the JSONException
        // catch does not cover it.
        JSONObject json = new JSONObject();
        String info = null;
        try {
            //api
            if(userInfo.getApi() != -1){
                json.put("api",userInfo.getApi());
            }
            //sdkver
            if(userInfo.getSdkver() != null && userInfo.getSdkver().length()>0){
                json.put("sdkver",userInfo.getSdkver());
            }
            //andver
            if(userInfo.getAndver() != null && userInfo.getAndver().length()>0){
                json.put("andver",userInfo.getAndver());
            }
            //abi
            if(userInfo.getAbi() != null && userInfo.getAbi().length()>0) {
                json.put("abi", userInfo.getAbi());
            }
            //abi2
            if(userInfo.getAbi2() != null && userInfo.getAbi2().length()>0) {
                json.put("abi2", userInfo.getAbi2());
            }
            //abilist
            if(userInfo.getAbilist() != null && userInfo.getAbilist().length()>0) {
                json.put("abilist", userInfo.getAbilist());
            }
            //abilist32
            if(userInfo.getAbilist32() != null && userInfo.getAbilist32().length()>0) {
                json.put("abilist32", userInfo.getAbilist32());
            }
            //abilist64
            if(userInfo.getAbilist64() != null && userInfo.getAbilist64().length()>0) {
                json.put("abilist64", userInfo.getAbilist64());
            }
            //andid
            if(userInfo.getAndid() != null && userInfo.getAndid().length()>0) {
                json.put("andid", userInfo.getAndid());
            }
            //brand
            if(userInfo.getBrand() != null && userInfo.getBrand().length()>0) {
                json.put("brand", userInfo.getBrand());
            }
            //country
            if(userInfo.getCountry() != null && userInfo.getCountry().length()>0) {
                json.put("country", userInfo.getCountry());
            }
            //emulatorname
            if(userInfo.getEmulatorname() != null && userInfo.getEmulatorname().length()>0) {
                json.put("emulatorname", userInfo.getEmulatorname());
            }
            //ename
            if(userInfo.getEname() != null && userInfo.getEname().length()>0) {
                json.put("ename", userInfo.getEname());
            }
            //imei
            if(userInfo.getImei() != null && userInfo.getImei().length()>0) {
                json.put("imei", userInfo.getImei());
            }
            //manufacturer
            if(userInfo.getManufacturer() != null && userInfo.getManufacturer().length()>0) {
                json.put("manufacturer", userInfo.getManufacturer());
            }
            //model
            if(userInfo.getModel() != null && userInfo.getModel().length()>0) {
                json.put("model", userInfo.getModel());
            }
            //ncpuabi
            if(userInfo.getNcpuabi() != null && userInfo.getNcpuabi().length()>0) {
                json.put("ncpuabi", userInfo.getNcpuabi());
            }
            //product
            if(userInfo.getProduct() != null && userInfo.getProduct().length()>0) {
                json.put("product", userInfo.getProduct());
            }
            //language
            if(userInfo.getLanguage() != null && userInfo.getLanguage().length()>0){
                json.put("language",userInfo.getLanguage());
            }
            //release
            if(userInfo.getRelease() != null && userInfo.getRelease().length()>0) {
                json.put("release", userInfo.getRelease());
            }
            //sign
            if(userInfo.getSign() != null && userInfo.getSign().length()>0){
                json.put("sign",userInfo.getSign());
            }
            //uid
            if(userInfo.getUid() != null && userInfo.getUid().length()>0) {
                json.put("uid", userInfo.getUid());
            }
            //screen
            if(userInfo.getScreen() != null && userInfo.getScreen().length()>0) {
                json.put("screen", userInfo.getScreen());
            }
            //meminfo
            if(userInfo.getMeminfo() != null && userInfo.getMeminfo().length()>0) {
                json.put("meminfo", userInfo.getMeminfo());
            }
            //pkgname
            if(userInfo.getPkgName() != null && userInfo.getPkgName().length()>0) {
                json.put("pkgname", userInfo.getPkgName());
            }

            // nettype, gver and mac follow the same non-empty rule as the keys above.
            if(userInfo.getNettype() != null && userInfo.getNettype().length()>0) {
                json.put("nettype", userInfo.getNettype());
            }

            if(userInfo.getGver() != null && userInfo.getGver().length()>0) {
                json.put("gver", userInfo.getGver());
            }

            if(userInfo.getMac() != null && userInfo.getMac().length()>0) {
                json.put("mac", userInfo.getMac());
            }

            // getBytes uses the platform default charset. Base64.DEFAULT wraps lines at 76 output
            // characters and adds a trailing newline, so callers get a multi-line string.
            info = Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT);
        } catch (JSONException e) {
            // On JSONException, info stays null and null is returned rather than a partial
            // encoding.
            e.printStackTrace();
        }
        return info;
    }

}
