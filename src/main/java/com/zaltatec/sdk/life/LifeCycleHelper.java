/*
 * Tracks activity lifecycle transitions by inserting one row per transition into a content
 * provider, then answers whether the app or a given page is in front from those rows. Provider
 * mode needs getInstance first: its constructor sets the static mInit flag and builds the item and
 * lbmain URIs. The flag is true only when a global setting asks for it and the host package
 * declares the provider. After that, registerLifeCycle hooks callbacks that feed
 * setActivityStatus, and most static queries read mInit to choose between provider queries and
 * BaseUtil fallbacks. Since mInit is static, checkDisableLifeCycle or a failed authority lookup
 * moves those queries to the fallbacks for all callers.
 */
package com.zaltatec.sdk.life;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.zaltatec.sdk.LBSdkHelper;
import com.zaltatec.sdk.base.BaseUtil;
import com.zaltatec.sdk.base.GlobalSettingsUtil;
import com.zaltatec.sdk.exception.SdkException;
import com.zaltatec.sdk.log.Logger;

import java.io.File;

/**
 * 生命周期助手，通过LifeCycleContentProvider记录和查询Activity的生命周期状态。
 * 未启用Provider时，退回到BaseUtil的判断方式。
 */
public class LifeCycleHelper {

    public static final String MODULE_FIRST = "first";
    public static final String MODULE_ITEM = "item";
    public static final String MODULE_LBMAIN = "lbmain";

    /**
     * Fully qualified class name compared with ProviderInfo.name of each provider the host package
     * declares, in hasLifeCycleProvider.
     */
    public static final String PROVIDER_NAME = "com.zaltatec.sdk.life.LifeCycleContentProvider";

    /**
     * Context from the first getInstance call; checkDisableLifeCycle uses it to find the cache
     * directory.
     */
    private Context mContext;
    /**
     * Set only when provider mode is on at construction; setActivityStatus uses it, while the
     * static queries call getContentResolver on their own context.
     */
    private ContentResolver mResolver;

    /**
     * Cached helper; once stored, later getInstance calls return it and ignore the context they
     * pass.
     */
    private static LifeCycleHelper instance;

    /**
     * Built once in the constructor and null while provider mode is off; mContentUri receives the
     * inserts, and mContentUriLBMain is read directly by the LBMain page checks.
     */
    private static Uri mContentUri;
    private static Uri mContentUriLBMain;

    /**
     * 是否启用基于Provider的生命周期记录
     */
    private static boolean mInit = false;

    //防止重复注册回调
    private static boolean mHasRegistered = false;

    private static final String TAG = "LifeCycle";

    /**
     * Status codes in lifecycle order; the queries compare them numerically, so CREATE through
     * PAUSE (1-4) count as foreground in getForegroundTopActivity, and the LBMain checks accept
     * 1-3, or 1-4 with destroy. Changing these values changes all of those results.
     */
    public static final int CREATE = 1;
    public static final int START = 2;
    public static final int RESUME = 3;
    public static final int PAUSE = 4;
    public static final int STOP = 5;
    public static final int DESTROY = 6;

