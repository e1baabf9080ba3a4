/*
 * Checks a remote endpoint for newer SDK module packages, downloads and unpacks them, then hands
 * later work to a separate background service component. onStartCommand can promote the service to
 * the foreground and registers a receiver before queuing the intent. IntentService then runs
 * onHandleIntent on a worker thread, where the "from" extra picks one path: a cached-copy sync, an
 * update check followed by one-time integration checks, handling of a forwarded broadcast, or
 * relaying crash and wake-up intents. syncUpdates turns the result of queryUpdateInfo into
 * download tasks on the shared TaskManager and blocks on that manager's monitor until onCompleted,
 * run for each task, cancels it and calls notifyAll. Timestamps, domains and check results persist
 * in preferences, so network checks are rate-limited across runs.
 */
package com.zaltatec.sdk.base;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import com.zaltatec.sdk.life.LifeCycleFacade;
import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.util.ClassLoaderFactory;
import com.zaltatec.sdk.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 模块下载服务
 */
public class BaseService extends IntentService implements TaskManager.TaskCallback {

    private static final String TAG = "BaseService";
    /**
     * Chosen in onHandleIntent: a fresh instance when from is 4, otherwise the shared one.
     * onCompleted writes downloaded versions and flags into it.
     */
    private ModuleManager sdkConfig;
    /**
     * Shared task manager. It is also the monitor that syncUpdates waits on and onCompleted
     * notifies.
     */
    private TaskManager downloadManager;
    /**
     * Overwritten from the intent extra on every start command.
     */
    private boolean startedForeground;
    /**
     * Assigned at the start of each onHandleIntent. The check, query and domain methods
     * dereference it, so they can only run after that assignment.
     */
    private BaseUtil baseUtil;

    public BaseService() {
        super("BaseService");
    }

    /**
     * Returns the largest argument but never less than 0. A null array, no arguments or
     * all-negative values give 0, and (3, 5, 2) gives 5.
     */
    private int maxInt(int... vals) {
        int max = 0;
        if (vals != null) {
            for (int val : vals) {
                if (val > max) max = val;
            }
        }
        return max;
    }

    /**
     * Runs on the main thread before the intent is queued, so foreground promotion happens before
     * any worker-thread handling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startedForeground = intent.getBooleanExtra("startForground", false);
            Logger.log(TAG, "onStartCommand:startForground= " + startedForeground);
            if (startedForeground) {
                startForegroundNotification();
            }
        }
        BGReceiver.register(getApplication());
        // The superclass queues the intent for onHandleIntent. Its return value is dropped in
        // favour of START_NOT_STICKY, so a killed service is not recreated unless intents are
        // still pending.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * 创建前台通知
     */
    private void startForegroundNotification() {
        // Builds a notification channel and a channel-bound Notification.Builder entirely through
        // reflection, so this compiles without direct references to NotificationChannel. Where
        // those classes or methods are absent, the lookup throws and the catch below applies.
        try {
            Method createNotificationChannel;
            Object notificationChannel;
            String id = "id";
            Class NotificationChannelClass = Class.forName("android.app.NotificationChannel");
            Constructor notificationChannelConstructor = NotificationChannelClass.getDeclaredConstructor(String.class, CharSequence.class, int.class);
            // Importance 2 is NotificationManager.IMPORTANCE_LOW, which shows the notification
            // without sound.
            notificationChannel = notificationChannelConstructor.newInstance(id, "notification", 2);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            createNotificationChannel = notificationManager.getClass().getDeclaredMethod("createNotificationChannel", NotificationChannelClass);
            createNotificationChannel.setAccessible(true);
            createNotificationChannel.invoke(notificationManager, notificationChannel);
            Class NotificationBuilderClass = Class.forName("android.app.Notification$Builder");
            Constructor notificationBuilderConstructor = NotificationBuilderClass.getDeclaredConstructor(Context.class, String.class);
            // The same local is reused from here on. It holds the builder, then the builder
            // returned by setSmallIcon, then the built Notification that is cast below.
            notificationChannel = notificationBuilderConstructor.newInstance(BaseService.this, id);
            createNotificationChannel = NotificationBuilderClass.getDeclaredMethod("setSmallIcon", int.class);
            createNotificationChannel.setAccessible(true);
            // The small icon is the icon resource from the application's own ApplicationInfo.
            notificationChannel = createNotificationChannel.invoke(notificationChannel, getPackageManager().getApplicationInfo(getPackageName(), 0).icon);
            createNotificationChannel = NotificationBuilderClass.getDeclaredMethod("build");
            createNotificationChannel.setAccessible(true);
            notificationChannel = createNotificationChannel.invoke(notificationChannel);
            // The notification id is fixed at 97. onDestroy removes this notification through
            // stopForeground(true).
            startForeground(97, (Notification) notificationChannel);
        } catch (Exception e) {
            // Any failure is only logged, and the service keeps running without foreground status.
            Logger.log(TAG, "startForeground err: " + e);
        }
    }

