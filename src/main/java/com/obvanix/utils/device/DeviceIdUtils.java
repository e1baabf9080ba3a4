package com.obvanix.utils.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvanix.utils.LogUtils.PDLog;

import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;

/**
 * 设备id获取工具
 *
 */
public class DeviceIdUtils {
    /**
     * 判断收集到的设备ID是否为空
     */
    public static Boolean isEmptyDeviceId(String deviceID) {
        PDLog.e(" check deviceID :" + deviceID);
        Boolean isEmpty = false;
        if (TextUtils.isEmpty(deviceID)) {
            isEmpty = true;
        } else {
            //所有拼接项都为空 则为空
            String[] strings = deviceID.split(String.valueOf('\u0002'));
            int emptycount = 0;
            for (String os : strings) {
                if (!TextUtils.isEmpty(os)) {
                    emptycount++;
                }
            }
            if (emptycount == 0) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * 生成带时间戳的随机ID
     */
    private static String generateRandomId() {
        String random_deviceID;
        Random ran = new Random();
        random_deviceID = "PD" + System.currentTimeMillis() + "." + ran.nextInt(100);
        return random_deviceID;
    }


    /**
     * 获取androidid
     */
    @TargetApi(3)
    private static String getAndroidId(Context mContext) {
        try {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * 读取assets下common.properties文件中指定的配置项
     */
    public static String readAssetProperty(Context context, String property) {
        String ret = null;
        Properties properties = new Properties();
        try {
            InputStream inputStream = context.getAssets().open("common.properties");
            if (inputStream != null) {
                properties.load(inputStream);
                String tmp = properties.getProperty(property);
                if (!TextUtils.isEmpty(tmp)) {
                    ret = tmp;
                }
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static void saveDeviceIdToSp(String macAddress, Context context) {
        SharedPreferences sp = context.getSharedPreferences("DeviceId_SP",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString("DeviceId", macAddress);
        et.commit();
        PDLog.d("update deviceid : " + macAddress);
    }


    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context mContext) {
        if (ChannelHolder.getInstance().getChannel() == null) {
            ChannelHolder.getInstance().setChannel(readAssetProperty(mContext, "channel_id"));
        }
        if ("1448278612076".equals(ChannelHolder.getInstance().getChannel())) {
            return fetchHardwareDeviceId(mContext);
        } else {
            return loadOrCreateDeviceId(mContext);
        }
    }

    /**
     * 缓存中没有deviceId时，将deviceId写入SharedPreferences
     */
    @TargetApi(9)
    private static void saveDeviceIdToCache(Context mContext, String deviceid) {
        if (mContext != null && deviceid != null) {
            SharedPreferences sp = mContext.getSharedPreferences("pd_deviceID", Context.MODE_PRIVATE);
            String tmpdevice = sp.getString("deviceID", null);
            if (isEmptyDeviceId(tmpdevice)) {
                SharedPreferences.Editor et = sp.edit();
                et.putString("deviceID", deviceid);
                et.apply();
            }
        } else {
            PDLog.e("setDeviceIdToSystemSetting context ,deviceID is null");
        }

    }


    /**
     * 从SharedPreferences缓存中获取deviceId
     *
     * @return deviceId
     */
    @TargetApi(9)
    private static String getCachedDeviceId(Context mContext) {
        String content = null;
        if (mContext == null) {
            PDLog.e("getDeviceIdFromSystemSetting context ,deviceID is null");
        } else {
            SharedPreferences sp = mContext.getSharedPreferences("pd_deviceID", Context.MODE_PRIVATE);
            content = sp.getString("deviceID", null);
        }
        return content;
    }


    /**
     * 以分隔符拼接各项生成设备ID
     */
    private static String buildDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            String link = readAssetProperty(context,"androidid_limit_flag");
            PDLog.e("get android_id_limit_flag :" + link);
            String need_read_android_id = "1";
            if (!TextUtils.isEmpty(link) && Objects.equals(link, need_read_android_id)) {
                PDLog.e("do not get android id");
                sb.append('\u0002').append('\u0002').append(generateRandomId()).append('\u0002');
            } else {
                PDLog.e("need get android id");
                sb.append("").append('\u0002');
                sb.append("").append('\u0002');
                sb.append(generateRandomId()).append('\u0002');//随机数+时间戳
                sb.append(getAndroidId(context));//ANDROID ID
                if (isEmptyDeviceId(sb.toString())) {
                    sb = new StringBuilder();
                    sb.append('\u0002').append('\u0002').append(generateRandomId()).append('\u0002');
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 先从缓存中获取，如果没有就需要生成
     */
    private static String loadOrCreateDeviceId(Context context) {
        String deviceId = getCachedDeviceId(context);
        if (isEmptyDeviceId(deviceId)) {
            deviceId = buildDeviceId(context);
            saveDeviceIdToCache(context, deviceId);
        }
        return deviceId;
    }

    private static String fetchHardwareDeviceId(Context context) {
        String deviceId = null;
        SharedPreferences sp = context.getSharedPreferences("DeviceId_SP",
                Context.MODE_PRIVATE);
        deviceId = sp.getString("DeviceId", null);
        if (!isEmptyDeviceId(deviceId)) {
            PDLog.d("Get Device_ID  from SP : " + deviceId);
            return deviceId;
        }

        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            deviceId = wifi.getConnectionInfo().getMacAddress();

            if (!TextUtils.isEmpty(deviceId) && !"02:00:00:00:00:00".equals(deviceId)) {
                saveDeviceIdToSp(deviceId, context);
                return deviceId;
            }
            TelephonyManager tel = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tel.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                saveDeviceIdToSp(deviceId, context);
                return deviceId;
            }

            deviceId = tel.getSimSerialNumber();

            if (!TextUtils.isEmpty(deviceId)) {
                saveDeviceIdToSp(deviceId, context);
                return deviceId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