    /**
     * 单例模式。
     */
    public static LifeCycleHelper getInstance(Context context) {
        // Double-checked lock on the class: the outer check skips locking once built, and the
        // inner check stops two racing first callers from each constructing a helper.
        if (instance == null) {
            synchronized (LifeCycleHelper.class) {
                if (instance == null) {
                    instance = new LifeCycleHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数，获取资源uri。约定content://authority/module
     */
    private LifeCycleHelper(Context context) {
        mContext = context;

        // Both conditions are needed: the DONT_USE_ACTIVITY_TASK setting (default false) and a
        // declared LifeCycleContentProvider in the host package info; if either is missing, the
        // helper stays on the BaseUtil fallbacks.
        mInit = GlobalSettingsUtil.getBoolean2(context, "DONT_USE_ACTIVITY_TASK", false)
                && hasLifeCycleProvider(LBSdkHelper.getHostPackageInfo(context));

        // generateContentUri can clear mInit and return null when the authority cannot be found,
        // so after this block mInit may be false with null URIs.
        if (mInit) {
            mResolver = context.getContentResolver();
            mContentUri = generateContentUri(context, MODULE_ITEM);
            mContentUriLBMain = generateContentUri(context, MODULE_LBMAIN);
        }
    }

    /**
     * Scans the providers in the host PackageInfo and stops at the first whose name equals
     * PROVIDER_NAME; a null package info or a null or empty providers array yields false.
     */
    private boolean hasLifeCycleProvider(PackageInfo packageInfo) {
        boolean result = false;

        if (packageInfo != null && packageInfo.providers != null && packageInfo.providers.length != 0) {
            for (ProviderInfo info : packageInfo.providers) {
                if (PROVIDER_NAME.equals(info.name)) {
                    result = true;
                    LogHelper.log(TAG, "has LifeCycleProvider");
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Thin wrapper that forwards the tag and message unchanged to Logger.log.
     */
    public static class LogHelper {

        public static void log(String tag, String logcat) {
            Logger.log(tag, logcat);
        }
    }

    /**
     * 若存在disable_life_cycle文件，则关闭生命周期记录。
     */
    public void checkDisableLifeCycle() {
        // Only checks while provider mode is on; the flag file sits in the parent of the cache
        // directory, and finding it turns off recording and the provider queries for every caller,
        // since mInit is static.
        if (mInit) {
            final File disableFlag =
                    new File(mContext.getCacheDir().getParent(), "disable_life_cycle");

            if (disableFlag.exists()) {
                mInit = false;
            }
        }
    }

    /**
     * 从清单中的Provider信息获取authority。
     */
    private static synchronized String getAuthority(Context context) {
        // Resolved lazily and cached in sAuthority; synchronized so that concurrent first callers
        // do one lookup and see the same value.
        if (sAuthority != null) {
            return sAuthority;
        }
        try {
            // The component is this context's own package plus LifeCycleContentProvider, so the
            // lookup succeeds only if that package's manifest declares the provider.
            final ComponentName componentName =
                    new ComponentName(context.getPackageName(),
                            LifeCycleContentProvider.class.getName());

            sAuthority = context.getPackageManager().getProviderInfo(componentName,
                    65536).authority;

            return sAuthority;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // NameNotFoundException becomes an SdkException, which needs no throws clause here;
            // generateContentUri catches it and turns provider mode off instead of failing.
            throw new SdkException("LifeCycleProvider should be defined in your AndroidManifest.xml");
        }
    }

    /**
     * Stays null until a lookup succeeds, so a failed lookup is tried again on the next call.
     */
    private static String sAuthority;

    /**
     * 在Provider中创建资源uri。
     */
    private static Uri generateContentUri(Context context, String part) {
        String authority;
        try {
            authority = getAuthority(context);
        } catch (Exception e) {
            LogHelper.log(TAG, "no provider");
            mInit = false;
            return null;
        }

        Uri uri = Uri.parse("content://" + authority);
        return Uri.withAppendedPath(uri, part);
    }

    /**
     * 将Activity状态记录到Provider中。
     */
    public void setActivityStatus(TaskItem taskItem) {
        // Does nothing while provider mode is off; otherwise it inserts one row with columns
        // hashcode, pid, name and status into the item URI, so each lifecycle transition becomes
        // its own insert.
        if (mInit) {
            final ContentValues values = new ContentValues();
            values.put("hashcode", taskItem.hashCode);
            values.put("pid", taskItem.pid);
            values.put("name", taskItem.name);
            values.put("status", taskItem.status);

            mResolver.insert(mContentUri, values);
        }
    }

    /**
     * 注册Activity生命周期回调。
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerLifeCycle(Application application) {
        // Nothing is registered, and so nothing recorded, while provider mode is off;
        // mHasRegistered limits registration to once.
        if (mInit) {
            if (!mHasRegistered) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // Each recording callback builds a TaskItem from the activity's class
                        // name, this process's pid, the activity's hashCode and the matching
                        // status constant, then inserts it through setActivityStatus.
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, CREATE);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityCreated: " + taskItem);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, START);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityStarted: " + taskItem);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, RESUME);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityResumed: " + taskItem);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, PAUSE);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityPaused: " + taskItem);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, STOP);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityStopped: " + taskItem);
                    }

                    // Saving instance state is not a recorded transition, so no row is written
                    // here.
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        final String name = activity.getComponentName().getClassName();
                        final int pid = Process.myPid();
                        final int hashCode = activity.hashCode();
                        final TaskItem taskItem = new TaskItem(hashCode, pid, name, DESTROY);

                        setActivityStatus(taskItem);

                        LogHelper.log(TAG, "onActivityDestroyed: " + taskItem);
                    }
                });

                mHasRegistered = true;
            } else {
                LogHelper.log(TAG, "has Registered");
            }
        }
    }

    /**
     * 清空Activity状态表。
     *
     * @param byPid   需要清除的进程Id
     */
    public static void clearActivityStack(final Context context, int byPid) {
        // Only acts in provider mode; it rebuilds the item URI and passes an empty selection with
        // the pid as the only selection argument, so the provider decides which rows match.
        if (mInit) {
            context.getContentResolver().delete(generateContentUri(context, MODULE_ITEM),
                    "", new String[]{String.valueOf(byPid)});
        }
    }

    /**
     * 是否在前台。
     */
    public static boolean isForeground(Context context) {
        // In provider mode the app counts as foreground unless the first flag is 1 and no row has
        // a status up to PAUSE; for example, flag 1 with every row at STOP gives false, while flag
        // 0 gives true whatever the rows hold.
        if (mInit) {
            return !isFirstActivityCreate(context) || (getForegroundTopActivity(context) != null);
        } else {
            return BaseUtil.isAppForeground(context);
        }
    }

    /**
     * 当前是否有处于前台的Activity。
     */
    public static boolean isTopActivity(Context context) {
        // In provider mode this is true when at least one item row has status CREATE through
        // PAUSE; otherwise BaseUtil decides.
        if (mInit) {
            return getForegroundTopActivity(context) != null;
        } else {
            return BaseUtil.isAppInForeground(context);
        }
    }

    /**
     * Provider中记录的first标志是否为1。
     */
    public static boolean isFirstActivityCreate(final Context context) {

        // Reads column 0 of every row under the first URI and keeps the last value; a null cursor
        // or no rows leaves 0, giving false. This runs without checking mInit.
        int result = 0;
        final Uri uri = generateContentUri(context, MODULE_FIRST);
        final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result == 1;
    }

    /**
     * 获取栈顶Activity的名字。
     */
    public static String getTopActivity(Context context) {
        // In provider mode the name from the last row the item query returns wins, whatever its
        // status; columns are read by position as hashcode, pid, name, status. Otherwise BaseUtil
        // gives the top class name.
        String result = null;
        if (mInit) {
            int pid = -1;
            int hashCode = -1;

            int status = -1;

            final Uri uri = generateContentUri(context, MODULE_ITEM);
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hashCode = cursor.getInt(0);
                    pid = cursor.getInt(1);
                    final String name = cursor.getString(2);
                    status = cursor.getInt(3);

                    result = name;
                }
                cursor.close();
            }
        } else {
            result = BaseUtil.getTopActivityClassName(context);
        }

        return result;
    }

    /**
     * 获取栈顶Activity的名字，忽略已停止或已销毁的记录。
     */
    public static String getForegroundTopActivity(Context context) {
        // Walks every item row and keeps the name of the last one whose status is CREATE through
        // PAUSE, skipping STOP and DESTROY; rows A(RESUME), B(STOP) yield A, and rows only at STOP
        // or DESTROY yield null. Does not check mInit.
        String result = null;
        int pid = -1;
        int hashCode = -1;

        int status = -1;

        final Uri uri = generateContentUri(context, MODULE_ITEM);
        final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                hashCode = cursor.getInt(0);
                pid = cursor.getInt(1);
                final String name = cursor.getString(2);
                status = cursor.getInt(3);

                if (status <= PAUSE) {
                    result = name;
                }

                LogHelper.log(TAG, "getForegroundTopActivity: " + result + " status:" + status);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 检测LBMain相关页面是否在栈顶。
     */
    public static boolean isLBMainOnTop(Context context) {
        // Same check with destroy false, so a paused page does not count as on top.
        return isLBMainOnTop(context, false);
    }

    /**
     * Reads the last row under the lbmain URI, taking column 0 as ncStatus, 1 as pStatus and 2 as
     * aStatus; each stays -1 for a null or empty cursor, which the checks below treat as not on
     * top.
     */
    public static boolean isLBMainOnTop(Context context, boolean destroy) {

        boolean result = false;
        if (mInit) {

            int pStatus = -1;
            int aStatus = -1;
            int ncStatus = -1;

            final Uri uri = mContentUriLBMain;
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ncStatus = cursor.getInt(0);
                    pStatus = cursor.getInt(1);
                    aStatus = cursor.getInt(2);
                }
                cursor.close();
            }

            LogHelper.log(TAG, "isLBMainOnTop" + ": nc:" + ncStatus + " p:" + pStatus + " a:" + aStatus);

            // A page counts as on top when its status is positive and below the limit: below PAUSE
            // without destroy (1-3), or below STOP with destroy (1-4). For example, pStatus 4
            // (PAUSE) gives true only when destroy is true.
            result = (
                            (ncStatus > 0 && ncStatus < (destroy ? STOP : PAUSE)) ||
                                    (pStatus > 0 && pStatus < (destroy ? STOP : PAUSE)) ||
                                    (aStatus > 0 && aStatus < (destroy ? STOP : PAUSE))
                    );
        } else {
            // Fallback: substring match of the top activity class name against the four page class
            // names; a null name gives false.
            final String topActivity = BaseUtil.getTopActivityClassName(context);
            result = topActivity != null && (topActivity.contains("com.zaltatec.open.NextChapter") ||
                    topActivity.contains("com.zaltatec.open.NextChapterNew") ||
                    topActivity.contains("com.zaltatec.open.PromptActivity") ||
                    topActivity.contains("com.zaltatec.open.NewPromptActivity")
            );
        }
        return result;
    }

    /**
     * Same read as isLBMainOnTop but only column 0, counting statuses 1-3 (CREATE to RESUME); the
     * fallback matches the next-chapter class names.
     */
    public static boolean isNextChapterOnTop(Context context) {
        boolean result = false;
        if (mInit) {
            int ncStatus = -1;

            final Uri uri = mContentUriLBMain;
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ncStatus = cursor.getInt(0);
                }
                cursor.close();
            }

            LogHelper.log(TAG, "isNextChapterOnTop" + ": nc:" + ncStatus);

            result = (
                            (ncStatus > 0 && ncStatus < PAUSE)
                    );
        } else {
            final String topActivity = BaseUtil.getTopActivityClassName(context);
            result = topActivity != null && (topActivity.contains("com.zaltatec.open.NextChapter") ||
                    topActivity.contains("com.zaltatec.open.NextChapterNew")
            );
        }
        return result;
    }

    /**
     * Reads only column 1 of the last lbmain row and counts statuses 1-3; the fallback matches the
     * two prompt class names.
     */
    public static boolean isPromptOnTop(Context context) {
        boolean result = false;
        if (mInit) {
            int pStatus = -1;

            final Uri uri = mContentUriLBMain;
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    pStatus = cursor.getInt(1);
                }
                cursor.close();
            }

            LogHelper.log(TAG, "isPromptOnTop" + ": p:" + pStatus);

            result = (
                            (pStatus > 0 && pStatus < PAUSE)
                    );
        } else {
            final String topActivity = BaseUtil.getTopActivityClassName(context);
            result = topActivity != null && (topActivity.contains("com.zaltatec.open.PromptActivity") ||
                    topActivity.contains("com.zaltatec.open.NewPromptActivity")
            );
        }
        return result;
    }

    /**
     * Reads only column 2 of the last lbmain row and counts statuses 1-3; the fallback matches the
     * assist class name.
     */
    public static boolean isAssistOnTop(Context context) {
        boolean result = false;
        if (mInit) {
            int aStatus = -1;

            final Uri uri = mContentUriLBMain;
            final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    aStatus = cursor.getInt(2);
                }
                cursor.close();
            }

            LogHelper.log(TAG, "isAssistOnTop" + ": a:" + aStatus);

            result = (
                            (aStatus > 0 && aStatus < PAUSE)
                    );
        } else {
            final String topActivity = BaseUtil.getTopActivityClassName(context);
            result = topActivity != null && (topActivity.contains("com.zaltatec.open.AssistActivity"));
        }
        return result;
    }
}
