/*
 * Gathers the platform's configuration into one object: app name, version and package from the
 * PackageManager, device and phone details from SystemUtils, and SDK version, channel, keys and
 * feature flags from the common.properties file read through PropertiesUtil. The static build
 * method reads every value, fills defaults for optional flags, checks the required keys, and then
 * either calls the constructor or returns null. The constructor also stores the context in a
 * static field, which the static getChannelParam and the no-argument setDeviceId later rely on.
 * Because of that, those calls depend on an instance having been constructed first. Every field is
 * final except deviceId, which the two setDeviceId overloads can change after construction.
 */
package com.obvanix.sdk.channel.platform.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PolicyUtil;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;

/**
 * 平台的配置信息,包括版本号，渠道，app信息等
 *
 */
public class PlatformConfig {
    public static final int MODE_ON_LINE = 0;// 线上环境
    public static final int MODE_DEBUG = 1;
    public static final int MODE_ANTENATAL = 2;// 产前

    /**
     * Property keys that build looks up in common.properties; the trailing comments give the
     * meaning of each key.
     */
    private static final String CHANNEL_ID = "channel_id";// 渠道id

    private static final String APP_KEY = "app_key";// appKey
    private static final String APP_SECRET = "app_secret";// appSecret
    private static final String DEBUG_MODE = "debug_mode"; // debugMode
    private static final String SDK_VERSION_NAME = "sdk_version_name";// sdk版本号
    private static final String SDK_VERSION_CODE = "sdk_version_code";
    private static final String ORIENTATION = "screen_orientation";// 屏幕方向
    private static final String CMBI_APP_ID = "cmbi_channel_id"; // cmbi 创建的App_id
    private static final String CMBI_APP_KEY = "cmbi_app_key"; // cmbi创建的 App_key
    private static final String PD_EX_CHANNEL_ID = "ecid"; //产品id

    private static final String ACT_CODE_FLAG = "act_code_flag";//激活码
    private static final String AAS_FLAG = "aas_flag"; //地址敏感开关
    private static final String PUSH_FLAG = "push_flag"; //推送开关
    private static final String SHARE_FLAG = "share_flag"; //分享开关
    private static final String OFFICAL_FLAG = "offical";//官方开关
    private static final String IM_FLAG = "im_flag"; //IM客服开关
    private static final String VOICE_FLAG = "voice_flag";//语音开关
    private static final String FULLSCREEN_FLAG = "fullscreen_flag";//是否全屏
    private static final String AAS_VERSION = "aas_version"; //第三方敏感版本

    /* app name */
    /* 应用信息 */
    private final String appName;

    /* app version */
    private final String appVersionName;
    /**
     * Holds 0 when the package info lookup fails.
     */
    private final int appVersionCode;

    /* sdk version */
    private final String sdkVersionName;
    private final int sdkVersionCode;

    /* ip */
    private final String ip;
    /* device id */
    private String deviceId;
    /* debug mode */
    private final int debugMode;
    /* landscape */
    private final boolean landscape;

    /* channel id */
    private final String channelId;
    /* app key */
    private final String appKey;

    /* 激活码 */
    private final String actcode_flag;

    /* 地址敏感*/
    private final String aas_flag;
    /* 分享*/
    private final String share_flag;
    /* 手机型号*/
    private final String phoneModel;
    /* 手机系统*/
    private final String phoneSystem;
    /* cmbi 创建的App_id*/
    private final String cmbiAppId;
    /* cmbi 创建的appkey*/
    private final String cmbiAppKey;

    /* 官方开关*/
    private final String offical_flag;
    /* IM客服开关*/
    private final String im_flag;
    /* 声音开关*/
    private final String voice_flag;
    /* 全屏开关*/
    private final String fullScreen_flag;

    /**
     * Holds "0" when push_flag is absent from the properties.
     */
    private final String push_flag;//推送开关

    /* cmbi 创建的pd_ex_id*/
    private final String ecid;

