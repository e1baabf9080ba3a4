// Stand-in for the hot-update (Lebian) SDK's closed bootstrap com.zaltatec.sdk.LBSdkHelper, which lives in the
// SDK's must/main jars that no registry serves. It does the plain start-up work the open SDK code expects of it:
// holds the module registry (AppModuleRegistry), installs/loads the module jars and starts the module updater
// (base.ModuleManager.init/load/startBase), registers the activity life-cycle recorder, and answers the one
// "must" call the open code makes (op 2: the host's PackageInfo).
package com.zaltatec.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.zaltatec.sdk.base.ModuleManager;
import com.zaltatec.sdk.delegate.AppModuleRegistry;
import com.zaltatec.sdk.life.LifeCycleHelper;
import com.zaltatec.sdk.life.ProcessRecorder;
import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.util.ProcessUtil;

public class LBSdkHelper {

    private static final String TAG = "LBSdkHelper";

    /** callMust: PackageInfo getPackageInfo(Context, int flags) of the host package */
    public static final int MUST_GET_PACKAGE_INFO = 2;

    private static LBSdkHelper instance;
    private static final AppModuleRegistry registry = new AppModuleRegistry();
    private static Context appContext;

    private final Context context;
    private boolean attached;

    private LBSdkHelper(Context context) {
        this.context = context;
    }

    public static synchronized LBSdkHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new LBSdkHelper(app);
        }
        if (appContext == null) {
            appContext = app;
        }
        return instance;
    }

    /**
     * The SDK's module host (DebugModule, Log, GlobalSettings, LocalSetting), started on first use.
     */
    public static synchronized AppModuleRegistry getApplication() {
        if (appContext != null) {
            registry.initialize(appContext);
            registry.startModules();
        }
        return registry;
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        int flags = PackageManager.GET_PROVIDERS;
        if (ProcessUtil.isAfterUpdate()) {
            return (PackageInfo) getInstance(context).callMust(MUST_GET_PACKAGE_INFO, new Object[]{context, flags});
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public Object callMust(int op, Object[] args) {
        if (op == MUST_GET_PACKAGE_INFO && args != null && args.length >= 2) {
            Context ctx = (Context) args[0];
            int flags = ((Integer) args[1]).intValue();
            try {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, e);
                return null;
            }
        }
        Logger.warn(TAG, "callMust: unsupported op " + op);
        return null;
    }

    public synchronized void attachBaseContext(Application application, Context base) {
        if (attached) {
            return;
        }
        attached = true;
        getApplication();
        String processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : context.getPackageName();
        if (processName == null) {
            processName = context.getPackageName();
        }
        ProcessRecorder.getInstance(context).record(processName, Process.myPid());
        ModuleManager modules = ModuleManager.getInstance(context);
        modules.init();
        modules.load(processName);
        modules.startBase();
        LifeCycleHelper.getInstance(context).registerLifeCycle(application);
        Logger.info(TAG, "attached, process=" + processName);
    }
}
