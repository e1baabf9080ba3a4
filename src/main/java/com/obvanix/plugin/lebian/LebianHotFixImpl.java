/*
 * Bridges the platform's hot-fix and plugin interfaces to LebianSdk by forwarding download, size
 * and status calls, and leaves most other interface methods empty. init must run first. It records
 * the context, grants the SDK's privacy check when the stored flags allow it, and loads
 * must_down_size from the common properties. The size getters subtract that static must_down_size
 * from what the SDK reports, so the value set by the latest init affects every instance. doHotFix
 * starts an update query and a progress query whose callbacks only log, and gameStarted triggers a
 * full resource download once the role reaches a configured level.
 */
package com.obvanix.plugin.lebian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatec.sdk.IDownloadProportionCallback;
import com.zaltatec.sdk.IQueryUpdateCallback;
import com.zaltatec.sdk.LebianSdk;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.HotFixAccessAble;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;

public class LebianHotFixImpl implements HotFixAccessAble, ThirdPluginlAccessible {
    /**
     * Amount subtracted from each size the SDK reports; it is static, so any instance's init
     * writes it and all instances read it, and it stays 0 until init runs.
     */
    public static long must_down_size = 0;
    public static final String LEBIAN_FULLDOWN_LEVEL = "lebian_fulldown_level";
    public static final String LEBIAN_MUST_DOWN_SIZE = "lebian_must_down_size";
    public static final String LBUUID = "lb_uuid";
    private static String muuid;
    private Context mContext;
    private int fulldownload_level = 0;

    @Override
    public void init(Activity activity) {
        mContext = activity;
        String Policy_flag;
        // A missing or empty show_policy_flag property is treated as "0", which skips the
        // user-confirmation check and goes straight to checkLebianPolicy.
        if (TextUtils.isEmpty(PropertiesUtil.getCommPro(activity, "show_policy_flag"))) {
            Policy_flag = "0";
        } else {
            Policy_flag = PropertiesUtil.getCommPro(activity, "show_policy_flag");
        }
        PlatformLog.d("LebianHotFixImpl Policy_flag is :" + Policy_flag);
        if (Policy_flag.equals("1")) {
            String isPolicyComfirmed;
            try {
                // "1" is passed as the default argument; the SDK privacy call is held back only
                // when the read yields an empty string, which includes the exception path below.
                isPolicyComfirmed = (String) PlatformPropertySP.GetValueFormSP(activity, "policy_comfirm_flag", "1");
            } catch (Exception e) {
                PlatformLog.d("没有Policy_flag,默认赋值为空");
                isPolicyComfirmed = "";
            }
            if (TextUtils.isEmpty(isPolicyComfirmed)) {
                PlatformLog.d("用户还没有确认过隐私协议,不调用lebian的sdk 的setpolicy方法");
            } else {
                PlatformLog.d("玩家已经确认过隐私条例,直接登录");
                checkLebianPolicy(activity);
            }
        } else {
            PlatformLog.d("不用弹框提示，直接检查乐变的policy开关");
            checkLebianPolicy(activity);
        }
        String s;
        // must_down_size comes from the common properties and defaults to "0"; for a non-numeric
        // value Long.parseLong throws NumberFormatException out of init before the assignment, so
        // the previous static value stays.
        if (TextUtils.isEmpty(PropertiesUtil.getCommPro(activity, LEBIAN_MUST_DOWN_SIZE))) {
            s = "0";
        } else {
            s = PropertiesUtil.getCommPro(activity, LEBIAN_MUST_DOWN_SIZE);
        }
        PlatformLog.d("LebianHotFixImpl must_down_size is :" + s);
        must_down_size = Long.parseLong(s);
    }

    /**
     * Calls LebianSdk.setPrivacyChecked only when policy_lebian_comfirm_flag is not "1", then
     * stores "1" so later inits skip the call; a failed read is treated as "0" and so leads to the
     * call.
     */
    private void checkLebianPolicy(Activity activity) {
        String isLebianPolicyComfirmed;
        try {
            /* 乐变 policy  授权 */
            isLebianPolicyComfirmed = (String) PlatformPropertySP.GetValueFormSP(activity, "policy_lebian_comfirm_flag", "0");
        } catch (Exception e) {
            PlatformLog.d("没有set lebian Policy_flag,默认赋值为0");
            isLebianPolicyComfirmed = "0";
        }
        /* 1 为开启 乐变policy 已授权 */
        if ("1".equals(isLebianPolicyComfirmed)) {
            PlatformLog.d("lebian sdk 已经开启policy 授权");
        } else {
            /* 0 开启 乐变policy 未授权 */
            LebianSdk.setPrivacyChecked(activity.getApplication(), activity);
            /* 置为 乐变policy  授权 */
            PlatformPropertySP.SetValueFormSP(activity, "policy_lebian_comfirm_flag", "1");
        }
    }