    /**
     * Defaults to "1" rather than "0" when the aas_version property is null or empty.
     */
    private final String aasVersion;

    /*包名*/
    private final String packagename;

    public String getActcode_flag() {
        return actcode_flag;
    }

    public String getAas_flag() {
        return aas_flag;
    }

    /**
     * Holds "0" when the ecid property is missing or empty.
     */
    public String getEcid() {
        return ecid;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Empty string when build ran before the policy was confirmed and no setDeviceId call has
     * filled it since.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Integer parsed from the debug_mode property by build.
     */
    public int getDebugMode() {
        return debugMode;
    }

    /**
     * True only when screen_orientation was exactly the string 6.
     */
    public boolean isLandscape() {
        return landscape;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmbiAppId() {
        return cmbiAppId;
    }

    public String getCmbiAppKey() {
        return cmbiAppKey;
    }


    public String getShareFlag() {
        return share_flag;
    }

    public String getOfficalFlag() {
        return offical_flag;
    }

    public String getImFlag() {
        return im_flag;
    }

    public String getVoice_flag() {
        return voice_flag;
    }

    /**
     * Holds "0" when the fullscreen_flag property is null or empty.
     */
    public String getFullScreen_flag() {
        return fullScreen_flag;
    }

    /**
     * Shared by all instances and null until the first constructor call; each later construction
     * replaces it.
     */
    private static Context mContext;

    /**
     * Reads any key from common.properties at call time, using the context saved by the most
     * recent constructor, so the value is not cached the way the fields are.
     */
    public static String getChannelParam(String key) {
        return PropertiesUtil.getString(mContext, "common.properties", key);
    }

    public String getAasVersion() {
        return aasVersion;
    }

    public String getPushFlag() {
        return this.push_flag;
    }

    /**
     * Writes the mode, orientation and key values to the debug log through PlatformLog.d.
     */
    public void printState() {
        PlatformLog.d("Debug Mode = " + debugMode);
        PlatformLog.d("Landscape = " + landscape);
        PlatformLog.d("appKey = " + appKey);
        PlatformLog.d("cmbiAppId = " + cmbiAppId);
        PlatformLog.d("cmbiAppKey = " + cmbiAppKey);
    }

    /**
     * Stores the values as given without checks; only build applies defaults and required-key
     * validation. mContext must be assigned first, because packagename and hashcode are derived
     * from it.
     */
    public PlatformConfig(Context context, String appName, String appVersionName, int appVersionCode, String sdkVersionName,
                          int sdkVersionCode, String ip, String deviceId, int debugMode, boolean landscape, String channelId,
                          String appKey, String cmbiAppId, String cmbiAppKey, String push_flag, String aas_flag, String actcode_flag,
                          String phoneModel, String phoneSystem, String share_flag, String offical_flag, String im_flag, String voice_flag,
                          String fullScreen_flag, String ecid, String aas_version) {
        // Assigns the static field through this, so each new instance changes the context used by
        // getChannelParam and by every instance's setDeviceId().
        this.mContext = context;
        this.appName = appName;
        this.packagename = mContext.getPackageName();
        // The hashcode field is declared further down, but it is final and set only here from
        // FWLUtil.getCode on the same context.
        this.hashcode = FWLUtil.getCode(mContext);
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.sdkVersionName = sdkVersionName;
        this.sdkVersionCode = sdkVersionCode;
        this.ip = ip;
        this.deviceId = deviceId;
        this.debugMode = debugMode;
        this.landscape = landscape;
        this.channelId = channelId;
        this.appKey = appKey;
        this.cmbiAppId = cmbiAppId;
        this.cmbiAppKey = cmbiAppKey;
        this.push_flag = push_flag;
        this.aas_flag = aas_flag;
        this.actcode_flag = actcode_flag;
        this.phoneModel = phoneModel;
        this.phoneSystem = phoneSystem;
        this.share_flag = share_flag;
        this.offical_flag = offical_flag;
        this.im_flag = im_flag;
        this.voice_flag = voice_flag;
        this.fullScreen_flag = fullScreen_flag;
        this.ecid = ecid;
        this.aasVersion = aas_version;
    }

    /**
     * Each call rereads the package info and every property, so the result reflects the state at
     * call time. The static context is set only if this call reaches the constructor.
     */
    public static PlatformConfig build(Context context) {
        String deviceId = "";
        // The device id is fetched only after PolicyUtil reports the policy confirmed; otherwise
        // it stays empty and setDeviceId() can fill it later.
        if (PolicyUtil.getInstance().isPolicyComfirmed()) {
            deviceId = SystemUtils.getDeviceId(context);
        }
        String appName = getApplicationName(context);
        String appVersionName = getAppVersionName(context);
        int appVersionCode = getAppVersionCode(context);

        // The SDK version name and code come from common.properties, not from the host app's
        // package info.
        String sdkVersionName = PropertiesUtil.getString(context, "common.properties", SDK_VERSION_NAME);
        int sdkVersionCode = PropertiesUtil.getInteger(context, "common.properties", SDK_VERSION_CODE);



        String phoneModel;
        String phoneSystem;

        // Both values fall back to PD_None if either SystemUtils call throws. So if
        // getSystemVersion fails, an already read model is discarded too.
        try {
            phoneModel = SystemUtils.getModel();
            phoneSystem = SystemUtils.getSystemVersion();
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("get phone info error ,just use default PD_None");
            phoneModel = "PD_None";
            phoneSystem = "PD_None";
        }

        // Each lookup returns null for an absent key, as the checks below assume.
        String debugMode = PropertiesUtil.getString(context, "common.properties", DEBUG_MODE);
        String orientation = PropertiesUtil.getString(context, "common.properties", ORIENTATION);
        String channelId = PropertiesUtil.getString(context, "common.properties", CHANNEL_ID);
        String appKey = PropertiesUtil.getString(context, "common.properties", APP_KEY);
        String cmbiAppid = PropertiesUtil.getString(context, "common.properties", CMBI_APP_ID);
        String cmbiAppKey = PropertiesUtil.getString(context, "common.properties", CMBI_APP_KEY);

        String push_flag = PropertiesUtil.getString(context, "common.properties", PUSH_FLAG);

        String aas_flag = PropertiesUtil.getString(context, "common.properties", AAS_FLAG);

        String actcode_flag = PropertiesUtil.getString(context, "common.properties", ACT_CODE_FLAG);
        String share_flag = PropertiesUtil.getString(context, "common.properties", SHARE_FLAG);
        String offical_flag = PropertiesUtil.getString(context, "common.properties", OFFICAL_FLAG);
        String im_flag = PropertiesUtil.getString(context, "common.properties", IM_FLAG);
        String voice_flag = PropertiesUtil.getString(context, "common.properties", VOICE_FLAG);
        String fullscreen_flag = PropertiesUtil.getString(context, "common.properties", FULLSCREEN_FLAG);
        String ecid = PropertiesUtil.getString(context, "common.properties", PD_EX_CHANNEL_ID);
        String aasversion = PropertiesUtil.getString(context, "common.properties", AAS_VERSION);

        //对这些字段进行下处理，防止没有填相关估值出现问题，这些为可选字段
        if (sdkVersionName == null) {
            // Optional values are defaulted here: the sdk version name becomes unKnow and most
            // flags become "0".
            sdkVersionName = "unKnow";
            PlatformLog.i("sdkVersion is null");
        }

        // Up to voice_flag only null is replaced, so a flag present but empty in the file stays
        // empty.
        if (push_flag == null) {
            push_flag = "0";
            PlatformLog.i("push_flag is null, set 0");
        }

        if (aas_flag == null) {
            aas_flag = "0";
            PlatformLog.i("aas_flag is null, set 0");
        }

        if (actcode_flag == null) {
            actcode_flag = "0";
            PlatformLog.i("actcode_flag is null, set 0");
        }
        if (im_flag == null) {
            im_flag = "0";
            PlatformLog.i("im_flag is null, set 0");
        }
        if (share_flag == null) {
            share_flag = "0";
            PlatformLog.i("share_flag is null, set 0");
        }
        if (offical_flag == null) {
            offical_flag = "0";
            PlatformLog.i("offical_flag is null, set 0");
        }
        if (voice_flag == null) {
            voice_flag = "0";
            PlatformLog.i("voice_flag is null, set 0");
        }
        // From here TextUtils.isEmpty is used, so an empty string as well as null gets the
        // default.
        if (TextUtils.isEmpty(ecid)){
            ecid = "0";
            PlatformLog.i("ecid is null, set 0");
        }
        if (TextUtils.isEmpty(fullscreen_flag)){
            fullscreen_flag = "0";
            PlatformLog.i("fullscreen_flag is null, set 0");
        }
        if (TextUtils.isEmpty(aasversion)){
            // The AAS version default is "1", unlike the "0" used for the other flags.
            aasversion = "1";
            PlatformLog.i("aasversion is null, set 1");
        }
        //对这些必填字段进行必填校验
        if (debugMode == null) {
            // Required keys are checked in order, and only the first missing one is logged. For
            // example, with both channel_id and app_key absent, only channelId is reported before
            // null is returned. Empty strings pass these checks.
            PlatformLog.e("debugMode is null");
        } else if (orientation == null) {
            PlatformLog.e("orientation is null");
        } else if (channelId == null) {
            PlatformLog.e("channelId is null");
        } else if (appKey == null) {
            PlatformLog.e("appKey is null");
        } else if (cmbiAppid == null) {
            PlatformLog.e("cmbiAppid is null");
        } else if (cmbiAppKey == null) {
            PlatformLog.e("cmbiAppKey is null");
        } else {
            // Integer.valueOf throws NumberFormatException out of build if debug_mode is not
            // numeric. Landscape is true only for the exact string 6 in screen_orientation.
            return new PlatformConfig(context, appName, appVersionName, appVersionCode, sdkVersionName, sdkVersionCode,
                    "127.0.0.1", deviceId, Integer.valueOf(debugMode), orientation.equals("6"),
                    channelId, appKey, cmbiAppid, cmbiAppKey,push_flag,aas_flag,actcode_flag,phoneModel,phoneSystem, share_flag, offical_flag, im_flag, voice_flag, fullscreen_flag, ecid, aasversion);
        }

        // Reached only when a required key is missing, so callers must handle null.
        return null;
    }

    /**
     * Resolves the label of this package through the application context's PackageManager.
     */
    private static String getApplicationName(Context mContext) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Returns unKnow when the package info cannot be read; otherwise it returns the manifest
     * versionName as is.
     */
    private static String getAppVersionName(Context context) {
        String versionName;
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            versionName = "unKnow";
        } else {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Starts at 0 and keeps it when the lookup fails, so 0 means unknown.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The code is read from the int versionCode field of PackageInfo.
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneSystem() {
        return phoneSystem;
    }

    /**
     * Returns the same field as getPushFlag.
     */
    public String getPush_flag() {
        return push_flag;
    }

    public String getPackagename() {
        return packagename;
    }

    private final int hashcode;

    public int getHashcode() {
        return hashcode;
    }

    /**
     * Fetches an id only when a context has been stored and the current id is null or empty, so an
     * id already present is kept. An empty result leaves the id empty, and a later call tries
     * again.
     */
    public void setDeviceId(){
        String deviceId = "";
        if (mContext != null && TextUtils.isEmpty(this.deviceId)){
            deviceId = SystemUtils.getDeviceId(mContext);
            this.deviceId = deviceId;
        }
    }

    /**
     * Overwrites the id with any value, including null or empty, after which the no-argument
     * overload will fetch it again.
     */
    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }
}