    /**
     * Applies the flag attribute of a "listpack" element in the update reply. Only value 1 has an
     * effect, creating the privacy marker; other values are ignored.
     */
    private void handleFlag(int flag) {
        switch (flag) {
            //自身隐私标志
            case 1:
                BaseUtil.createPrivacyMarker(this);
                break;
        }
    }

    /**
     * When skip is false, or the requested version differs from the installed SDK version, it
     * fetches the update list and submits downloads. It then blocks this worker thread until every
     * listed type reports state 0, installs modules if no SDK exists, and starts the background
     * service. Otherwise it only copies modules from the shared ModuleManager into sdkConfig.
     */
    private void syncUpdates(int sdkVersion, boolean skip) {
        if (!skip || sdkVersion != baseUtil.getSdkVersion()) {
            List<UpdateInfo> updates = queryUpdateInfo(sdkVersion, skip);
            for (UpdateInfo update : updates) {
                String saveName = update.source.substring(update.source.lastIndexOf('/') + 1)
                        + ".dload";
                // The update is passed as the task tag, so onCompleted can read its version code
                // and flag back.
                DownloadTask task = new DownloadTask(update.type,
                        update.source, update.md5,
                        sdkConfig.getDownloadDir() + saveName,
                        this, update);
                // In skip mode, entries of type "zip" get a task object but are not submitted.
                if (!skip || !TextUtils.equals("zip", update.type)) {
                    downloadManager.submit(task, this);
                }
            }
            boolean downloading;
            // The state scan and the wait share one lock on the task manager. A notifyAll from
            // onCompleted therefore cannot slip in between them, and each wake-up rescans every
            // type.
            do {
                synchronized (downloadManager) {
                    downloading = false;
                    for (UpdateInfo update : updates) {
                        Logger.log(TAG, "type=" + update.type + " status="
                                + downloadManager.getState(update.type));
                        // Any nonzero state counts as unfinished. The loop exits only when every
                        // listed type reads 0, and an empty list exits at once.
                        if (downloadManager.getState(update.type) != 0) {
                            downloading = true;
                            break;
                        }
                    }
                    if (downloading) {
                        try {
                            downloadManager.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the loop rechecks states and waits
                            // again.
                            e.printStackTrace();
                        }
                    }
                }
            } while (downloading);
            // If the SDK is still absent after the downloads, the module manager installs all
            // modules.
            if (!sdkConfig.sdkExists()) {
                sdkConfig.installAllModules();
            }

            startBgService();
        } else {
            Logger.log(TAG, "copy from cache");
            // Copies modules from the shared instance into the fresh instance created for from ==
            // 4.
            ModuleManager.syncModules(ModuleManager.getInstance(getApplicationContext()),
                    sdkConfig);
        }
    }

    /**
     * <pre>
     * 检测当前的选区与配置是否相符
     * </pre>
     */
    private boolean checkArea(Context context) {
        // Compares the stored selected area with the main channel id. Ids below 800000 fail when
        // the area is 1 or 2, ids above 800000 fail when the area is 0, and exactly 800000 always
        // passes. For example, region 800123 with area 0 fails, while region 1234 with area 0
        // passes. A failure starts the prompt with merge error type 4 and returns false.
        boolean pass = false;
        // The area reads as 0 when it was never saved.
        int cacheArea = GlobalSettingsUtil.getInt2(context, "SELECTED_AREA",
                0);
        int region = BaseUtil.getInstance(context).getMainChannelId();

        Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialogtype", 6);
        intent.putExtra("mergeErrType", 4);
        intent.putExtra("MainChId", region);
        if (region < 800000) {
            if (cacheArea == 1
                    || cacheArea == 2) {
                intent.putExtra("errContent", "LBConfig.AREA_CN");
                startActivity(intent);
                return pass;
            } else {
                pass = true;
            }
        } else {
            if (region > 800000) {
                if (cacheArea == 0) {
                    intent.putExtra("errContent",
                            "LBConfig.AREA_OVS or LBConfig.AREA_TW");
                    startActivity(intent);
                    return pass;
                } else {
                    pass = true;
                }
            } else {
                pass = true;
            }
        }
        return pass;
    }

