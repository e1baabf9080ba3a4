/*
 * Builds telemetry records as strings from device facts, app settings in common.properties and
 * account data, and writes such strings into files in an app log directory. The public print
 * methods pass to the internal-storage helpers. Those check that the base directory is set, create
 * the log directory if it is missing, and then call writeLogLine or writeLogContent. Record
 * builders join fields with the 0x1 separator and parts within a field with 0x2; the header
 * builders return the matching column names, and most content builders put a timestamp in front of
 * the shared block from getCommonContent. The game-event and event builders read the static
 * MBILogManager.mAccount without a null check, so it must be set before they run.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.entity.MBIAccount;
import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds no state apart from the shared logger and the two separator constants; every member is
 * static.
 */
public class LogUtils {
    /**
     * Shared logger for the debug and error messages written by the file helpers and the record
     * builders.
     */
    private static MBILog log = MBILog.getInstance();
    /**
     * Because this is the control character 0x1, ordinary text in values (spaces, dashes and
     * colons in timestamps, commas) never splits a field.
     */
    private static final char SEPARATOR = (char) 0x1;//用于字段之间的分隔
    /**
     * Splits one field into parts, e.g. operators becomes package_hash_md5, then carrier, then an
     * optional ecid part, and resolution becomes size, then CPU ABI.
     */
    private static final char SEPARATOR_INSIDE = (char) 0x2;//用于字段内部各部分之间的分隔

    /**
     * 打印渠道日志到文件中，每条日志写做一行
     *
     * @param context   上下文
     * @param line      每一行的字符串
     * @param filename 存放的文件名
     * @return (true:存储成功)
     */
    public static boolean printLogLine(Context context, String line, String filename) {
        // Returns false when the internal base directory is empty, when the file can't be created,
        // or when writing throws.
        boolean flag = printLogLineToME(context, line, filename);
        return flag;
    }

    /**
     * 打印渠道日志到文件中，将整个文件当成一个String来写入文件中
     *
     * @param context   上下文
     * @param content   需要写入的完整日志内容
     * @param filename  存放的文件名
     * @return (true:存储成功)
     */
    public static boolean printLogContent(Context context, String content, String filename) {
        // writeLogContent only writes to a file that already exists, so content sent to a file
        // that was never created returns false.
        boolean flag = printLogContentToME(context, content, filename);
        return flag;
    }