    @Override
    public void init(Activity activity, PlatformConfig config) {

    }

    @Override
    public void doHotFix(Activity activity) {
        PlatformLog.d("doHotFix ->start");
        PlatformLog.d("调用LebianSdk.queryUpdate");
        // The update result reaches the callBack field, which only logs it; nothing here waits for
        // it or acts on it.
        LebianSdk.queryUpdate(activity.getApplicationContext(), callBack, null);
        // Progress is only logged and the anonymous callback keeps no state, so callers get
        // nothing back from doHotFix.
        LebianSdk.getDownloadProportion(activity, new IDownloadProportionCallback() {
            @Override
            public void onDownloadProportion(int i) {
                PlatformLog.d("获取到乐变变下边玩的进度:" + i);
            }
        });
        PlatformLog.d("doHotFix ->end");

    }

    @Override
    public void downloadFullRes(Context activity) {
        PlatformLog.d("downloadFullRes ->start");
        // This overload always requests a non-silent download (false); the two-argument overload
        // lets the caller choose.
        LebianSdk.downloadFullRes(activity.getApplicationContext(), false);
        PlatformLog.d("downloadFullRes ->end");
    }

    @Override
    public void twiceLoad(Context activity) {

    }

    @Override
    public void setResExtracting(Context activity, boolean extracting) {
        PlatformLog.d("do setResExtracting ->start");
        PlatformLog.e("setResExtracting flag is :" + extracting);
        LebianSdk.setResExtracting(activity, extracting);
        PlatformLog.d("do setResExtracting ->end");
    }

    @Override
    public void getDownloadProportion(Context activity) {

    }

    /**
     * This method and the two below are not forwarded to the SDK: the cache path is always null
     * and both checks always report false.
     */
    @Override
    public String getResCachePath(Context activity) {
        return null;
    }

    @Override
    public boolean isSmallPkg(Context activity) {
        return false;
    }

    @Override
    public boolean isDownloadFinished(Context activity) {
        return false;
    }

    /**
     * Subtracts must_down_size from the SDK total and clamps at zero: with a total of 500 and
     * must_down_size 200 it returns 300, and with a total of 150 the difference of -50 becomes 0.
     */
    @Override
    public long getTotalSize(Context context) {
        PlatformLog.d("getTotalSize() ->start");
        long lebian = LebianSdk.getTotalSize(context);
        PlatformLog.d("lb_getTotalSize is :" + lebian);
        if (must_down_size != 0) {
            lebian = lebian - must_down_size;
        }
        if (lebian <= 0) {
            lebian = 0;
        }
        PlatformLog.d("lb_getTotalSize  is :" + lebian + " ,mustdown size is :" + must_down_size);
        PlatformLog.d("getTotalSize() ->end");
        return lebian;
    }

    /**
     * Applies the same subtraction and clamp as getTotalSize(Context); compress is unboxed before
     * the SDK call, so a null compress throws NullPointerException.
     */
    @Override
    public long getTotalSize(Context context, Boolean compress) {
        PlatformLog.d("getTotalSize() ->start");
        long lebian = LebianSdk.getTotalSize(context, compress.booleanValue());
        PlatformLog.d("lb_getTotalSize is :" + lebian);
        if (must_down_size != 0) {
            lebian = lebian - must_down_size;
        }
        if (lebian <= 0) {
            lebian = 0;
        }
        PlatformLog.d("lb_getTotalSize  is :" + lebian + " ,mustdown size is :" + must_down_size);
        PlatformLog.d("getTotalSize() ->end");
        return lebian;
    }