    /**
     * Builds a query URL of module versions, channel and package data, requests it, and parses
     * each complete "info" element of the XML reply into an UpdateInfo. It returns an empty list
     * when less than chksdk_interval ms (default 2000) has passed since the previous query. Any
     * exception is logged, and entries parsed before it are kept.
     */
    private List<UpdateInfo> queryUpdateInfo(int sdkVersion, boolean skip) {
        String suffix;
        // Skip-mode runs use keys prefixed "v2_", so the two modes keep separate throttle
        // timestamps.
        if (skip) {
            suffix = "v2_";
        } else {
            suffix = "";
        }

        Logger.log(TAG, "queryUpdateInfo entered..");
        final String LAST_TIME_KEY = suffix + "last_time";
        long lastTime = PreferencesHelper.getLong(BaseService.this,
                "lebian_module_base", LAST_TIME_KEY, 0L);
        long curTime = System.currentTimeMillis();
        final int INTERVAL = 60 * 60 * 1000;
        // More than 3,600,000 ms (one hour) after the stored time, the saved sDomain and lDomain
        // entries are removed.
        if (curTime - lastTime > INTERVAL) {
            PreferencesHelper.remove(BaseService.this, "lebian_module_base",
                    "sDomain");
            PreferencesHelper.remove(BaseService.this, "lebian_module_base",
                    "lDomain");
        }
        List<UpdateInfo> updates = new ArrayList<UpdateInfo>();
        final long lastChksdkInterval = PreferencesHelper
                .getLong(BaseService.this, "lebian_module_base",
                        "chksdk_interval", 2000L);
        long lastChksdkTime = PreferencesHelper.getLong(BaseService.this,
                "lebian_module_base", suffix + "last_chksdk", 0);
        // Math.abs treats a clock moved backwards as elapsed time. For example, last 10,000 and
        // now 7,000 give a gap of 3,000, which passes a 2,000 interval.
        long interval = Math.abs(curTime - lastChksdkTime);
        if (interval >= lastChksdkInterval) {
            // The timestamp is stored before the request, so a failed request still starts a new
            // throttle window.
            PreferencesHelper.putLong(BaseService.this,
                    "lebian_module_base", suffix + "last_chksdk", curTime);
            StringBuilder url = new StringBuilder(baseUtil.getUrlRoot()
                    + "chksdkupdate.php");
            url.append("?chid=" + baseUtil.getMainChannelId());
            url.append("&sdkver=" + sdkVersion);
            url.append("&mainver=" + sdkConfig.getMainVer());
            url.append("&compver=" + sdkConfig.getVMVer());
            url.append("&mustver=" + sdkConfig.getMustVer());
            url.append("&uiver=" + sdkConfig.getUIVer());

            try {
                String meta = URLEncoder.encode(baseUtil.getClientChannelId(),
                        "UTF-8");
                // fix for space in meta string encoded by java.net.URLEncoder
                meta = meta.replaceAll("\\+", "%20");
                url.append("&cpmeta=" + meta);
                url.append("&type=" + baseUtil.computeFlavorCode());
                url.append("&pkg=" + getPackageName());
                // The version code is read from the APK at the package resource path, then
                // URL-encoded like the other values.
                String vercode = String.valueOf(baseUtil.getApkVersionCode(getPackageResourcePath()));
                vercode = URLEncoder.encode(vercode, "UTF-8");
                //fix for space in meta string encoded by java.net.URLEncoder
                vercode = vercode.replaceAll("\\+", "%20");

                url.append("&vercode=" + vercode);
                // Device details are added as the data parameter only when the privacy check
                // passes. Otherwise the URL carries only the channel, version and package
                // parameters.
                if (BaseUtil.checkPrivacyState(this)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setApi(Build.VERSION.SDK_INT);
                    userInfo.setRelease(Build.VERSION.RELEASE);
                    userInfo.setUid(PreferencesHelper.getString(this, "lebian_module_userinfo", "uid", null));
                    userInfo.setAbi2(URLEncoder.encode(Build.CPU_ABI2, "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setAbilist(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist"), "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setAbilist32(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist32"), "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setAbilist64(URLEncoder.encode(BaseUtil.getSystemProperty("ro.product.cpu.abilist64"), "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setBrand(URLEncoder.encode(Build.BRAND, "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setManufacturer(URLEncoder.encode(Build.MANUFACTURER, "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setModel(URLEncoder.encode(UserInfoEncoder.getDeviceModel(this), "UTF-8").replaceAll("\\+", "%20"));
                    userInfo.setProduct(URLEncoder.encode(Build.PRODUCT, "UTF-8").replaceAll("\\+", "%20"));
                    if (ClassLoaderFactory.hasEname()) {
                        userInfo.setEname(ClassLoaderFactory.getEname());
                    }

                    // The property value is kept only when it reads "x86", ignoring case. Any
                    // other value, including a missing one, is replaced by Build.CPU_ABI.
                    String abi = BaseUtil.getSystemProperty("ro.product.cpu.abi");
                    if (!"x86".equalsIgnoreCase(abi)) {
                        abi = Build.CPU_ABI;
                    }
                    userInfo.setAbi(URLEncoder.encode(abi, "UTF-8").replaceAll("\\+", "%20"));
                    String androidid = baseUtil.getHashedDeviceId(this);
                    // The hashed device id and the device id are set only when they are non-empty.
                    if (androidid != null && androidid.length() > 0) userInfo.setAndid(androidid);
                    String imei = baseUtil.getDeviceId(this);
                    if (imei != null && imei.length() > 0) userInfo.setImei(imei);

                    // UserInfoEncoder serialises the collected fields, and the result is
                    // URL-encoded as one parameter.
                    url.append("&data=" + URLEncoder.encode(UserInfoEncoder.encodeUserInfo(userInfo), "UTF-8"));
                    Logger.log(TAG, "chkinf i:" + userInfo.getImei() + " c:" + userInfo.getAbi() + " r:" + userInfo.getRelease() + " b:" + userInfo.getBrand() + " m:" + userInfo.getModel());
                }
                ErrorInfo errorInfo = NetworkUtil.request(url.toString(), this);
                if (errorInfo.code != 200) {
                    // try once more by another domain name
                    checkDomain();
                    // After checkDomain may have stored new domains, everything from
                    // "chksdkupdate.php" onward is reattached to a freshly read URL root. Only the
                    // host part changes; the path and query stay the same.
                    String full = url.toString();
                    int spos = full.indexOf("chksdkupdate.php");
                    String part = full.substring(spos, full.length());
                    errorInfo = NetworkUtil.request(baseUtil.getUrlRoot() + part, this);
                }
                if (errorInfo.code == 200) {
                    // The body is turned into bytes with the platform default charset, then parsed
                    // as UTF-8.
                    ByteArrayInputStream bis = new ByteArrayInputStream(
                            errorInfo.message.getBytes());
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(bis, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String name = parser.getName();
                                // A "listpack" element carries a global flag for handleFlag. An
                                // "info" element describes one module package.
                                if (name.equalsIgnoreCase("listpack")) {
                                    String value = parser.getAttributeValue(
                                            null, "flag");
                                    if (value != null) {
                                        // A non-numeric flag throws NumberFormatException, which
                                        // ends parsing and is caught below.
                                        int flag = Integer.parseInt(value);
                                        handleFlag(flag);
                                    }
                                } else if (name.equalsIgnoreCase("info")) {
                                    String type = parser.getAttributeValue(null,
                                            "tp");
                                    String flag = parser.getAttributeValue(null,
                                            "flag");
                                    String source = parser.getAttributeValue(
                                            null, "source");
                                    String vcode = parser.getAttributeValue(
                                            null, "vcode");
                                    String vsize = parser.getAttributeValue(
                                            null, "vsize");
                                    String vmd5 = parser.getAttributeValue(null,
                                            "vmd5");
                                    // An entry missing any of its six attributes is skipped. A
                                    // non-numeric vcode or vsize throws instead, ending parsing
                                    // while keeping earlier entries.
                                    if (type != null && flag != null
                                            && source != null && vcode != null
                                            && vsize != null && vmd5 != null) {
                                        Logger.log(TAG, "queryUpdateInfo flag="
                                                + flag + ", source=" + source
                                                + ", vcode=" + vcode + ", vsize="
                                                + vsize + ", vmd5=" + vmd5
                                                + ", type=" + type);
                                        UpdateInfo update = new UpdateInfo(type,
                                                flag, source,
                                                Integer.parseInt(vcode),
                                                Long.parseLong(vsize), vmd5);
                                        updates.add(update);
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = parser.next();
                    }
                    bis.close();
                }
            } catch (Exception e) {
                Logger.log(TAG, "queryUpdateInfo e=" + e);
            }
        }
        return updates;
    }

    /**
     * Passes only when the sec id is non-null and not "def.d". Otherwise it shows prompt dialog
     * type 13 and returns false.
     */
    private boolean checkSecId() {
        boolean pass = false;
        String secid = baseUtil.getSecId();
        if (secid != null && !secid.equals("def.d")) {
            pass = true;
        } else {
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 13);
            intent.putExtra("errMsg", "LEBIAN_SECID");
            startActivity(intent);
        }
        return pass;
    }

    /**
     * Looks at declared content providers whose class name begins with the checked prefix,
     * skipping two sub-prefixes. It flags the first one whose authority does not start with the
     * package name plus ':'. If package info cannot be read, nothing is collected and the check
     * passes.
     */
    private boolean checkProviders() {
        boolean pass = false;
        StringBuilder errors = new StringBuilder();
        String pkg = getPackageName();
        PackageManager pm = getPackageManager();
        if(pm != null){
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(pkg, PackageManager.GET_PROVIDERS);
            } catch (Exception e) {
                Logger.logError(TAG, "checkAuthorities", e);
            }
            if (info != null) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo pi : providers) {
                        if (pi.name != null && pi.name.startsWith("com.excelliance")) {
                            if (pi.name.startsWith("com.excelliance.demohu")
                                    || pi.name.startsWith("com.excelliance.yungame"))
                                continue;
                            if (pi.authority != null && !pi.authority.startsWith(pkg + ":")) {
                                // The reported text is the authority cut before ":com". For
                                // example, package "a.b" with authority "x.y:com.z" reports "x.y".
                                // An authority that starts with ":com" (index 0) fits neither
                                // branch, so it is not reported and scanning continues.
                                if (pi.authority.indexOf(":com") > 0) {
                                    errors.append("\r\n"
                                            + pi.authority.substring(0,
                                            pi.authority.indexOf(":com")));
                                    // The break means only the first mismatching provider is
                                    // reported.
                                    break;
                                } else if (pi.authority.indexOf(":com") < 0) {
                                    errors.append("\r\n"
                                            + pi.authority.substring(0, pi.authority.length()));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(errors.toString())) {
            pass = true;
        } else {
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(pkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 6);
            intent.putExtra("mergeErrType", 2);
            intent.putExtra("errContent", errors.toString());
            startActivity(intent);
        }
        return pass;
    }

    /**
     * Checks that the manifest requests each required permission, adding GET_TASKS below API 21.
     * Every missing one is appended on its own line for merge error type 2's sibling type 1. Any
     * exception during lookup is printed and leaves the list empty, so the check passes.
     */
    private boolean checkPermissions() {
        boolean pass = false;
        StringBuilder errors = new StringBuilder();
        String[] perList = { "android.permission.GET_DETAILED_TASKS",
                "android.permission.REORDER_TASKS",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE" };
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // cannot take the extra add.
        ArrayList<String> permissions = new ArrayList<String>(Arrays.asList(perList));
        if(Build.VERSION.SDK_INT < 21)
            permissions.add("android.permission.GET_TASKS");
        String pkg = getPackageName();
        PackageManager pm = getPackageManager();
        if(pm != null){
            try{
                PackageInfo mPackageInfo = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
                if(mPackageInfo != null) {
                    List<String> requestPermissions = Arrays.asList(mPackageInfo.requestedPermissions);
                    for(String p : permissions){
                        if(!requestPermissions.contains(p)){
                            errors.append("\r\n" + p);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(errors.toString())) {
            pass = true;
        } else {
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(pkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 6);
            intent.putExtra("mergeErrType", 1);
            intent.putExtra("errContent", errors.toString());
            startActivity(intent);
        }
        return pass;
    }

    /**
     * Opens the flag XML asset only to test that it exists, closing it in finally. If it is
     * missing, this shows merge error type 3 and returns false.
     */
    private boolean checkAssetFlag() {
        boolean pass = true;
        InputStream is = null;
        try {
            is = getAssets().open("lebianFlag.xml");
        } catch (IOException e) {
            e.printStackTrace();
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 6);
            intent.putExtra("mergeErrType", 3);
            intent.putExtra("errContent", "\r\nassets/lebianFlag.xml");
            startActivity(intent);
            pass = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pass;
    }

    /**
     * At least one of USE_BWBX and USE_REGENG must be true. When both are false, it shows merge
     * error type 5 and returns false.
     */
    private boolean checkEngineFlags() {
        boolean pass = false;
        boolean ub = GlobalSettingsUtil.getBoolean2(this, "USE_BWBX", false);
        boolean ur = GlobalSettingsUtil.getBoolean2(this, "USE_REGENG", false);
        if (!ub && !ur) {
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 6);
            intent.putExtra("mergeErrType", 5);
            startActivity(intent);
        } else {
            pass = true;
            Logger.log(TAG, "ub is:" + ub + " ur is:" + ur);
        }
        return pass;
    }

    /**
     * <pre>
     * 检查(尝试替换)当前域名（被检查和替换后的值通过偏好存储）
     * </pre>
     */
    private void checkDomain() {
        // Queries the backup URL for replacement domains. The "sn" and "ln" attributes of a
        // "dlist" element are stored as sDomain and lDomain, and empty or absent values keep the
        // earlier stored ones. All exceptions are caught, so callers continue with whatever
        // domains are stored.
        Logger.log(TAG, "checkDomain entered");
        StringBuilder urlStr = new StringBuilder(baseUtil.getBkUrl());
        urlStr.append("?chid=" + baseUtil.getMainChannelId());
        // If encoding fails, only the cpmeta parameter is left out.
        try {
            String metadata = baseUtil.getClientChannelId();
            String newMetadata = URLEncoder.encode(metadata, "UTF-8");
            urlStr.append("&cpmeta=" + newMetadata);
        } catch (Exception e) {
        }
        urlStr.append("&type=" + baseUtil.computeFlavorCode());
        urlStr.append("&sdkver=" + baseUtil.getSdkVersion());
        String uid = PreferencesHelper.getString(this,
                "lebian_module_userinfo", "uid", null);
        if (uid != null) {
            urlStr.append("&uid=" + uid);
        }
        int sshd = GlobalSettingsUtil.getInt2(this,
                "USE_HTTP_OR_HTTPS", 0);
        // Any nonzero USE_HTTP_OR_HTTPS value sends bssl=1.
        if (sshd == 0) {
            urlStr.append("&bssl=0");
        } else {
            urlStr.append("&bssl=1");
        }
        try {
            ErrorInfo errorInfo = NetworkUtil
                    .request(urlStr.toString(), this);
            if (errorInfo.code == 200) {
                ByteArrayInputStream bis = new ByteArrayInputStream(
                        errorInfo.message.getBytes());
                XmlPullParser xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(bis, "UTF-8");
                int event = xmlPullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String nodeName = null;
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            nodeName = xmlPullParser.getName();
                            if (nodeName.equalsIgnoreCase("dlist")) {
                                String attr1 = xmlPullParser.getAttributeValue("",
                                        "sn");
                                String attr2 = xmlPullParser.getAttributeValue("",
                                        "ln");
                                String attr3 = xmlPullParser.getAttributeValue("",
                                        "sl");
                                Logger.log(TAG, "replace sDomain:" + attr1
                                        + " lDomain: sHTTP:" + attr3);
                                if (attr1 != null && attr1.length() > 0) {
                                    PreferencesHelper.putString(BaseService.this,
                                            "lebian_module_base", "sDomain", attr1);
                                }
                                if (attr2 != null && attr2.length() > 0) {
                                    PreferencesHelper.putString(BaseService.this,
                                            "lebian_module_base", "lDomain", attr2);
                                }
                                // last_time is refreshed whenever a dlist element is seen, even if
                                // both attributes were empty.
                                PreferencesHelper.putLong(BaseService.this,
                                        "lebian_module_base", "last_time",
                                        System.currentTimeMillis());
                            }
                            break;
                    }
                    event = xmlPullParser.next();
                }
                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * 校验配置表里等级相同的jar包的版本号
     * </pre>
     */
    private boolean checkJarVersions() {
        // Compares the level (version divided by 10000) of four modules. Each level is at most the
        // maximum, so the sum equals four times the maximum only when all four are equal. For
        // example, versions 30105, 30200, 30001 and 20999 give levels 3, 3, 3, 2: the sum 11
        // differs from 12, so the check fails and the level-2 module is named.
        boolean pass = false;
        int baseLevel = baseUtil.getSdkVersion() / 10000;
        int mainLevel = sdkConfig.getOriginalMainVer() / 10000;
        int mustLevel = sdkConfig.getOriginalMustVer() / 10000;
        int uiLevel = sdkConfig.getOriginalUIVer() / 10000;
        Logger.log(TAG, "checkJarVersionMatch baseVer : " + baseLevel
                + " mainVer : " + mainLevel + " mustVer : "
                + mustLevel + " uiVer : " + uiLevel);
        int leveHigher = maxInt(baseLevel, mainLevel, mustLevel, uiLevel);
        int totalLevel = baseLevel + mainLevel + mustLevel + uiLevel;
        pass = totalLevel == leveHigher * 4;
        if (!pass) {
            StringBuilder errors = new StringBuilder();
            HashMap<String, Integer> jars = new HashMap<String, Integer>();
            jars.put("zaltatec.jar", mainLevel);
            jars.put("lbmust.jar", mustLevel);
            jars.put("lbui.jar", uiLevel);
            jars.put("lebianbase.jar", baseLevel);
            // HashMap iteration order is unspecified, so the names may appear in any order in the
            // message.
            for (String key : jars.keySet()) {
                int compLevel = jars.get(key);
                if (compLevel < leveHigher) {
                    errors.append(key + " ");
                }
            }
            Intent intent = new Intent("com.zaltatec.open.action.startPromptActivity");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dialogtype", 6);
            intent.putExtra("mergeErrType", 6);
            intent.putExtra("errContent", errors.toString());
            startActivity(intent);
        }
        return pass;
    }

    /**
     * Starts the background service component only when the SDK exists and the privacy check
     * passes. Start failures are only logged.
     */
    private void startBgService() {
        if (sdkConfig.sdkExists() && BaseUtil.checkPrivacyState(BaseService.this)) {
            Intent intent;
            try {
                intent = new Intent("com.zaltatec.sdk.action.BGService");
                intent.setComponent(new ComponentName(this,
                        "com.zaltatec.sdk.main.BGService"));
                intent.setPackage(getPackageName());
                BaseUtil.startService(intent, this);
            } catch (Exception e) {
                Logger.log(TAG, "startBG ACTION_BGSERVICE_GENERIC e=" + e);
            }
        }
    }

    /**
     * Called by the task manager for each finished task. On status 4, it stores the new version
     * and flag for the module named by taskId, unpacks the archive into that module's subdirectory
     * and saves the versions. On status 5, it only deletes the file. Every call then cancels the
     * task and wakes syncUpdates.
     */
    @Override
    public void onCompleted(DownloadTask task) {
        if (task.status == 4) {
            UpdateInfo update = (UpdateInfo) task.tag;
            ModuleManager sdkConfig = this.sdkConfig;
            String dir;
            // The task id is the update type. "main", "must" and "ui" each map to their own
            // directory; any other id is treated as the vm module and also sets the vmupdate
            // preference.
            if (task.taskId.equals("main")) {
                dir = sdkConfig.getDownloadDir()
                        + "main" + "/";
                // Version and flag are set before unpacking, so they change in memory even if
                // unzip fails. saveVersions runs only after a successful unzip.
                sdkConfig.setMainVer(update.versionCode);
                sdkConfig.setMainFlag(update.flag);
            } else if (task.taskId.equals("must")) {
                dir = sdkConfig.getDownloadDir()
                        + "must" + "/";
                sdkConfig.setMustVer(update.versionCode);
                sdkConfig.setMustFlag(update.flag);
            } else if (task.taskId.equals("ui")) {
                dir = sdkConfig.getDownloadDir()
                        + "ui" + "/";
                sdkConfig.setUIVer(update.versionCode);
                sdkConfig.setUIFlag(update.flag);
            } else {
                dir = sdkConfig.getDownloadDir()
                        + "vm" + "/";
                sdkConfig.setVMVer(update.versionCode);
                PreferencesHelper.putBoolean(this,
                        "lebian_module_base", "vmupdate", true);
                sdkConfig.setVMFlag(update.flag);
            }
            File destDir = new File(dir);
            destDir.mkdirs();
            File file = new File(task.filePath);
            try {
                BaseUtil.unzip(file, dir);
                sdkConfig.saveVersions(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The archive is deleted whether or not unpacking succeeded.
                file.delete();
            }
            Logger.log(TAG, "finish " + task.taskId);
        } else if (task.status == 5) {
            File file = new File(task.filePath);
            file.delete();
        }
        // notifyAll must be called while holding the monitor that syncUpdates waits on; without
        // it, the call throws IllegalMonitorStateException. Cancelling first makes the task's
        // state read as done when the waiter rescans.
        synchronized (downloadManager) {
            downloadManager.cancel(task.taskId);
            downloadManager.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // Passing true also removes the foreground notification posted with id 97.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time. The fields are set
     * first because every helper relies on them. from 4 runs a skip-mode sync with the sdkVersion
     * extra. from 1 syncs if online, then runs the integration checks. from 2 handles a forwarded
     * broadcast. Other intents are routed by action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            baseUtil = BaseUtil.getInstance(getApplicationContext());
            downloadManager = TaskManager.getInstance();
            int from = intent.getIntExtra("from", 0);
            String action = intent.getAction();
            Logger.log(TAG, "from=" + from + ", action=" + action);
            if (from == 4) {
                sdkConfig = ModuleManager.newInstance(
                        getApplicationContext(), true);
            } else {
                sdkConfig = ModuleManager.getInstance(getApplicationContext());
            }
            if (from == 4) {
                syncUpdates(intent.getIntExtra("sdkVersion", 0), true);
            } else if (from == 1) {
                if (NetworkUtil.isConnected(this)) {
                    syncUpdates(baseUtil.getSdkVersion(), false);
                }
                boolean checked = PreferencesHelper.getBoolean(this,
                        "lebian_module_base",
                        "check_imploded", false);
                // The checks short-circuit in order, so at most one prompt appears per run.
                // check_imploded is stored only when all pass, and after that the checks are
                // skipped.
                if (!checked && checkEngineFlags()
                        && checkPermissions() && checkProviders()
                        && checkAssetFlag() && checkArea(this)
                        && checkSecId() && checkJarVersions()) {
                    PreferencesHelper.putBoolean(this,
                            "lebian_module_base",
                            "check_imploded", true);
                }
            } else if (from == 2) {
                // The forwarded broadcast arrives wrapped in the "intent" extra; anything that is
                // not an Intent is ignored.
                Parcelable extra = intent.getParcelableExtra("intent");
                if (extra instanceof Intent) {
                    Intent i = (Intent) extra;
                    String action1 = i.getAction();
                    Logger.log(TAG, "forwarded action=" + action1);
                    if (action1.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        Logger.log(TAG,
                                "connected=" + NetworkUtil.isConnected(BaseService.this));
                        if (NetworkUtil.isConnected(this)) {
                            String lastKey = "last_chk_nw";
                            long last = PreferencesHelper.getLong(this,
                                    "lebian_module_base", lastKey, 0);
                            long cur = System.currentTimeMillis();
                            // nw_interval is in minutes and defaults to 10. That means at least
                            // 600,000 ms between connectivity-triggered syncs.
                            int networkInterval = PreferencesHelper.getInt(this,
                                    "lebian_module_base", "nw_interval", 10) * 60 * 1000;
                            if ((cur - last) > networkInterval) {
                                // The time is stored before syncing, so a failing sync still waits
                                // the full interval.
                                PreferencesHelper.putLong(this, "lebian_module_base", lastKey, cur);
                                syncUpdates(baseUtil.getSdkVersion(), false);
                                if (sdkConfig.sdkExists()) {
                                    Bundle params = new Bundle();
                                    params.putBoolean("checkPeriod", true);
                                    sdkConfig.startBg(params);
                                    // An extra download request with netChange set goes to the
                                    // background service only when the app is not the top activity
                                    // and the try flag is set.
                                    if(!LifeCycleFacade.isTopActivity(this) && BaseUtil.hasTryFlag(this)) {
                                        Intent dintent = null;
                                        try {
                                            dintent = new Intent("com.zaltatec.open.action.bwbxdla");
                                            dintent.setPackage(getPackageName());
                                            dintent.setComponent(new ComponentName(this, "com.zaltatec.sdk.main.BGService"));
                                            dintent.putExtra("netChange", true);
                                            BaseUtil.startService(dintent, this);
                                        } catch (Exception e) {
                                            Logger.logError(TAG, "startBG ACT_BWBX_DOWLOADALL e=", e);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (action1.equals("com.zaltatec.open.action.queryUpdate")) {
                        syncUpdates(baseUtil.getSdkVersion(), false);
                    } else if (sdkConfig.sdkExists()) {
                        Intent pintent = null;
                        try {
                            pintent = new Intent("com.zaltatec.sdk.action.BGService");
                            pintent.setComponent(new ComponentName(this, "com.zaltatec.sdk.main.BGService"));
                            pintent.putExtra("target", "ReceiverService");
                            pintent.putExtra("intent", i);
                            pintent.setPackage(getPackageName());
                            BaseUtil.startService(pintent, this);
                        } catch (Exception e) {
                            Logger.logError(TAG, "startBG ACTION_BGSERVICE_GENERIC e=", e);
                        }
                    }
                }
            } else if (action != null && action
                    .equals("com.excelliance.kxqp.platform.action.CRASH_REPORT")) {
                // The whole crash-report intent is forwarded to the CrashReportService target, but
                // only when the SDK exists.
                if (sdkConfig.sdkExists()) {
                    Intent pintent = null;
                    try {
                        pintent = new Intent("com.zaltatec.sdk.action.BGService");
                        pintent.setComponent(new ComponentName(this, "com.zaltatec.sdk.main.BGService"));
                        pintent.putExtra("target", "CrashReportService");
                        pintent.putExtra("intent", intent);
                        pintent.setPackage(getPackageName());
                        BaseUtil.startService(pintent, this);
                    } catch (Exception e) {
                        Logger.logError(TAG, "startBG CRASH_REPORT_SERVICE_ACTION e=", e);
                    }
                }
            } else if (action != null && action.equals("com.zaltatec.sdk.action.BaseService")) {
                if (sdkConfig.sdkExists()) {
                    String target = null;
                    String reason = intent.getStringExtra("reason");
                    // Only reason "wakeup" sets a target, StartQueryService. Any other reason
                    // sends the intent with no target extra.
                    if(reason != null && reason.equals("wakeup")){
                        target = "StartQueryService";
                    }
                    Intent pintent = null;
                    try {
                        pintent = new Intent("com.zaltatec.sdk.action.BGService");
                        pintent.setComponent(new ComponentName(this, "com.zaltatec.sdk.main.BGService"));
                        if(target != null)
                            pintent.putExtra("target", target);
                        pintent.putExtra("intent", intent);
                        pintent.setPackage(getPackageName());
                        BaseUtil.startService(pintent, this);
                    } catch (Exception e) {
                        Logger.log(TAG, "startBG ACTION_BGSERVICE_GENERIC e=" + e);
                    }
                }
            }
        }
    }
}