    /**
     * 打印渠道日志到文件中，每条日志写做一行
     *
     * @param context   上下文
     * @param line      每一行的字符串
     * @param filename 存放的文件名
     * @return (true:存储成功)
     */
    @Deprecated
    private static boolean printLogLineToSD(Context context, String line, String filename) {
        boolean flag = false;
        // An empty SD card base path stands for storage not mounted: the method logs an error and
        // returns false without touching any file.
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {//判断是否挂载
            log.e("SDCARD_AbsolutePath is null");
            flag = false;
        } else if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            flag = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, line, filename);
        } else {
            FileUtils.createMemory(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            flag = writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, line, filename);
        }
        return flag;
    }

    /**
     * 打印渠道日志到文件中，将整个文件当成一个String来写入文件中
     *
     * @param context   上下文
     * @param content   需要写入的完整日志内容
     * @param filename  存放的文件名
     * @return (true:存储成功)
     */
    @Deprecated
    private static boolean printLogContentToSD(Context context, String content, String filename) {
        boolean flag = false;
        // Same mount check as the line variant; an empty path returns false before any directory
        // is looked at.
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {//判断是否挂载
            log.e("SDCARD_AbsolutePath is null");
            flag = false;
        } else if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            flag = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, filename);
        } else {
            FileUtils.createMemory(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            flag = writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, content, filename);
        }
        return flag;
    }

    /**
     * 打印渠道日志到文件中，每条日志写做一行
     *
     * @param context   上下文
     * @param line      每一行的字符串
     * @param filename 存放的文件名
     * @return (true:存储成功)
     */
    private static boolean printLogLineToME(Context context, String line, String filename) {
        boolean flag = false;
        // An empty internal base directory returns false at once, and no directory is created.
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) { //判断是否挂载
            log.e("MEMORY_AbsolutePath is null");
            flag = false;
        } else if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
            flag = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, line, filename);
        } else {
            FileUtils.createMemory(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            // If the directory still doesn't exist, createNewFile in writeLogLine throws an
            // IOException, which is caught there, so this returns false.
            flag = writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, line, filename);
        }
        return flag;
    }

    /**
     * 打印渠道日志到文件中，将整个文件当成一个String来写入文件中
     *
     * @param context   上下文
     * @param content   需要写入的完整日志内容
     * @param filename  存放的文件名
     * @return (true:存储成功)
     */
    private static boolean printLogContentToME(Context context, String content, String filename) {
        boolean flag = false;
        // Same guard as printLogLineToME: without a base directory nothing is written and false is
        // returned.
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {//判断是否挂载
            log.e ("MEMORY_AbsolutePath is null");
            flag = false;
        } else if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {

            flag = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, filename);
        } else {
            FileUtils.createMemory(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            // After the directory is created the target file is still new, so writeLogContent
            // finds no file and returns false for this call.
            flag = writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, content, filename);
        }
        return flag;
    }

    /**
     * 写入一行到路径下文件中，文件不存在时先创建
     *
     * @param path     目录
     * @param line     要写入的内容
     * @param filename 存放的文件名
     * @return true:写入成功
     */
    private static boolean writeLogLine(String path, String line, String filename) {
        boolean flag = false;
        try {
            // Joins directory and name with the platform separator, e.g. "/logs" and "a.log" give
            // "/logs/a.log".
            File file = new File(path + File.separator + filename);
            boolean canWrite = false;
            // createNewFile returns false if the file came into existence in the meantime;
            // canWrite then stays false and nothing is written.
            if (!file.exists()) {
                canWrite = file.createNewFile();
            } else {
                canWrite = true;
                // This debug line is logged only when the file already existed before this call.
                log.d("printGameEventLog :" + line);
            }
            // The result is true only after FileUtils.write returns without throwing.
            if (canWrite) {
                FileUtils.write(file, line);
                log.d("write line success:" + line);
                flag = true;
            } else {
                log.d("write line failure:" + line);
                flag = false;
            }
        } catch (Exception e) {
            log.e(e);
        }
        return flag;
    }

    /**
     * 写入内容到路径下已存在的文件中
     *
     * @param path     目录
     * @param content  要写入的内容
     * @param filename 存放的文件名
     * @return true:写入成功
     */
    private static boolean writeLogContent(String path, String content, String filename) {
        boolean flag = false;
        try {
            File file = new File(path + File.separator + filename);
            // Unlike writeLogLine, this never creates the file: a missing file returns false and
            // logs nothing.
            if (!file.exists()) {
                flag = false;
            } else {
                FileUtils.write(file, content);
                log.d("write content success:" + content);
                flag = true;
            }
        } catch (Exception e) {
            log.e(e);
        }
        return flag;
    }

    /**
     * 该日志的表头
     *
     * @return String
     */
    private static String getCommonFirstLine() {
        // Ten column names joined by the separator with none at the end; their order matches the
        // timestamp followed by the nine fields that getCommonContent returns.
        StringBuffer sb = new StringBuffer();
        sb.append("time").append(SEPARATOR).append("deviceid").append(SEPARATOR).append("gamechannel").append(SEPARATOR)
        .append("gameverion").append(SEPARATOR);
        sb.append("operators").append(SEPARATOR).append("system").append(SEPARATOR).append("device").append(SEPARATOR)
        .append("resolution").append(SEPARATOR);
        sb.append("network").append(SEPARATOR).append("isjailbreak").toString();
        return sb.toString();
    }

    /**
     * 该日志的公共内容
     *
     * @param context 上下文
     * @return String
     */
    private static String getCommonContent(Context context) {
        // Returns the shared block with a leading separator, so a caller that puts a timestamp
        // first gets the ten fields named in getCommonFirstLine. Missing scalar values are
        // replaced by "0".
        String deviceid = "";
        String gamechannel = "";
        String gameverion = "";
        String operators = "";
        String system = "";
        String device = "";
        String resolution = "";
        String network = "";
        String ecid;
        String strCmbiChannelId;
        String systemdetail = "";
        int isjailbreak = 0;

        // The device identifier is appended as returned, with no "0" fallback.
        deviceid = SystemUtils.getDeviceId(context);//设备标识
        // The channel id comes from common.properties and also decides whether the ecid part is
        // added to operators below.
        strCmbiChannelId = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");//获取渠道ID
        ecid = PropertiesUtil.getString(context, "common.properties", "ecid");
        // A null or empty channel id becomes "0" in the gamechannel field; the raw value is still
        // what gets compared below.
        gamechannel = (!TextUtils.isEmpty(strCmbiChannelId) && strCmbiChannelId != null) ? strCmbiChannelId : "0";
        String versionName = SystemUtils.getAppVersionName(context);//获取游戏版本号
        gameverion = (!TextUtils.isEmpty(versionName) && versionName != null) ? versionName : "0";
        // The first part joins package name, APK hash code and META-INF MD5 with underscores; the
        // carrier name follows after the inner separator.
        operators = SystemUtils.getPackagename(context) + "_" + SystemUtils.getApkhashcode() + "_" + SystemUtils.getApkMetaInfMd5() +  SEPARATOR_INSIDE+ NetWorkUtils.getOperator(context);

        operators = (!TextUtils.isEmpty(operators) && operators != null) ? operators : "0";
        // Only channel "1000000002" with a non-empty ecid gets a third part ecid + "_CN"; in every
        // other case a trailing inner separator leaves the third part empty, so operators always
        // has three parts, e.g. "pkg_h_m␂carrier␂" or "pkg_h_m␂carrier␂E1_CN".
        if (strCmbiChannelId.equals("1000000002") && !TextUtils.isEmpty(ecid))
            operators = operators + SEPARATOR_INSIDE + ecid + "_CN";
        else
            operators = operators + SEPARATOR_INSIDE;

        // The operators value is saved to preferences only when nothing is stored yet, so the
        // first value computed stays there even if the carrier changes later.
        String SPstr = SPUtils.getOpSP(context);
        if (TextUtils.isEmpty(SPstr)) {
            log.d (" bi write opreator");
            SPUtils.setOpSP(context, operators);
        }

        String systemname = SystemUtils.getSystemVersion(); //系统详情
        systemdetail = systemname;
        system = (!TextUtils.isEmpty(systemdetail) && systemdetail != null) ? systemdetail : "0";
        String deviceByUserAgent = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        device = (!TextUtils.isEmpty(deviceByUserAgent) && deviceByUserAgent != null) ? deviceByUserAgent : "0";
        // The screen size is read through MBIServiceManager.getContext(), not through the context
        // parameter.
        int heightByUserAgent = SystemUtils.getScreenHeightSize(MBIServiceManager.getContext());  //获得设备高
        int widthByUserAgent = SystemUtils.getScreenWidthSize(MBIServiceManager.getContext());  //获得设备宽
        int temp = 0;
        // Swapping puts the smaller side first, so orientation doesn't matter: 1920 wide by 1080
        // high gives "1080*1920", the same as portrait.
        if(widthByUserAgent > heightByUserAgent) {
            temp = heightByUserAgent;
            heightByUserAgent = widthByUserAgent;
            widthByUserAgent = temp;
        }
        String resolutiondetail = widthByUserAgent + "*" + heightByUserAgent; //屏幕分辨率
        // CPU ABI
        String cpuabi;
        // From API 21, SUPPORTED_ABIS[0] is the device's preferred ABI; older devices fall back to
        // Build.CPU_ABI.
        if (Build.VERSION.SDK_INT >= 21) { // Build.VERSION_CODES.LOLLIPOP
            cpuabi = Build.SUPPORTED_ABIS[0]; // 设备首选的ABI
        } else { // support < 5.0 device
            cpuabi = Build.CPU_ABI;
        }
        resolution = (!TextUtils.isEmpty(resolutiondetail) && resolutiondetail != null) ? resolutiondetail : "0";
        // The CPU ABI becomes the second inner part of resolution, e.g. "1080*1920␂arm64-v8a".
        resolution = resolution + SEPARATOR_INSIDE + cpuabi;
        String networkname = NetWorkUtils.getNetType(context);
        network = (!TextUtils.isEmpty(networkname) && networkname != null) ? networkname : "0";
        // Stays 0 unless the root check returns true, when it becomes 1.
        if (SystemUtils.getRootAhth()) {
            isjailbreak = 1;
        }
        // Starts with a separator so the caller can put the timestamp directly in front; nine
        // fields follow, and none ends with a separator.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SEPARATOR).append(deviceid).append(SEPARATOR).append(gamechannel).append(SEPARATOR)
        .append(gameverion).append(SEPARATOR).append(operators).append(SEPARATOR);
        stringBuilder.append(system).append(SEPARATOR).append(device).append(SEPARATOR).append(resolution).append(
        SEPARATOR);
        stringBuilder.append(network).append(SEPARATOR).append(isjailbreak);
        return stringBuilder.toString();
    }

    /**
     * 激活日志的表头
     *
     * @return String
     */
    public static String getActiveFirstLine() {
        // Twelve columns: the ten common names, then code and version, matching getActiveContent
        // field for field.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 激活日志的内容
     *
     * @param context 上下文
     * @return String
     */
    public static String getActiveContent(Context context) {
        // The timestamp uses yyyy-MM-dd HH:mm:ss; an empty result from formatDate becomes "0" two
        // lines down.
        String activeTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//激活时间
        StringBuffer sb = new StringBuffer();
        activeTime = (TextUtils.isEmpty(activeTime)) ? "0" : activeTime;
        // The record is time, the common block, the fixed code "1001" and the SDK version, which
        // is 12 fields as in getActiveFirstLine.
        sb.append(activeTime).append(getCommonContent(context)).append(SEPARATOR).append("1001").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 启动日志的表头
     *
     * @return String
     */
    public static String getStartFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Same twelve columns as the activation header; only the code value in the content
        // differs.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 启动日志的内容
     *
     * @param context
     * @return String
     */
    public static String getStartContent(Context context) {
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//启动时间
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        // Same layout as the activation record, with code "1000".
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append("1000").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * eventid 1000日志的内容，末尾附带OAID
     *
     * @param context
     * @return String
     */
    public static String getOAIDContent(Context context, String OAID) {
        // Builds the start record (code "1000") and adds the OAID as a thirteenth field after the
        // version.
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//启动时间
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        // The OAID is appended unchanged, so a null argument shows up as the text "null" through
        // StringBuffer.append.
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append("1000").append(SEPARATOR)
        .append(MBIConstant.SDK_VER).append(SEPARATOR).append(OAID);
        return sb.toString();
    }
    /**
     * SDK启动日志的表头
     *
     * @return String
     */
    public static String getSDKStartFirstLine() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * SDK启动日志的内容
     *
     * @param context
     * @return String
     */
    public static String getSDKStartContent(Context context) {
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//启动时间
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        // Same twelve-field layout, with code "1003".
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append("1003").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 登录日志的表头
     *
     * @return String
     */
    public static String getLoginFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Fifteen columns: the ten common names, then accountid, gamerealm, userid, code and
        // version.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("accountid").append(SEPARATOR)
        .append("gamerealm").append(SEPARATOR).append("userid").append(SEPARATOR).append("code")
        .append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 登录日志的内容
     *
     * @param mAccount
     * @param context
     * @return String
     */
    public static String getLoginContent(Context context, MBIAccount mAccount) {
        String loginTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//登录时间
        String accountid = null;
        String gamerealm = null;
        String userid = null;
        // With a null account all three ids stay null and become "0" below.
        if (mAccount != null) {
            accountid = mAccount.getAccountid();
            gamerealm = mAccount.getGamerealm();
            userid = mAccount.getUserid();
        }
        StringBuffer sb = new StringBuffer();
        loginTime = (TextUtils.isEmpty(loginTime)) ? "0" : loginTime;

        // TextUtils.isEmpty treats null and "" alike, so a missing id and an empty id both become
        // "0".
        accountid = (TextUtils.isEmpty(accountid)) ? "0" : accountid;

        gamerealm = (TextUtils.isEmpty(gamerealm)) ? "0" : gamerealm;

        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        // Account id, realm and user id follow the common block, then the code "2060" and the SDK
        // version.
        sb.append(loginTime).append(getCommonContent(context)).append(SEPARATOR).append(accountid).append(
        SEPARATOR);
        sb.append(gamerealm).append(SEPARATOR).append(userid).append(SEPARATOR).append("2060").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 广告激活日志的内容
     *
     * @param context
     * @param action
     * @return String
     */
    public static String getAdActiveContent(Context context, String action) {
        // Uses its own layout with no common block: the action first, then time, app_key, device
        // id, package, model, OS version, screen size, IP, root flag, app version, network and
        // carrier, each followed by a separator.
        String initializeTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");// send init message time.
        StringBuffer sb = new StringBuffer();
        initializeTime = TextUtils.isEmpty(initializeTime) ? "0" : initializeTime;
        sb.append(action).append(SEPARATOR);
        sb.append(initializeTime).append(SEPARATOR);
        // The app_key property is appended without a fallback; a null value shows up as "null".
        sb.append(PropertiesUtil.getString(context, "common.properties", "app_key")).append(
        SEPARATOR);
        sb.append(SystemUtils.getDeviceId(context)).append(SEPARATOR);
        sb.append(context.getPackageName()).append(SEPARATOR);
        sb.append(SystemUtils.getModel()).append(SEPARATOR);
        sb.append(SystemUtils.getSystemVersion()).append(SEPARATOR);
        // Unlike the common block, width and height are neither swapped nor read from the service
        // context, so landscape gives e.g. "1920*1080".
        sb.append(String.format("%d*%d", SystemUtils.getScreenWidthSize(context), SystemUtils.getScreenHeightSize(context)))
        .append(SEPARATOR);//screen size.
        sb.append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR);///ip.
        // If the root check throws, the field becomes "0" and the rest of the record is still
        // built.
        try { //is root.
            sb.append(String.format("%s", (SystemUtils.getRootAhth()) ? "1" : "0")).append(SEPARATOR);
        } catch (Exception e) {
            sb.append("0").append(SEPARATOR);
        }
        sb.append(SystemUtils.getAppVersionName(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getNetType(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getOperator(context)).append(SEPARATOR);
        // Appending an empty string adds nothing, so the record ends with a separator after the
        // carrier.
        sb.append("");
        return sb.toString();
    }

    /**
     * 有效用户日志的内容
     *
     * @param context
     * @return String
     */
    public static String getValiduser(Context context) {
        String initializeTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");// send init message time.
        StringBuffer sb = new StringBuffer();
        initializeTime = TextUtils.isEmpty(initializeTime) ? "0" : initializeTime;
        // Same layout as getAdActiveContent, with the fixed action "validuser_android" in place of
        // the parameter.
        sb.append("validuser_android").append(SEPARATOR);
        sb.append(initializeTime).append(SEPARATOR);
        sb.append(PropertiesUtil.getString(context, "common.properties", "app_key")).append(
        SEPARATOR);
        sb.append(SystemUtils.getDeviceId(context)).append(SEPARATOR);
        sb.append(context.getPackageName()).append(SEPARATOR);
        sb.append(SystemUtils.getModel()).append(SEPARATOR);
        sb.append(SystemUtils.getSystemVersion()).append(SEPARATOR);
        sb.append(String.format("%d*%d", SystemUtils.getScreenWidthSize(context), SystemUtils.getScreenHeightSize(context)))
        .append(SEPARATOR);//screen size.
        sb.append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR);// ip.
        // A root check that throws gives "0" here too, so the field count doesn't change.
        try { //is root.
            sb.append(String.format("%s", (SystemUtils.getRootAhth()) ? "1" : "0")).append(SEPARATOR);
        } catch (Exception e) {
            sb.append("0").append(SEPARATOR);
        }
        sb.append(SystemUtils.getAppVersionName(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getNetType(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getOperator(context)).append(SEPARATOR);
        sb.append("");
        return sb.toString();
    }

    /**
     * ad CPS
     *
     * @param context
     * @return String
     */
    public static String getAdCPSContent(Context context) {
        String initializeTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");// send init message time.
        StringBuffer sb = new StringBuffer();
        initializeTime = TextUtils.isEmpty(initializeTime) ? "0" : initializeTime;
        // Fixed action "cps_android"; after time, app_key and device id, this layout adds the
        // channel id, the pd_cps_id and a signature before the device details.
        sb.append("cps_android").append(SEPARATOR);
        sb.append(initializeTime).append(SEPARATOR);
        sb.append(PropertiesUtil.getString(context, "common.properties", "app_key")).append(
        SEPARATOR);
        sb.append(SystemUtils.getDeviceId(context)).append(SEPARATOR);
        sb.append(PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id")).append(SEPARATOR);

        sb.append(PropertiesUtil.getString(context, "common.properties", "pd_cps_id")).append(SEPARATOR);

        // The signature is the MD5 of the upper-cased device id, the pd_cps_id and the same time
        // string as the second field, e.g. device "ab12", id "77" and time T hash "AB1277" + T.
        sb.append(MD5Utils.getMD5String((SystemUtils.getDeviceId(context).toUpperCase()) +
                PropertiesUtil.getString(context, "common.properties", "pd_cps_id")
                + initializeTime)).append(SEPARATOR);
        sb.append(SystemUtils.getModel()).append(SEPARATOR);
        sb.append(SystemUtils.getSystemVersion()).append(SEPARATOR);
        sb.append(String.format("%d*%d", SystemUtils.getScreenWidthSize(context), SystemUtils.getScreenHeightSize(context)))
        .append(SEPARATOR);//screen size.
        sb.append(NetWorkUtils.getLocalIpAddress(context)).append(SEPARATOR);// ip.
        // Root check fallback as in the other ad records: an exception writes "0".
        try { //is root.
            sb.append(String.format("%s", (SystemUtils.getRootAhth()) ? "1" : "0")).append(SEPARATOR);
        } catch (Exception e) {
            sb.append("0").append(SEPARATOR);
        }
        sb.append(SystemUtils.getAppVersionName(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getNetType(context)).append(SEPARATOR);
        sb.append(NetWorkUtils.getOperator(context)).append(SEPARATOR);
        sb.append("");
        return sb.toString();
    }

    /**
     * 活动信息日志的内容
     *
     * @param mAccount
     * @param context
     * @return String
     */
    public static String getGabrielContent(Context context, MBIAccount mAccount) {
        // Same as the login record but with code "9666" and an extra event-data field from
        // getActivityInfo before the version, as the comment inside lists.
        String loginTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String accountid = null;
        String gamerealm = null;
        String userid = null;
        if (mAccount != null) {
            accountid = mAccount.getAccountid();
            gamerealm = mAccount.getGamerealm();
            userid = mAccount.getUserid();
        }
        StringBuffer sb = new StringBuffer();
        loginTime = (TextUtils.isEmpty(loginTime)) ? "0" : loginTime;
        // Missing account values become "0" before use, so getActivityInfo gets "0" when there is
        // no user id.
        accountid = (TextUtils.isEmpty(accountid)) ? "0" : accountid;
        gamerealm = (TextUtils.isEmpty(gamerealm)) ? "0" : gamerealm;
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        /**
         * time, deviceid, gamechannel, gameversion, operators, system, device, resolution, network,
         * isjailbreak, accountid, gamerealm, userid, eventid, eventdata, version
         */
        sb.append(loginTime).append(getCommonContent(context)).append(SEPARATOR).append(accountid).append(
        SEPARATOR);
        sb.append(gamerealm).append(SEPARATOR).append(userid).append(SEPARATOR).append("9666").append(SEPARATOR)
        .append(SystemUtils.getActivityInfo(userid)).append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 注册日志的表头
     *
     * @return String
     */
    public static String getRegisterFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Thirteen columns: the ten common names, then userid, code and version.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("userid").append(SEPARATOR).append("code")
        .append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 注册日志的内容
     *
     * @param mAccount
     * @param context
     * @return String
     */
    public static String getRegisterContent(Context context, MBIAccount mAccount) {
        String registerTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//角色注册时间
        String userid = null;
        if (mAccount != null) {
            // Only the user id is taken from the account; a null account gives "0".
            userid = mAccount.getUserid();
        }
        StringBuffer sb = new StringBuffer();
        registerTime = (TextUtils.isEmpty(registerTime)) ? "0" : registerTime;
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        // The user id follows the common block, then code "1045" and, on the next line, the SDK
        // version.
        sb.append(registerTime).append(getCommonContent(context)).append(SEPARATOR).append(userid).append(SEPARATOR)
        .append("1045");
        sb.append(SEPARATOR).append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 在线日志的表头
     *
     * @return String
     */
    public static String getOnlineFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Lists columns only up to version; getOnlineContent adds five device metrics after
        // version that this header doesn't name.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("gamerealm").append(SEPARATOR)
        .append("userid").append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 在线日志的内容
     *
     * @param mAccount
     * @param context
     * @return String
     */
    public static String getOnlineContent(Context context, MBIAccount mAccount) {
        String onlineTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");//在线时间
        String gamerealm = null;
        String userid = null;
        // Hardware name, CPU usage, CPU frequency and memory are sampled before the account check;
        // only the hardware name later gets a "0" fallback.
        String hardwarename = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        String tCPUUsage = SystemUtils.getTotalCpuUsage();
        int tCPUFrequency = SystemUtils.getCurCpuFreq();
        long tTotalMemory = SystemUtils.getMemoryTotalMB(context);
        long tUsedMemory = SystemUtils.getMemoryUsageMB(context);

        if (mAccount != null) {
            gamerealm = mAccount.getGamerealm();
            userid = mAccount.getUserid();
        }
        StringBuffer sb = new StringBuffer();
        onlineTime = (TextUtils.isEmpty(onlineTime)) ? "0" : onlineTime;
        gamerealm = (TextUtils.isEmpty(gamerealm)) ? "0" : gamerealm;
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        hardwarename = (TextUtils.isEmpty(hardwarename)) ? "0" : hardwarename;
        // Realm and user id follow the common block, then code "9950" and the SDK version.
        sb.append(onlineTime).append(getCommonContent(context)).append(SEPARATOR).append(gamerealm).append(
        SEPARATOR);
        sb.append(userid).append(SEPARATOR).append("9950").append(SEPARATOR).append(MBIConstant.SDK_VER).append(
        SEPARATOR);
        // After the version come hardware name, CPU usage, CPU frequency, total memory and used
        // memory, in the units that the SystemUtils methods return.
        sb.append(hardwarename).append(SEPARATOR).append(tCPUUsage).append(SEPARATOR).append(tCPUFrequency).append(
        SEPARATOR);
        sb.append(tTotalMemory).append(SEPARATOR).append(tUsedMemory);
        return sb.toString();
    }

    /**
     * 注册按钮日志的表头
     *
     * @return String
     */
    public static String getRegisterButFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Same twelve-column header as activation and start.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 注册按钮日志的内容
     *
     * @param context
     * @return String
     */
    public static String getRegisterButContent(Context context) {
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        // Same twelve-field layout, with code "1015".
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append("1015").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 登录按钮日志的表头
     *
     * @return String
     */
    public static String getLoginButFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Same twelve-column header as getRegisterButFirstLine.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("code").append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 登录按钮日志的内容
     *
     * @param context
     * @return String
     */
    public static String getLoginButContent(Context context) {
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        // Same twelve-field layout, with code "2015".
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append("2015").append(SEPARATOR)
        .append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 充值按钮日志的表头
     *
     * @return String
     */
    public static String getRechargeButFirstLine() {
        StringBuffer sb = new StringBuffer();
        // Sixteen columns: the ten common names, then gamerealm, level, userid, roleid, code and
        // version.
        sb.append(getCommonFirstLine()).append(SEPARATOR).append("gamerealm").append(SEPARATOR).append("level")
        .append(SEPARATOR).append("userid").append(SEPARATOR).append("roleid").append(SEPARATOR).append(
        "code")
        .append(SEPARATOR).append("version");
        return sb.toString();
    }

    /**
     * 充值按钮日志的内容
     *
     * @param context
     * @return String
     */
    public static String getRechargeButContent(Context context, MBIAccount mAccount) {
        String startTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String gamerealm = null;
        String level = null;
        String userid = null;
        String roleid = null;
        // Realm, level, user and role all come from the account; each falls back to "0" when the
        // account or the value is missing.
        if (mAccount != null) {
            gamerealm = mAccount.getGamerealm();
            level = mAccount.getLevel();
            userid = mAccount.getUserid();
            roleid = mAccount.getRoleid();
        }
        StringBuffer sb = new StringBuffer();
        startTime = (TextUtils.isEmpty(startTime)) ? "0" : startTime;
        gamerealm = (TextUtils.isEmpty(gamerealm)) ? "0" : gamerealm;
        level = (TextUtils.isEmpty(level)) ? "0" : level;
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        roleid = (TextUtils.isEmpty(roleid)) ? "0" : roleid;
        sb.append(startTime).append(getCommonContent(context)).append(SEPARATOR).append(gamerealm).append(
        SEPARATOR);
        // Level, user id and role id follow the realm, then code "5005" and the SDK version.
        sb.append(level).append(SEPARATOR).append(userid).append(SEPARATOR).append(roleid).append(SEPARATOR).append(
        "5005")
        .append(SEPARATOR).append(MBIConstant.SDK_VER);
        return sb.toString();
    }

    /**
     * 游戏日志上传的表头
     *
     * @return String
     */
    public static String getGameEventFirstLine(Context context, String remark) {
        // Builds a header line marked with a leading "#", followed by app key, SDK version,
        // "android", server id, channel id, device id, user id and "V" plus game version.
        String appid = PropertiesUtil.getString(context, "common.properties", "cmbi_app_key");
        String sdkVersion = MBIConstant.SDK_VER;
        String os = "android";
        String serverid = null;
        String cmbichannelid = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");
        String deviceid = SystemUtils.getDeviceId(context);
        String gameVersion = SystemUtils.getAppVersionName(context);//游戏版本
        String userid = null;
        // Reads the shared MBILogManager.mAccount directly, so that account must be set before
        // this method is called.
        if (MBILogManager.mAccount.getGamerealm() != null) {
            serverid = MBILogManager.mAccount.getGamerealm();
        }
        if ((MBILogManager.mAccount.getUserid()) != null) {
            userid = MBILogManager.mAccount.getUserid();
        }
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        gameVersion = (TextUtils.isEmpty(gameVersion)) ? "0" : gameVersion;
        // The server id chosen here replaces the account realm: an empty remark gives "0";
        // otherwise the "serverid" key of the remark JSON is used. If parsing fails or the key is
        // missing, the value from the account stays.
        if (TextUtils.isEmpty(remark)) {//如果没有数据，默认为0
            serverid = "0";
        } else {//json取serverid
            try {
                serverid = new JSONObject(remark).getString("serverid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append("#").append(appid).append(SEPARATOR).append(sdkVersion).append(SEPARATOR).append(os).append(
        SEPARATOR);
        sb.append(serverid).append(SEPARATOR).append(cmbichannelid).append(SEPARATOR).append(deviceid).append(
        SEPARATOR);
        // The game version gets a "V" prefix, e.g. "1.2.3" becomes "V1.2.3", or "V0" when the
        // version is empty.
        sb.append(userid).append(SEPARATOR).append("V" + gameVersion);
        return sb.toString();
    }

    /**
     * 游戏日志上传的内容
     *
     * @param context
     * @return String
     */
    public static String getGameEventContent(Context context, String behaviorStartTime, String behaviorId,
            String remark) {
        // Builds one game-event line without the "#" marker: app key, SDK version, OS, server id,
        // channel, device id, user id, version, end time, behavior id, hardware name and remark.
        String appid = PropertiesUtil.getString(context, "common.properties", "cmbi_app_key");
        String sdkVersion = MBIConstant.SDK_VER;
        String os = "android";
        String eventOs = PropertiesUtil.getString(context, "common.properties", "event_os");
        // A non-empty event_os property replaces the default "android".
        os = (!TextUtils.isEmpty(eventOs)) ? eventOs : os;
        String serverid = null;
        // The server id here comes only from the account realm; the remark is not parsed, unlike
        // in getGameEventFirstLine.
        if (MBILogManager.mAccount.getGamerealm() != null) {
            serverid = MBILogManager.mAccount.getGamerealm();
        }
        String cmbichannelid = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");
        String deviceid = SystemUtils.getDeviceId(context);
        // Unlike in the header, the user id gets no "0" fallback, so a missing id is appended as
        // "null".
        String userid = null;
        if ((MBILogManager.mAccount.getUserid()) != null) {
            userid = MBILogManager.mAccount.getUserid();
        }
        String gameVersion = SystemUtils.getAppVersionName(context);//游戏版本
        // The end time uses the compact yyyyMMddHHmmss pattern, not the dashed pattern used by the
        // other records.
        String behaviorEndTime = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        String devicehardwareName = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        devicehardwareName = (TextUtils.isEmpty(devicehardwareName)) ? "0" : devicehardwareName;
        StringBuffer sb = new StringBuffer();
        sb.append(appid).append(SEPARATOR).append(sdkVersion).append(SEPARATOR).append(os).append(SEPARATOR);
        sb.append(serverid).append(SEPARATOR).append(cmbichannelid).append(SEPARATOR).append(deviceid).append(
        SEPARATOR);
        sb.append(userid).append(SEPARATOR).append("V" + gameVersion).append(SEPARATOR).append(
        behaviorEndTime).append(SEPARATOR);
        sb.append(behaviorId).append(SEPARATOR).append(devicehardwareName).append(SEPARATOR)
        .append(remark);
        return sb.toString();
    }

    /**
     * Builds a "#" header with app key, SDK version, "android", the channel_id property, device
     * id, user id, the cmbi_channel_id property and "V" plus game version.
     */
    public static String getEventFirstLine(Context context) {
        String appid = PropertiesUtil.getString(context, "common.properties", "cmbi_app_key");
        String sdkVersion = MBIConstant.SDK_VER;
        String os = "android";
        // Reads channel_id, a different key from the cmbi_channel_id read two lines down; both go
        // into the header.
        String channelid = PropertiesUtil.getString(context, "common.properties", "channel_id");
        String deviceid = SystemUtils.getDeviceId(context);
        String cmbichannelid = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");
        String gameVersion = SystemUtils.getAppVersionName(context);//游戏版本
        String userid = null;
        // Reads MBILogManager.mAccount without a null check; a missing user id becomes "0" below.
        if (MBILogManager.mAccount.getUserid() != null) {
            userid = MBILogManager.mAccount.getUserid();
        }
        userid = (TextUtils.isEmpty(userid)) ? "0" : userid;
        gameVersion = (TextUtils.isEmpty(gameVersion)) ? "0" : gameVersion;
        StringBuffer sb = new StringBuffer();
        sb.append("#").append(appid).append(SEPARATOR).append(sdkVersion).append(SEPARATOR).append(os).append(
        SEPARATOR);
        sb.append(channelid).append(SEPARATOR).append(deviceid).append(SEPARATOR).append(userid).append(SEPARATOR)
        .append(cmbichannelid);
        sb.append(SEPARATOR).append("V" + gameVersion);
        return sb.toString();
    }

    /**
     * Four fields only: the current end time, the start time as passed in, the behavior id and the
     * remark, with no device or account fields.
     */
    public static String getEventContent(Context context, String behaviorStartTime, String behaviorId, String remark) {
        String behaviorEndTime = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        StringBuffer sb = new StringBuffer();
        sb.append(behaviorEndTime).append(SEPARATOR).append(behaviorStartTime).append(SEPARATOR).append(behaviorId)
        .append(SEPARATOR).append(remark);
        return sb.toString();
    }

    /**
     * Builds a standalone event record by repeating the common-block logic inline with code
     * "1000", then adds the device info, OAID, AID, CPS id, behavior id and remark.
     */
    public static String getAdEventContent(Context context, String behaviorId, String remark) {
        String initializeTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");// send init message time.
        String deviceid = SystemUtils.getDeviceId(context);
        String gamechannel = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");
        String gameversion = SystemUtils.getAppVersionName(context);
        // Reads the same cmbi_channel_id key as gamechannel; this copy is used for the ecid
        // comparison below.
        String gameChannelId = PropertiesUtil.getString(context, "common.properties", "cmbi_channel_id");
        String operators =SystemUtils.getPackagename(context) + "_" + SystemUtils.getApkhashcode() + "_" + SystemUtils.getApkMetaInfMd5() + SEPARATOR_INSIDE + NetWorkUtils.getOperator(context);
        String ecid = PropertiesUtil.getString(context, "common.properties", "ecid");
        operators = (!TextUtils.isEmpty(operators) && operators != null) ? operators : "0";
        // Same operators rule as getCommonContent: ecid + "_CN" as a third part only for channel
        // "1000000002" with a non-empty ecid, otherwise an empty third part.
        if (gameChannelId.equals("1000000002") && !TextUtils.isEmpty(ecid))
            operators = operators + SEPARATOR_INSIDE + ecid + "_CN";
        else
            operators = operators + SEPARATOR_INSIDE;

        // As in getCommonContent, the operators value is stored only when no value is saved yet.
        String SPstr = SPUtils.getOpSP(context);
        if (TextUtils.isEmpty(SPstr)) {
            log.d (" bi write opreator");
            SPUtils.setOpSP(context, operators);
        }
        String systemname = SystemUtils.getSystemVersion(); //系统详情
        String systemdetail = systemname;
        String system = (!TextUtils.isEmpty(systemdetail) && systemdetail != null) ? systemdetail : "0";
        String deviceByUserAgent = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        String device = (TextUtils.isEmpty(deviceByUserAgent)) ? "0" : deviceByUserAgent;
        // The size is read through the service context, and the swap below keeps the smaller side
        // first; unlike getCommonContent, no CPU ABI part is added.
        int heightByUserAgent = SystemUtils.getScreenHeightSize(MBIServiceManager.getContext());  //获得设备高
        int widthByUserAgent = SystemUtils.getScreenWidthSize(MBIServiceManager.getContext());  //获得设备宽
        int temp = 0;
        if(widthByUserAgent > heightByUserAgent) {
            temp = heightByUserAgent;
            heightByUserAgent = widthByUserAgent;
            widthByUserAgent = temp;
        }
        String resolutiondetail = widthByUserAgent + "*" + heightByUserAgent; //屏幕分辨率
        String resolution = (!TextUtils.isEmpty(resolutiondetail) && resolutiondetail != null) ? resolutiondetail : "0";
        String networkname = NetWorkUtils.getNetType(context);
        String network = (!TextUtils.isEmpty(networkname) && networkname != null) ? networkname : "0";
        int isjailbreak = 0;
        if (SystemUtils.getRootAhth()) {
            isjailbreak = 1;
        }

        // An empty stored OAID is replaced by AID, which is always "", so the OAID field is then
        // empty; the separate AID field below is always empty.
        String OAID = SPUtils.getOAIDSP(context);
        String AID = "";
        OAID = TextUtils.isEmpty(OAID) ? AID : OAID;


        // A missing pd_cps_id becomes "", not "0", so its field stays empty.
        String strCpsID = PropertiesUtil.getString(context, "common.properties", "pd_cps_id");
        strCpsID = TextUtils.isEmpty(strCpsID) ? "" : strCpsID;
        // Device info priority: stored SMID first, then the event_os property, then "android".
        String deviceinfo = "android";
        String eventOs = PropertiesUtil.getString(context, "common.properties", "event_os");
        deviceinfo = (!TextUtils.isEmpty(eventOs)) ? eventOs : deviceinfo;

        String smid = SPUtils.getSMIDSP(context);
        deviceinfo = (!TextUtils.isEmpty(smid)) ? smid : deviceinfo;

        // The final order has 18 fields: time, device id, channel, V-version, operators, system,
        // device, resolution, network, root flag, "1000", SDK version, device info, OAID, AID, CPS
        // id, behavior id and remark.
        StringBuffer sb = new StringBuffer();
        sb.append(initializeTime).append(SEPARATOR).append(deviceid).append(SEPARATOR).append(gamechannel).append(
        SEPARATOR);
        // The game version gets no fallback here, so a null value is written as "Vnull".
        sb.append("V" + gameversion).append(SEPARATOR).append(operators).append(SEPARATOR)
        .append(system).append(SEPARATOR);
        sb.append(device).append(SEPARATOR).append(resolution).append(SEPARATOR).append(network).append(SEPARATOR);
        sb.append(isjailbreak).append(SEPARATOR).append("1000").append(SEPARATOR)
        .append(MBIConstant.SDK_VER).append(SEPARATOR);
        sb.append(deviceinfo).append(SEPARATOR).append(OAID).append(SEPARATOR).append(AID).append(
        SEPARATOR);
        sb.append(strCpsID).append(SEPARATOR).append(behaviorId).append(SEPARATOR).append(remark);
        return sb.toString();
    }
}