    /**
     * The downloaded amount is offset by the same must_down_size so it stays comparable with the
     * adjusted totals: 250 downloaded minus 200 gives 50, and anything at or below 200 reads as 0.
     */
    @Override
    public long getCurrentDlSize(Context context) {
        PlatformLog.d("getCurrentDlSize() ->start");
        long lebian = LebianSdk.getCurrentDlSize(context);
        PlatformLog.d("lb_getCurrentDlSize is :" + lebian);
        if (must_down_size != 0) {
            lebian = lebian - must_down_size;
        }
        if (lebian <= 0) {
            lebian = 0;
        }
        PlatformLog.d("getCurrentDlSize  is :" + lebian + " ,mustdown size is :" + must_down_size);
        PlatformLog.d("getCurrentDlSize() ->end");
        return lebian;
    }

    @Override
    public void openDownload(Context activity) {
        PlatformLog.d("openDownload() ->start");
        LebianSdk.openDownload(activity);
        PlatformLog.d("openDownload() ->end");
    }

    @Override
    public void closeDownload(Context activity) {
        PlatformLog.d("closeDownload() ->start");
        LebianSdk.closeDownload(activity);
        PlatformLog.d("closeDownload() ->end");
    }

    /**
     * Returns the SDK's result code unchanged and writes no log.
     */
    @Override
    public int singleFileDownload(Context context, String filename) {
        int res = LebianSdk.singleFileDownload(context, filename);
        return res;
    }

    @Override
    public int getDownloadStatus(Context activity) {
        PlatformLog.d("getDownloadStatus() ->start");
        return LebianSdk.getDownloadStatus();
    }

    /**
     * The lifecycle hooks from here through onActivityResult have empty bodies.
     */
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void resourceClear(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String doSetExtData(Activity activity, String dataType, String userParam1) {
        return null;
    }

    @Override
    public void login(Activity activity, boolean isLogined) {

    }

    /**
     * Starts a non-silent full resource download when the role level reaches the
     * lebian_fulldown_level channel parameter: role 30 against target 20 downloads, and role 15
     * does not. If the parameter is unset, the method returns early. A non-numeric level or null
     * game info throws inside the try and is only logged. The check repeats on every call, so each
     * qualifying gameStarted calls downloadFullRes again.
     */
    @Override
    public void gameStarted(Activity activity, ChannelGameInfo channelGameInfo) {
        PlatformLog.d("lebian gameStarted ->start");
        try {
            String level_string = PlatformConfig.getChannelParam(LEBIAN_FULLDOWN_LEVEL);
            if (TextUtils.isEmpty(level_string)) {
                PlatformLog.e("lebian do not config downloadFullRes level");
                return;
            }
            String level = channelGameInfo.getRoleLevel();
            int level_t = Integer.parseInt(level);
            int level_target = Integer.parseInt(level_string);
            PlatformLog.d("lebian User Level:" + level_t);
            PlatformLog.d("lebian target Level:" + level_target);
            if (level_t >= level_target) {
                PlatformLog.d("lebian downloadFullRes ->start");
                LebianSdk.downloadFullRes(activity, false);
                PlatformLog.d("lebian downloadFullRes ->end");
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        PlatformLog.d("lebian gameStarted ->end");
    }

    @Override
    public void downloadFullRes(Context context, boolean silent) {
        PlatformLog.d("downloadFullRes() ->start");
        LebianSdk.downloadFullRes(context, silent);
        PlatformLog.d("downloadFullRes() ->end");
    }

    /**
     * The payment, account, UI and extension methods from here on have empty bodies or return
     * false, and apiAvailable reports false for every id.
     */
    @Override
    public void pay(Activity activity, String orderId, GoodsItem gameInfo) {

    }

    @Override
    public boolean payHistory(Activity activity) {
        return false;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void userCenter(Activity activity) {

    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void zdcCenter(Activity activity) {

    }

    @Override
    public void floatWindow(Activity activity, boolean isOpen, int location, int margin) {

    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {

    }

    @Override
    public boolean apiAvailable(int i) {
        return false;
    }

    /**
     * This instance field is initialised at construction, so it already exists when doHotFix
     * passes it to queryUpdate, even though it is declared after that method.
     */
    final IQueryUpdateCallback callBack = new IQueryUpdateCallback() {
        @Override
        public void onUpdateResult(int i) {
            PlatformLog.d("lebian result=" + i);
        }
    };

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPrintAdGameEvent(Activity activity, String id, String level) {

    }
}
