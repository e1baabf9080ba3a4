/*
 * Static entry points let a host app ask a separately loaded module to check for updates, download
 * resources, report download progress and restart or quit the game. Most calls first check the
 * global USE_LEBIAN setting (default true) and ModuleManager.sdkExists(), then either send an
 * explicit Intent to the BGService component inside the host package or delegate to
 * BwbxUtilHelper. Asynchronous results come back as broadcasts limited to the host package, and
 * receivers registered here turn them into callback calls. Timeout runnables on a main-thread
 * Handler broadcast a failure code on the same action, so a timeout reaches the callback by the
 * same receiver path as a real result. queryUpdate, downloadFullRes and getDownloadProportion
 * store the shared appContext that the timeout runnables read, and each posts its timeout only
 * after that assignment.
 */
package com.zaltatec.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatec.sdk.base.BaseUtil;
import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.base.GlobalSettingsUtil;
import com.zaltatec.sdk.base.ReceiverCompat;
import com.zaltatec.sdk.base.ErrorReporter;
import com.zaltatec.sdk.base.ModuleManager;
import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.util.ProcessUtil;
import com.zaltatec.sdk.log.Logger;

import java.lang.reflect.Method;

public class LebianSdk {
    /**
     * Not read in this class; getApkPath loads through ModuleManager.MUST_CL instead.
     */
    public static ClassLoader MUST_CL = null;
    /**
     * Last context stored by queryUpdate (its application context when there is one),
     * downloadFullRes or getDownloadProportion; the timeout runnables and the download receiver
     * use it.
     */
    private static Context appContext = null;
    /**
     * Single slot: a later queryUpdate with a module present replaces the earlier callback, and it
     * stays set after a result, so every later update broadcast reaches it again.
     */
    private static IQueryUpdateCallback updateCallback = null;
    /**
     * Bound to the main looper, so timeouts run on the main thread whichever thread called the
     * SDK.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the shared updateReceiver is registered and never cleared, so it is registered at
     * most once per process, on the appContext of the first qualifying queryUpdate.
     */
    private static boolean updateReceiverRegistered = false;
    /**
     * The proportion receiver currently registered, kept with the context it was registered on so
     * the next getDownloadProportion call can unregister it from that same context.
     */
    private static BroadcastReceiver proportionReceiver = null;
    private static Context proportionReceiverContext = null;
    /**
     * Shared by all queryUpdate calls: it forwards the "result" extra (1 when the extra is
     * missing) to the current updateCallback, then cancels the pending 20-second timeout so it
     * does not also deliver -4.
     */
    private static final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LebianSdk.updateCallback == null) {
                return;
            }
            String action = intent.getAction();
            if (!action.equals("com.zaltatec.open.action.updateInfo")) {
                return;
            }
            try {
                int result = intent.getIntExtra("result", 1);
                Logger.info("LebianSdk", "updateReceiver result:" + result);
                LebianSdk.updateCallback.onUpdateResult(result);
                LebianSdk.mainHandler.removeCallbacks(LebianSdk.updateTimeoutTask);
            } catch (Exception e) {
                Logger.info("LebianSdk", "LBIGNORE updateReceiver onReceive");
            }
        }
    };
    /**
     * Posted by queryUpdate: instead of calling the callback directly it broadcasts result -4 on
     * the update action, so updateReceiver reports the timeout as if the service had sent it.
     */
    private static final Runnable updateTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "queryUpdate timeout");
            Intent intent = new Intent("com.zaltatec.open.action.updateInfo");
            // setPackage keeps the broadcast inside the host app, which is also the only place the
            // matching receivers are registered.
            intent.setPackage(LebianSdk.appContext.getPackageName());
            intent.putExtra("result", -4);
            LebianSdk.appContext.sendBroadcast(intent);
        }
    };
    /**
     * Posted for 10 seconds by downloadFullRes; result -7 reaches any per-call download receiver
     * still registered, which then unregisters itself as it would for a real result.
     */
    private static final Runnable downloadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadFullRes timeout");
            Intent intent = new Intent("com.zaltatec.open.action.downloadResInfo");
            intent.setPackage(LebianSdk.appContext.getPackageName());
            intent.putExtra("result", -7);
            LebianSdk.appContext.sendBroadcast(intent);
        }
    };
    private static final Runnable proportionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadProportion timeout");
            Intent intent = new Intent(LebianSdk.appContext.getPackageName() + ".action.downloadProportionInfo");
            intent.setPackage(LebianSdk.appContext.getPackageName());
            intent.putExtra("proportion", -5);
            LebianSdk.appContext.sendBroadcast(intent);
        }
    };

    /**
     * Calls the static getApkPath(Context) of the LBSdkHelper in the must package by reflection,
     * through ModuleManager.MUST_CL; with initialize=false the class's static setup runs only on
     * the invoke. A missing class or method, a null loader (which means the bootstrap loader,
     * where the class is not found) or an exception inside the target all end in a printed stack
     * trace and null.
     */
    public static String getApkPath(Context context) {
        String res = null;
        try {
            String clname = "com.zaltatec.sdk.must.LBSdkHelper";
            ClassLoader cl = ModuleManager.MUST_CL;
            Class aClass = Class.forName(clname, false, cl);
            Method method = aClass.getDeclaredMethod("getApkPath", Context.class);
            method.setAccessible(true);
            res = (String) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the boolean setter, no key is refused here; the value goes into the
     * "lebian_module_global_settings" preference store.
     */
    public static void setGlobalSettingsInt(Context context, String str, int value) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + str + " value:" + value);
        PreferencesHelper.putInt(context, "lebian_module_global_settings", str, value);
    }

    public static void setGlobalSettingsBoolean(Context context, String str, boolean flag) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + str + " value:" + flag);
        // The key check ignores case, so "use_lebian" is refused as well; USE_LEBIAN cannot be
        // changed through this method.
        if (str.equalsIgnoreCase("USE_LEBIAN")) {
            Logger.info("LebianSdk", "setGlobalSettingsBoolean: cant set USE_LEBIAN");
        } else {
            PreferencesHelper.putBoolean(context, "lebian_module_global_settings", str, flag);
        }
    }

    /**
     * Before an update, asks PackageManager for the host's own package with flags 0 (basic fields
     * only) and returns null if the name is not found. After an update it takes the result from
     * LBSdkHelper.callMust with code 2, passing the context and the same flags, and casts it to
     * PackageInfo.
     */
    public static PackageInfo getHostPackageInfo(Context context) {
        PackageInfo ai = null;
        int flags = 0;
        if (!ProcessUtil.isAfterUpdate()) {
            try {
                PackageManager pm = context.getPackageManager();
                ai = pm.getPackageInfo(context.getPackageName(), flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ai = (PackageInfo) LBSdkHelper.getInstance(context).callMust(2, new Object[]{context, Integer.valueOf(flags)});
        }
        return ai;
    }

    /**
     * Calls the static no-argument getHotResPath on the main-package LBSdkHelper, loaded through
     * the app's class loader. A null return, a result that is not a String (the cast throws inside
     * the try) or any reflection failure gives null.
     */
    public static String getNewResPath(Context context) {
        String res = null;
        try {
            String clname = "com.zaltatec.sdk.main.LBSdkHelper";
            ClassLoader cl = BaseUtil.getAppClassLoader(context);
            Class aClass = Class.forName(clname, false, cl);
            Method method = aClass.getDeclaredMethod("getHotResPath");
            method.setAccessible(true);
            Object obj = method.invoke(null);
            if (obj == null) {
                res = null;
            } else {
                res = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean afterUpdate() {
        return ProcessUtil.isAfterUpdate();
    }

    public static void queryUpdate(Context context, IQueryUpdateCallback updateCallback2, String channel) {
        queryUpdate(context, updateCallback2, channel, null);
    }

    /**
     * Results the callback can see: -3 when USE_LEBIAN is off, -2 when the module is missing, -1
     * on an unexpected exception, -4 from the 20-second timeout, or the service's broadcast
     * result. A null callback still starts the query, but nothing reports back.
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback updateCallback2, String channel, Bundle bundle) {
        String key;
        try {
            // An absent setting counts as enabled.
            boolean use = GlobalSettingsUtil.getBoolean2(context, "USE_LEBIAN", true);
            if (!use) {
                ErrorReporter reporter = ErrorReporter.getInstance(context);
                String detailErr = "use_lebian关闭了";
                reporter.reportError(-1, detailErr, null);
                if (updateCallback2 != null) {
                    updateCallback2.onUpdateResult(-3);
                    return;
                }
                return;
            }
            // The application context is preferred because it is stored statically and holds the
            // receiver beyond the caller's lifetime; the given context is used only when there is
            // none.
            Context context2 = context.getApplicationContext();
            appContext = context2;
            if (context2 == null) {
                appContext = context;
            }
            // Removing before posting restarts the 20-second window on repeated queries instead of
            // queueing one timeout per call.
            mainHandler.removeCallbacks(updateTimeoutTask);
            Handler handler = mainHandler;
            Runnable runnable = updateTimeoutTask;
            handler.postDelayed(runnable, 20000L);
            boolean canStart = true;
            // With a null callback the module is not checked here; the second canStart test below
            // still requires sdkExists, so no service is started without the module.
            if (updateCallback2 != null) {
                Context context3 = appContext;
                boolean exists = ModuleManager.getInstance(context3).sdkExists();
                if (!exists) {
                    ErrorReporter reporter2 = ErrorReporter.getInstance(context);
                    String detailErr2 = "SDK未准备好";
                    reporter2.reportError(-1, detailErr2, null);
                    updateCallback2.onUpdateResult(-2);
                    canStart = false;
                } else {
                    updateCallback = updateCallback2;
                    // The receiver is shared, so later calls only swap updateCallback and do not
                    // register it again.
                    if (!updateReceiverRegistered) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.zaltatec.open.action.updateInfo");
                        Context context4 = appContext;
                        ReceiverCompat.registerReceiver(context4, updateReceiver, intentFilter);
                        updateReceiverRegistered = true;
                    }
                }
            }
            if (canStart) {
                Context context5 = appContext;
                // The queryUpdating flag is read and then removed on every call that gets here, so
                // at most one call is blocked by it: with the flag true and channel null the query
                // is skipped and the flag cleared, and the next call finds no flag and starts.
                boolean isUpdating = PreferencesHelper.getBoolean(context5, "lebian_module_gameinfo", "queryUpdating", false);
                PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");
                // a query already marked as running is only repeated when a channel is given
                canStart = (channel != null || !isUpdating) && ModuleManager.getInstance(appContext).sdkExists();
            }
            if (canStart) {
                try {
                    Context context6 = appContext;
                    // Stores the calling process id under "queryPid" in the "lebian_module_prompt"
                    // store before the service is started.
                    key = "queryPid";
                    int pid = android.os.Process.myPid();
                    PreferencesHelper.putInt(context6, "lebian_module_prompt", key, pid);
                    // Explicit component intent to BGService in the host package; customChannel
                    // may be null, and custParams is added only when a bundle is given.
                    Intent intent = new Intent("com.zaltatec.open.action.gameverchk");
                    intent.setPackage(appContext.getPackageName());
                    intent.setComponent(new ComponentName(appContext, "com.zaltatec.sdk.main.BGService"));
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    intent.putExtra("queryUpdate", true);
                    intent.putExtra("customChannel", channel);
                    if (bundle != null) {
                        intent.putExtra("custParams", bundle);
                    }
                    Context context7 = appContext;
                    BaseUtil.startService(intent, context7);
                } catch (Exception e) {
                    Logger.info("LebianSdk", "startService e=" + e);
                }
            }
        } catch (Exception e2) {
            Logger.info("LebianSdk", "queryUpdate");
            ErrorReporter.getInstance(context).reportError(-1, null, e2);
            if (updateCallback2 != null) {
                updateCallback2.onUpdateResult(-1);
            }
            e2.printStackTrace();
        }
    }

    public static void allowPermission(Context context) {
        Logger.info("LebianSdk", "allowPermission");
        BaseUtil.setPermissionAllowed(context);
    }

    public static void downloadFullRes(Context context) {
        downloadFullRes(context, false, null);
    }

    public static void downloadFullRes(Context context, IDownloadFullResCallback callback) {
        downloadFullRes(context, false, callback);
    }

    public static void downloadFullRes(Context context, boolean toast) {
        downloadFullRes(context, toast, null);
    }

    /**
     * Callback results: -5 when the module is missing, -6 on an exception or a broadcast without a
     * "result" extra, -7 from the 10-second timeout, otherwise the broadcast result. Each call
     * with a callback registers its own receiver, which removes itself after the first matching
     * broadcast, so every callback hears one result. The download helper is called even after -5
     * has been delivered.
     */
    public static void downloadFullRes(final Context context, boolean toast, final IDownloadFullResCallback callback) {
        Logger.info("LebianSdk", "downloadFullRes context:" + context + " noPrompt:" + toast + " cb:" + callback);
        try {
            // Unlike queryUpdate, the context is stored as given, not as its application context.
            appContext = context;
            // Removing first means only the newest call's timeout is pending; its -7 broadcast
            // reaches every receiver still waiting.
            mainHandler.removeCallbacks(downloadTimeoutTask);
            Handler handler = mainHandler;
            Runnable runnable = downloadTimeoutTask;
            handler.postDelayed(runnable, 10000L);
            if (callback != null) {
                Context context2 = appContext;
                boolean exists = ModuleManager.getInstance(context2).sdkExists();
                if (!exists) {
                    callback.onDownloadResult(-5);
                } else {
                    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context3, Intent intent) {
                            String action = intent.getAction();
                            if (!action.equals("com.zaltatec.open.action.downloadResInfo")) {
                                return;
                            }
                            try {
                                int result = intent.getIntExtra("result", -6);
                                Logger.info("LebianSdk", "downloadReceiver result:" + result);
                                callback.onDownloadResult(result);
                                Context context4 = LebianSdk.appContext;
                                ReceiverCompat.unregisterReceiver(context4, this);
                            } catch (Exception e) {
                                Logger.info("LebianSdk", "LBIGNORE downloadReceiver onReceive");
                            }
                        }
                    };
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.zaltatec.open.action.downloadResInfo");
                    ReceiverCompat.registerReceiver(context, downloadReceiver, intentFilter);
                }
            }
            // A true flag picks the two-argument helper overload; false uses the one-argument
            // form.
            if (toast) {
                BwbxUtilHelper.downloadFullRes(context, toast);
            } else {
                BwbxUtilHelper.downloadFullRes(context);
            }
        } catch (Exception e) {
            Logger.info("LebianSdk", "downloadFullRes");
            if (callback != null) {
                callback.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    /**
     * Callback values: -1 when USE_LEBIAN is off, 100 when the download has already finished, -3
     * when the module is missing, -4 when Bwbx is off or downloading is not allowed, -2 on an
     * exception or a broadcast without "proportion", otherwise each broadcast proportion. The
     * receiver stays registered, so the callback runs once per progress broadcast until the next
     * call replaces it. With a null callback only appContext is set.
     */
    public static void getDownloadProportion(final Context context, final IDownloadProportionCallback callback) {
        Logger.info("LebianSdk", "downloadProportion context:" + context + " cb:" + callback);
        try {
            appContext = context;
            if (callback != null) {
                boolean use = GlobalSettingsUtil.getBoolean2(context, "USE_LEBIAN", true);
                if (!use) {
                    callback.onDownloadProportion(-1);
                } else if (isDownloadFinished(appContext)) {
                    Logger.info("LebianSdk", "downloadProportion finished");
                    callback.onDownloadProportion(100);
                } else {
                    Context context2 = appContext;
                    boolean exists = ModuleManager.getInstance(context2).sdkExists();
                    if (!exists) {
                        callback.onDownloadProportion(-3);
                    } else {
                        boolean bwbxEnabled = BaseUtil.isBwbxEnabled(context);
                        if (bwbxEnabled && BaseUtil.isDownloadAllowed(context)) {
                            BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context3, Intent intent) {
                                    String action = intent.getAction();
                                    // The action carries the package name, for example
                                    // "com.example.game.action.downloadProportionInfo" for package
                                    // "com.example.game", so broadcasts from another app's copy of
                                    // the SDK do not match.
                                    String subAction = context.getPackageName() + ".action.downloadProportionInfo";
                                    if (!action.equals(subAction)) {
                                        return;
                                    }
                                    try {
                                        int proportion = intent.getIntExtra("proportion", -2);
                                        Logger.info("LebianSdk", "downloadProportionReceiver proportion:" + proportion);
                                        callback.onDownloadProportion(proportion);
                                    } catch (Exception e) {
                                        Logger.info("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
                                    }
                                }
                            };
                            // Unregistering the previous receiver keeps at most one proportion
                            // receiver registered, so an earlier callback stops getting progress
                            // once a new one is set; a failed unregister is logged and ignored.
                            if (proportionReceiver != null) {
                                try {
                                    ReceiverCompat.unregisterReceiver(proportionReceiverContext, proportionReceiver);
                                } catch (Exception e) {
                                    Logger.info("LebianSdk", "LBIGNORE downloadProportionReceiver unregister");
                                }
                                proportionReceiver = null;
                                proportionReceiverContext = null;
                            }
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(context.getPackageName() + ".action.downloadProportionInfo");
                            ReceiverCompat.registerReceiver(context, downloadReceiver, intentFilter);
                            // Remembered together with its registration context so the next call
                            // can remove it.
                            proportionReceiver = downloadReceiver;
                            proportionReceiverContext = context;
                        } else {
                            callback.onDownloadProportion(-4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("LebianSdk", "downloadProportion");
            if (callback != null) {
                callback.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    /**
     * openDownload passes false and closeDownload passes true; that flag is the only difference
     * between the two.
     */
    public static void openDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    public static void closeDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    /**
     * Runs only when TWLOAD_API_CONTROL is true (default false), the module exists, Bwbx is
     * enabled and downloading is allowed; otherwise it returns silently. It sends two intents on
     * the same action to BGService: first one with cancel=true, then one with dlsType 2 and
     * downloadingCheck, in that order.
     */
    public static void twiceLoad(Context context) {
        Logger.info("LebianSdk", "twiceLoad enter");
        boolean isApiControl = GlobalSettingsUtil.getBoolean2(context, "TWLOAD_API_CONTROL", false);
        if (isApiControl) {
            boolean exists = ModuleManager.getInstance(context).sdkExists();
            if (exists) {
                boolean use = BaseUtil.isBwbxEnabled(context);
                if (use) {
                    boolean isDownload = BaseUtil.isDownloadAllowed(context);
                    if (isDownload) {
                        try {
                            Intent intent = new Intent("com.zaltatec.open.action.bwbxdla");
                            intent.setPackage(context.getPackageName());
                            intent.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                            intent.putExtra("cancel", true);
                            intent.putExtra("extra.lbsdk.hostintent", true);
                            BaseUtil.startService(intent, context);
                            Intent intent2 = new Intent("com.zaltatec.open.action.bwbxdla");
                            intent2.setPackage(context.getPackageName());
                            intent2.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                            intent2.putExtra("dlsType", 2);
                            intent2.putExtra("downloadingCheck", true);
                            intent2.putExtra("extra.lbsdk.hostintent", true);
                            BaseUtil.startService(intent2, context);
                        } catch (Exception e) {
                            Logger.info("LebianSdk", "startService e=" + e);
                        }
                    }
                }
            }
        }
    }

    public static boolean isDownloadFinished(Context context) {
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    /**
     * Without the flag, isFullRes is true.
     */
    public static long getTotalSize(Context context) {
        return getTotalSize(context, true);
    }

    public static long getTotalSize(Context context, boolean isFullRes) {
        return BwbxUtilHelper.getTotalSize(context, isFullRes);
    }

    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    public static String getResCachePath(Context context) {
        return BwbxUtilHelper.getResCachePath(context);
    }

    public static void openShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    public static void closeShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    public static void setResExtracting(Context context, boolean flag) {
        Logger.info("LebianSdk", "setResExtracting context:" + context + " isExtracting:" + flag);
        BwbxUtilHelper.setResExtracting(context, flag);
    }

    public static int singleFileDownload(Context context, String url) {
        return BwbxUtilHelper.singleFileDownload(context, url);
    }

    public static int getDownloadStatus() {
        return BwbxUtilHelper.getDownloadStatus();
    }

    public static boolean addDownloadStatusCallback(IDownloadStatusCallback callback) {
        // A null callback returns false without reaching the helper.
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.addDownloadStatusCallback(callback);
    }

    public static boolean removeDownloadStatusCallback(IDownloadStatusCallback callback) {
        if (callback == null) {
            return false;
        }
        return BwbxUtilHelper.removeDownloadStatusCallback(callback);
    }

    public static boolean isSmallPkg(Context context) {
        return BwbxUtilHelper.isSmallPkg(context);
    }

    public static boolean isTwloadFinished(Context context) {
        return BwbxUtilHelper.isTwloadFinished(context);
    }

    public static void showFirstDialog(Context context) {
        Logger.info("LebianSdk", "showFirstDialog context:" + context);
        BwbxUtilHelper.showFirstDialog(context);
    }

    /**
     * Uses the same gameverchk action as queryUpdate, but with only canceldownloading set it
     * carries no queryUpdate or channel extras. Nothing is sent when the module is missing or
     * USE_LEBIAN is off.
     */
    public static void cancelHotUpdateDownload(Context context) {
        Logger.info("LebianSdk", "cancelHotUpdateDownload");
        boolean available = ModuleManager.getInstance(context).sdkExists();
        if (available) {
            boolean use = GlobalSettingsUtil.getBoolean2(context, "USE_LEBIAN", true);
            if (use) {
                try {
                    Intent intent = new Intent("com.zaltatec.open.action.gameverchk");
                    intent.setPackage(context.getPackageName());
                    intent.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                    intent.putExtra("canceldownloading", true);
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    BaseUtil.startService(intent, context);
                    Logger.info("LebianSdk", "cancelHotUpdateDownload start service");
                } catch (Exception ex) {
                    Logger.warn("LebianSdk", "startService e=" + ex);
                }
            }
        }
    }

    /**
     * Same checks as quitGame; the two differ only in the "type" extra, 1 here and 2 there.
     */
    public static void restartGame(Context context) {
        Logger.info("LebianSdk", "restartGame");
        boolean available = ModuleManager.getInstance(context).sdkExists();
        if (available) {
            boolean use = GlobalSettingsUtil.getBoolean2(context, "USE_LEBIAN", true);
            if (use) {
                try {
                    Intent intent = new Intent("com.zaltatec.open.action.gamecontrol");
                    intent.setPackage(context.getPackageName());
                    intent.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                    intent.putExtra("type", 1);
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    BaseUtil.startService(intent, context);
                    Logger.info("LebianSdk", "restartGame start service");
                } catch (Exception ex) {
                    Logger.warn("LebianSdk", "startService e=" + ex);
                }
            }
        }
    }

    public static void quitGame(Context context) {
        Logger.info("LebianSdk", "quitGame");
        boolean available = ModuleManager.getInstance(context).sdkExists();
        if (available) {
            boolean use = GlobalSettingsUtil.getBoolean2(context, "USE_LEBIAN", true);
            if (use) {
                try {
                    Intent intent = new Intent("com.zaltatec.open.action.gamecontrol");
                    intent.setPackage(context.getPackageName());
                    intent.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                    intent.putExtra("type", 2);
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    BaseUtil.startService(intent, context);
                    Logger.info("LebianSdk", "quitGame start service");
                } catch (Exception ex) {
                    Logger.warn("LebianSdk", "startService e=" + ex);
                }
            }
        }
    }

    /**
     * Marks privacy as checked first, so the returned state is read after that update.
     */
    @Deprecated
    public static boolean setPrivacyChecked(Application application, Context baseContext) {
        setPrivacyChecked(application);
        return BaseUtil.checkPrivacyState(baseContext);
    }

    /**
     * Prefers the application context and falls back to the base context when it is null. The
     * privacy state is read before setPermissionAllowed runs; when it is false, a queryUpdate
     * action is broadcast to the host package. Then attachBaseContext on LBSdkHelper receives both
     * the application and the chosen context.
     */
    public static void setPrivacyChecked(Application application) {
        Context ctx = application.getApplicationContext();
        if (ctx == null) {
            ctx = application.getBaseContext();
        }
        boolean cps = BaseUtil.checkPrivacyState(ctx);
        if (!cps) {
            Intent intent = new Intent("com.zaltatec.open.action.queryUpdate");
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }
        BaseUtil.setPermissionAllowed(application);
        LBSdkHelper.getInstance(ctx).attachBaseContext(application, ctx);
    }
}
