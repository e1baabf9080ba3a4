/*
 * Keeps one shared, ordered list of third-party plugin objects and forwards host calls to them:
 * lifecycle callbacks, account and payment actions, sharing, updates and token requests. Every
 * forwarding method first checks through checkNull that the list has been installed by
 * setThirdPluginlAccessibleArrayList, and does nothing or returns a default if it has not. Most
 * methods call every plugin in list order. Analysis callbacks and updates reach only plugins that
 * implement AnalysisAccessible or UpdateAccessible. Share, image upload, token and extra-parameter
 * calls look up a method by name through ClassUtils reflection, so plugins only need to declare
 * that method.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AnalysisAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.interfaces.UpdateAccessible;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PDThirdPluginManager {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Matched against the requestCode of onCallBackThirdPulgin; this value and
     * ANALYSIS_TYPE_ORDERID both lead to the same AnalysisAccessible.onCallAnysis call.
     */
    public static final int ANALYSIS_TYPE = 1;
    public static final int ANALYSIS_TYPE_ORDERID = 2;
    public static final int ANALYSIS_PAYCALLBACK_CODE = 0;
    public static final int LOGIN_PAYCALLBACK_CODE = 1;
    public static final int ORDERID_PAYCALLBACK_CODE = 2;
    /**
     * Built when the class loads, and the private constructor below allows no other instance, so
     * all callers share this one plugin list.
     */
    private static final PDThirdPluginManager ourInstance = new PDThirdPluginManager();
    /**
     * Null until the setter runs, which makes every forwarding method a no-op until then. The list
     * order sets the call order for all dispatches, and for payHistory, apiAvailable, doUpdate and
     * getHtpToken it also decides which plugin answers.
     */
    private ArrayList<ThirdPluginlAccessible> mThirdPluginlAccessibleArrayList;

    public static PDThirdPluginManager getInstance() {
        return ourInstance;
    }

    private PDThirdPluginManager() {
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change which
     * plugins later calls reach.
     */
    public ArrayList<ThirdPluginlAccessible> getThirdPluginlAccessibleArrayList() {
        return mThirdPluginlAccessibleArrayList;
    }

    /**
     * 设置三方插件列表
     */
    public void setThirdPluginlAccessibleArrayList(ArrayList<ThirdPluginlAccessible> pluginArrayList) {
        // pluginArrayList must be non-null: it is dereferenced for the log message before it is
        // stored, so null throws NullPointerException instead of clearing the list.
        PlatformLog.e("third plugin list is :" + pluginArrayList.toString());
        mThirdPluginlAccessibleArrayList = pluginArrayList;
    }

    /**
     * Hands each plugin the same activity and config in list order, logging each plugin's class
     * name first so a failing plugin can be found in the log.
     */
    public void init(Activity activity, PlatformConfig platformConfig) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            PlatformLog.d("handle third puglin [" + thirdPluginAccessible.getClass().getName() + "]");
            thirdPluginAccessible.init(activity, platformConfig);
        }
    }

    /**
     * Only a null list counts here; an empty list passes the check, and the callers' loops then
     * simply run zero times.
     */
    private boolean checkNull() {
        if (mThirdPluginlAccessibleArrayList == null) {
            PlatformLog.e("mThirdPluginlAccessibleArrayList is null,return");
            return true;
        }
        return false;
    }

    public void onResume(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onDestroy(activity);
        }
    }

    /**
     * The same requestCode and resultCode go to every plugin unchanged, so each plugin has to
     * recognise and ignore results that belong to other plugins.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * checkExist is passed through unchanged; this class adds no login state of its own.
     */
    public void login(Activity activity, boolean checkExist) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.login(activity, checkExist);
        }
    }

    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.gameStarted(activity, channelGameInfo);
        }
    }

    /**
     * Each plugin gets the same payPoint and goodsItem, so with several plugins one purchase
     * produces one pay call per plugin.
     */
    public void pay(Activity activity, String payPoint, GoodsItem goodsItem) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.pay(activity, payPoint, goodsItem);
        }
    }

    @Deprecated
    public boolean payHistory(Activity activity) {
        if (checkNull()) {
            return false;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            return thirdPluginAccessible.payHistory(activity);
        }
        return false;
    }

    public void logout(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.logout(activity);
        }
    }

    public void exit(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.exit(activity);
        }
    }

    public void switchUser(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.switchUser(activity);
        }
    }

    public void userCenter(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.userCenter(activity);
        }
    }

    public void serviceCenter(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.serviceCenter(activity);
        }
    }

    public void zdcCenter(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.zdcCenter(activity);
        }
    }

    /**
     * The show flag and the x, y position are passed to every plugin as given, with no range check
     * or conversion.
     */
    public void floatWindow(Activity activity, boolean show, int x, int y) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.floatWindow(activity, show, x, y);
        }
    }

    /**
     * The same Bundle instance goes to every plugin in turn, so a plugin that changes it changes
     * what later plugins receive.
     */
    public void extCommonAPI(Activity activity, Bundle data) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.extCommonAPI(activity, data);
        }
    }

    @Deprecated
    public boolean apiAvailable(int apiID) {
        if (checkNull()) {
            return false;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            return thirdPluginAccessible.apiAvailable(apiID);
        }
        return false;
    }

    public void onRestart(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onRestart(activity);
        }
    }

    public void resourceClear(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.resourceClear(activity);
        }
    }

    /**
     * Each plugin's doSetExtData is called, but ret is never reassigned, so the method returns the
     * empty string whatever the plugins do.
     */
    public String doSetExtData(Activity activity, String extData, String isCreate) {
        String ret = "";
        if (checkNull()) {
            return ret;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.doSetExtData(activity, extData, isCreate);
        }
        return ret;
    }

    /**
     * Forwards only the Intent, with no Activity, unlike most of the calls above.
     */
    public void onNewIntent(Intent intent) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onNewIntent(intent);
        }
    }

    public void onStart(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onStart(activity);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Every plugin writes into the same outState Bundle, so keys they choose can overwrite each
     * other.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onSaveInstanceState(outState);
        }
    }

    public void onPrintAdGameEvent(Activity activity, String eventID, String msg) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            thirdPluginAccessible.onPrintAdGameEvent(activity, eventID, msg);
        }
    }

    /**
     * The switch sits inside the loop, so the requestCode is checked again for each plugin. For
     * example, requestCode 2 with list [X (AnalysisAccessible), Y (plain)] calls
     * X.onCallAnysis(resultCode, result) and logs that Y was not found. An unknown requestCode
     * logs once per plugin, and an empty list logs nothing.
     */
    public void onCallBackThirdPulgin(int requestCode, int resultCode, Object result) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            switch (requestCode) {
                case ANALYSIS_TYPE:
                    PlatformLog.d("收到数据分析类型回调");
                    // resultCode and result are passed on as received; this class does not read or
                    // check the result object.
                    if (thirdPluginAccessible instanceof AnalysisAccessible) {
                        PlatformLog.d("对应的插件名称:" + thirdPluginAccessible.getClass());
                        AnalysisAccessible prot = (AnalysisAccessible) thirdPluginAccessible;
                        prot.onCallAnysis(resultCode, result);
                    } else {
                        PlatformLog.d("¸对应的插件名称:" + thirdPluginAccessible.getClass() + ",没有找到");
                    }
                    break;
                case ANALYSIS_TYPE_ORDERID:
                    PlatformLog.d("收到数据分析类型回调2");
                    if (thirdPluginAccessible instanceof AnalysisAccessible) {
                        PlatformLog.d("对应的插件名称2:" + thirdPluginAccessible.getClass());
                        AnalysisAccessible prot = (AnalysisAccessible) thirdPluginAccessible;
                        prot.onCallAnysis(resultCode, result);
                    } else {
                        PlatformLog.d("¸对应的插件名称2:" + thirdPluginAccessible.getClass() + ",没有找到");
                    }
                    break;
                default:
                    PlatformLog.d("未知的处理类型");
                    break;
            }
        }
    }

    /**
     * doShare is not part of ThirdPluginlAccessible, so it is looked up by name with parameter
     * types (Activity, String) on each plugin's class. Every plugin that declares it is invoked,
     * not only the first.
     */
    public void onShare(Activity activity, String data) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            // The try sits inside the loop, so an exception from one plugin is logged and the
            // remaining plugins are still tried.
            try {
                if (ClassUtils.findMethod(thirdPluginAccessible.getClass().getName(), "doShare", new Object[]{activity, data}, Activity.class, String.class)) {
                    PlatformLog.d("find third share impl, invoked :" + thirdPluginAccessible.getClass().getName());
                    ClassUtils.invokeMethodOnExistObject(thirdPluginAccessible, thirdPluginAccessible.getClass().getName(), "doShare", new Object[]{activity, data}, Activity.class, String.class);
                } else {
                    PlatformLog.e(thirdPluginAccessible.getClass().getName() + "don't find share impl");
                }
            } catch (Exception e) {
                PlatformLog.e(e);
            }
        }
    }

    public void uploadImagePath(Activity activity) {
        if (checkNull()) {
            return;
        }
        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList)
        {
            try {
                // Same lookup-then-invoke pattern as onShare, with a single Activity parameter;
                // plugins without the method are only logged.
                if (ClassUtils.findMethod(thirdPluginAccessible.getClass().getName(), "uploadImagePath", new Object[]{activity}, Activity.class)) {
                    PlatformLog.d("find third uploadImagePath impl, invoked :" + thirdPluginAccessible.getClass().getName());
                    ClassUtils.invokeMethodOnExistObject(thirdPluginAccessible, thirdPluginAccessible.getClass().getName(), "uploadImagePath", new Object[]{activity}, Activity.class);
                } else {
                    PlatformLog.e(thirdPluginAccessible.getClass().getName() + "don't find uploadImagePath impl");
                }
            } catch (Exception e) {
                PlatformLog.e(e);
            }
        }
    }

    /**
     * Stops at the first plugin that implements UpdateAccessible and returns true. For example, [A
     * (plain), B (update), C (update)] logs A, calls B.doupdate, never reaches C and returns true.
     * The result is false when the list is null, empty, or has no such plugin.
     */
    public Boolean doUpdate(Activity activity){
        if (checkNull()) {
            return false;
        }

        for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList) {
            if (thirdPluginAccessible instanceof UpdateAccessible) {
                PlatformLog.d("对应的插件名称:" + thirdPluginAccessible.getClass());
                UpdateAccessible prot = (UpdateAccessible) thirdPluginAccessible;
                prot.doupdate(activity);
                return true;
            } else {
                PlatformLog.d("¸对应的插件名称:" + thirdPluginAccessible.getClass() + ",没有找到");
            }
        }

        return false;
    }

    /**
     * Returns the String from the first plugin that declares getHtpToken; plugins without it are
     * skipped and only logged. Unlike onShare, an exception ends the search at once with "", so
     * later plugins are not tried. A null list, an empty list, or no matching plugin also gives
     * "".
     */
    public String getHtpToken(Activity activity) {
        if (!checkNull()) {
            for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList) {
                try {
                    if (ClassUtils.findMethod(thirdPluginAccessible.getClass().getName(), "getHtpToken", new Object[]{activity}, Activity.class)) {
                        PlatformLog.d("find third getHtpToken impl, invoked :" + thirdPluginAccessible.getClass().getName());
                        // The reflective result is cast to String, so a plugin whose method
                        // returns another type causes a ClassCastException, which the catch below
                        // turns into "".
                        return (String) ClassUtils.invokeMethodOnExistObject(thirdPluginAccessible, thirdPluginAccessible.getClass().getName(), "getHtpToken", new Object[]{activity}, Activity.class);
                    } else {
                        PlatformLog.e(thirdPluginAccessible.getClass().getName() + "don't find getHtpToken impl");
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    return "";
                }
            }
        }
        return "";
    }


    /**
     * Unlike getHtpToken, this does not stop at the first match: every plugin that declares
     * getHtpTokenAsync is invoked, and an exception from one is logged without stopping the loop.
     */
    public void getHtpTokenAsync(Activity activity) {
        if (!checkNull()) {
            for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList) {
                try {
                    if (ClassUtils.findMethod(thirdPluginAccessible.getClass().getName(), "getHtpTokenAsync", new Object[]{activity}, Activity.class)) {
                        PlatformLog.d("find third getHtpTokenAsync impl, invoked :" + thirdPluginAccessible.getClass().getName());
                        ClassUtils.invokeMethodOnExistObject(thirdPluginAccessible, thirdPluginAccessible.getClass().getName(), "getHtpTokenAsync", new Object[]{activity}, Activity.class);
                    } else {
                        PlatformLog.e(thirdPluginAccessible.getClass().getName() + "don't find getHtpTokenAsync impl");
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
            }
        }
    }


    /**
     * Merges the maps returned by each plugin's no-argument getThirdPluginExtParams into one new
     * map, which is never null, even when the list is null or empty.
     */
    public HashMap getThirdPluginExtParams(){
        HashMap targetExtParams = new HashMap();
        if (!checkNull()) {
            for (ThirdPluginlAccessible thirdPluginAccessible : mThirdPluginlAccessibleArrayList) {
                try {
                    if (ClassUtils.findMethod(thirdPluginAccessible.getClass().getName(), "getThirdPluginExtParams", new Object[0])) {
                        PlatformLog.d("find third getThirdPluginExtParams impl, invoked :" + thirdPluginAccessible.getClass().getName());
                        HashMap pluginParams =  (HashMap)ClassUtils.invokeMethodOnExistObject(thirdPluginAccessible, thirdPluginAccessible.getClass().getName(), "getThirdPluginExtParams", new Object[0]);
                        // putAll runs in list order, so later plugins overwrite earlier ones on
                        // duplicate keys. For example, A giving {k=1} and B giving {k=2} produces
                        // {k=2}. A plugin returning null makes putAll throw NullPointerException,
                        // which is logged, and the loop goes on to the next plugin.
                        targetExtParams.putAll(pluginParams);
                    } else {
                        PlatformLog.e(thirdPluginAccessible.getClass().getName() + " don't find getThirdPluginExtParams impl");
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
            }
        }
        return targetExtParams;
    }
}
