/*
 * Acts as the game-facing entry point of the platform layer. Each game call and activity lifecycle
 * event is forwarded to a channel implementation loaded by class name, the third-party plugin
 * manager, the push plugin, and customer service, voice and hot-fix implementations.
 * Initialization runs as a chain of callbacks: init loads PlatformConfig and the channel class;
 * the policy check starts analytics and crash reporting; the permission step calls sdkInit;
 * sdkInit builds the optional implementations and the network stack, then fetches server
 * properties, checks the HTTP key and runs the update check. Only when that finishes does
 * initAfterUpdate initialize the channel and helpers on the UI thread. The payment gate, deep-link
 * query and last order id are static, so every instance shares them. Methods that dereference
 * channelAccessible or the other implementations must run after init has reached the point that
 * creates them.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tendcloud.tenddata.TalkingDataSDKConfig;
import com.obvanix.sdk.channel.platform.ReflectResultToGame;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.callback.OnBaseCallBack;
import com.obvanix.sdk.channel.platform.core.callback.OnCheckBillingValuesCallback;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.BBSWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.DownFullResWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.QuestionWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.UserDefinedWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDPushServicePlugin;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.BasePluginCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.CustomerServiceApi;
import com.obvanix.sdk.channel.platform.interfaces.GameAccessible;
import com.obvanix.sdk.channel.platform.interfaces.HotFixAccessAble;
import com.obvanix.sdk.channel.platform.interfaces.LifeCycleAble;
import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;
import com.obvanix.sdk.channel.platform.interfaces.PushAccessible;
import com.obvanix.sdk.channel.platform.interfaces.ThirdPluginlAccessible;
import com.obvanix.sdk.channel.platform.interfaces.VoiceAccessAble;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.network.impl.ErrorParsableImpl;
import com.obvanix.sdk.channel.platform.network.impl.RequestHeadersImpl;
import com.obvanix.sdk.channel.platform.network.impl.ResultParserImpl;
import com.obvanix.sdk.channel.platform.tools.AasUtils;
import com.obvanix.sdk.channel.platform.tools.ActCodeUtils;
import com.obvanix.sdk.channel.platform.tools.AdeventUtils;
import com.obvanix.sdk.channel.platform.tools.ChannelAccessibleExtUtils;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.channel.platform.tools.ImageFilePath;
import com.obvanix.sdk.channel.platform.tools.PermissionCheckUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.PolicyUtil;
import com.obvanix.sdk.channel.platform.tools.PropertiesUtil;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.PDShareUtils;
import com.obvanix.sdk.channel.platform.tools.SignalManagerUtils;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.tools.WxMiniHandleUtils;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.FileUploadManager;
import com.obvanix.sdk.channel.platform.tools.outcutUtils.NotchScreenManager;
import com.obvanix.sdk.channel.platform.tools.stickface.StickFaceUtils;
import com.obvanix.sdk.channel.platform.ui.Update.Fragment.OnUpdateCallback;
import com.obvanix.sdk.channel.platform.ui.Update.PDPlatformUpdateManager;
import com.obvanix.sdk.channel.platform.ui.activity.BBSWebActivity;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;
import com.obvanix.sdk.channel.platform.ui.deeplinkauth.DeepLinkAuthUtils;
import com.obvanix.sdk.channel.platform.ui.dialog.PlatformConfirmDownLoadFullResDialog;
import com.obvanix.sdk.channel.platform.ui.dialog.PlatformLoadingDialog;
import com.obvanix.sdk.channel.platform.ui.floatwindow.PlatformFloatWindowsManger;
import com.obvanix.sdk.channel.platform.ui.live.LiveHelpManager;
import com.obvanix.sdk.mbi.callback.MBICallBack;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GameAccessImpl implements GameAccessible, LifeCycleAble {


    /**
     * Channel class name used by the reflective checks (findMethod, invokeMethodOnExistObject,
     * getStaticField) that test whether the channel declares optional methods or fields. It names
     * the same class that Platfrominit loads from a literal, so both must change together.
     */
    public static String GAMEACCESSIMPPKGNAME = "com.obvanix.sdk.platform.impl.ChannelAccessImpl";

    private static String SHAREACCESSIMPPKGNAME = "com.obvanix.sdk.channel.platform.tools.ShareUtils.impl.ShareBaseImp";

    /**
     * Empty customer-service implementation, chosen by sdkInit when the config im flag is anything
     * other than "1".
     */
    private static String customerEmptyimpl_classname = "com.obvanix.sdk.channel.platform.core.impl.base.CustomerServiceEmptyImpl";

    /**
     * Full customer-service implementation, chosen by sdkInit when the config im flag is "1".
     */
    private static String customerimpl_classname = "com.obvanix.sdk.channel.platform.core.impl.CustomerServiceImpl";

    private static String push_empty_classname = "com.obvanix.sdk.channel.platform.core.impl.PushBaseImp";

    private static String push_xg_classname = "com.obvanix.sdk.channel.platform.core.impl.PushAccessImpl";

    /**
     * Compared with the runtime class of customerServiceAccessible in checkStartgameProperty to
     * decide whether a swap is needed at game start.
     */
    private static String CUSTOMERSERVICEIMPL_NAME = "com.obvanix.sdk.channel.platform.core.impl.CustomerServiceImpl";

    /**
     * Voice implementation loaded when the config voice flag is "1". Otherwise the empty one below
     * is loaded.
     */
    private static String VOICESERVICEIMPL_NAME = "com.obvanix.sdk.channel.platform.core.impl.platformPlugin.VoiceServiceImpl";

    private static String VOICESERVICEEMPTYIMPL_NAME = "com.obvanix.sdk.channel.platform.core.impl.base.VoiceServiceEmptyImpl";

    /**
     * First argument of the hot-fix ClassUtils.createNewInstance call in sdkInit. The empty
     * implementation name below is passed as the second argument.
     */
    private static String HOTFIX_IMPL_NAME = "com.obvanix.plugin.lebian";

    private static String HOTFIX_EMPTYIMPL_NAME = "com.obvanix.sdk.channel.platform.core.impl.base.HotFixEmptyImpl";

    private static String PLATFORM_PLUGIN_VOICE_NAME = "com.obvanix.pgvoice.PDVoiceHandler";

    /**
     * Created in Platfrominit, published to InstanceCore in sdkInit and initialized in
     * initAfterUpdate. Most forwarding methods call it without a null check, so they require that
     * Platfrominit succeeded.
     */
    private ChannelAccessible channelAccessible;

    /**
     * Chosen in sdkInit from the im flag. It can be replaced with the full implementation in
     * checkStartgameProperty. It stays null if the class cannot be created on the first try.
     */
    private CustomerServiceApi customerServiceAccessible;

    private PushAccessible pushAccessible;

    /**
     * Set in sdkInit. Every PGV method delegates straight to it, and gameStarted calls PGVInit on
     * it.
     */
    private VoiceAccessAble voiceAccessAble;
    /**
     * Set in sdkInit. Later it is initialized in initAfterUpdate, used by login before the channel
     * login, and checked for null by the resource-download methods.
     */
    private HotFixAccessAble hotFixAccessAble;

    /**
     * Fallback class name passed with each third-party plugin entry to
     * ClassUtils.createNewInstance.
     */
    public String THIRDPLUGIN_EMPTYIMPL_NAME = "com.obvanix.sdk.channel.platform.core.impl.base.ThirdPluginEmptyImpl";

    public String THIRDPLUGIN_IMPL_NAME = "com.obvanix.sdk.third.plugin.ThirdPluginImpl";

    /**
     * Filled in sdkInit with one element per comma-separated plugin name, then handed to
     * PDThirdPluginManager. It is appended to and never cleared, so each run of sdkInit adds more
     * elements.
     */
    private ArrayList<ThirdPluginlAccessible> thirdPluginList = new ArrayList<>();

    /**
     * Activity given to init. Several callbacks use it instead of their own activity argument,
     * such as for the UI thread in login and for strings in the permission step.
     */
    private Activity myActivity;

    private static ResourcesUtil mResourcesUtil;

    private Boolean isFirstCheckKey = true;

    /**
     * Static query string of the last deep-link Intent. It starts empty and is only overwritten by
     * a non-empty query, so an Intent without one keeps the earlier value.
     */
    private static String deepLinkData = "";

    /**
     * Null until Platfrominit builds it. init stops early while it is null, and getAppKey checks
     * it for null before reading it.
     */
    private PlatformConfig platformConfig;

    /**
     * Stored by initBBS and passed to every later openBBS. If openBBS runs first, it receives the
     * empty string.
     */
    private static String mBBS_CUSTOMPARAMS = "";

    /**
     * Order id most recently handed to the channel pay. doPayOnCreate refuses an order id equal to
     * this one.
     */
    public static String mTempOrderid = "";

    /**
     * Static gate for pay. It is cleared on each accepted call and set again by a timer on the
     * main looper.
     */
    public static boolean canPay = true;

    /**
     * Created on the first showLoadingUI call and reused afterwards.
     */
    private PlatformLoadingDialog mLoadingDialog;


    /**
     * Created on the first confirmDownloadFullRes call. Its listener is attached only at creation.
     */
    private PlatformConfirmDownLoadFullResDialog mDownloadFullResDialog;

    /**
     * Web view action for the full-resource download UI. It is created on the first open and
     * reused for later opens, progress updates and closing.
     */
    private DownFullResWebviewBaseImpl mDownLoadFullResUIAction;


    /**
     * Runs the synchronous part of initialization, then hands off to the asynchronous policy
     * check. A missing config ends init right after Platfrominit, which has already reported the
     * failure to the game. The policy callback drives the rest: analytics, crash reporting, push
     * registration, device id, then the permission step that leads to sdkInit. The deep-link query
     * of the launching Intent is read at the end, whatever the policy result is, so
     * handleDeepLinkData can return it before init completes.
     */
    @Override
    public void init(final Activity activity, final boolean isShow) {

        PlatformLog.i("init() -> start");

        myActivity = activity;

        FWLUtil.initManger(activity);
        FWLUtil.startNativeThread();


        //获取资源类文件
        mResourcesUtil = ResourcesUtil.getInstance();
        // ResourcesUtil is set up before any step that resolves resource ids through it, such as
        // the permission prompt strings.
        ResourcesUtil.init(myActivity);

        //初始化权限工具类
        PermissionCheckUtils.getInstance().initPermissionUtils(activity);

        //初始化读取平台的配置参数
        Platfrominit(myActivity);
        // Platfrominit leaves platformConfig null only when PlatformConfig.build fails. In that
        // case it has already sent the FAILED init callback, so returning here stops the whole
        // chain.
        if (platformConfig == null) {
            return;
        }

        // Everything below the policy check runs only on its success path. Failure and cancel just
        // finish the activity.
        PolicyUtil.getInstance().checkPolicy(activity, new BasePluginCallback() {
            @Override
            public void onSuccess(String msg, int code) {
                PlatformLog.d(msg + "[" + code + "]");
                PlatformLog.d("getInitNeedPermission start");
                initTalkingData(activity);
                initBugly(activity);
                // debug_mode must be an integer text such as "0" or "1", because Integer.parseInt
                // throws on a missing or non-numeric value inside this callback.
                int isdebug = Integer.parseInt(PropertiesUtil.getCommPro(activity
                        , "debug_mode"));
                PDPushServicePlugin.onPushRegister(activity.getApplicationContext(), isdebug);
                platformConfig.setDeviceId();
                // Continues the init chain. getInitNeedPermission either requests permissions or
                // calls sdkInit directly.
                getInitNeedPermission(activity, isShow);
                PlatformLog.d("getInitNeedPermission end");
            }

            @Override
            public void onFailed(String msg, int code) {
                PlatformLog.d(msg + "[" + code + "]");
                // Cancel is handled exactly like failure: the activity is finished and no further
                // init step runs.
                activity.finish();
            }

            @Override
            public void onCancel(String msg, int code) {
                PlatformLog.d(msg + "[" + code + "]");
                activity.finish();
            }
        });


        // Reads the deep-link query right away, independent of the asynchronous policy result
        // above.
        getDeepLinkData(activity.getIntent());

        PlatformLog.i("init() -> finish");

    }


    /**
     * When the TalkingData flag is on, the SDK is configured with the IMEI/MEID, MAC, app list,
     * location, Wi-Fi, AAID, VAID and UDID collection switches all off. It is initialized with the
     * app id and channel id from the common properties and started. After a delay the OAID is
     * read, uploaded, stored and the activation point printed. When the flag is off, activation is
     * printed at once with false, so the activation log is sent on both paths. An exception before
     * postDelayed skips the activation log, since the catch only prints the stack trace.
     */
    private void initTalkingData(Activity activity) {
        boolean talkData_flag = getTalkData_Flag(activity);
        try {
            if (talkData_flag) {
                String talkingDataAppid = PropertiesUtil.getCommPro(activity
                        , "TalkData_AppId");

                String talkingDataChannelId = PropertiesUtil.getCommPro(activity
                        , "TalkData_Channel_Id");

                TalkingDataSDKConfig config = new TalkingDataSDKConfig();
                // All collectors are switched off on the config object before setConfig and
                // initSDK, so the settings are in place when the SDK starts.
                config.setIMEIAndMEIDEnabled(false).setMACEnabled(false)
                        .setAppListEnabled(false).setLocationEnabled(false)
                        .setWifiEnabled(false).setAAIDEnable(false)
                        .setVAIDEnable(false).setUDIDEnable(false);

                TalkingDataSDK.setConfig(config);
                TalkingDataSDK.initSDK(activity.getApplicationContext(), talkingDataAppid, talkingDataChannelId, "");
                TalkingDataSDK.startA(activity);

                //延迟获取OAID
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper with a 5000 ms delay. activity is captured, so the
                // Runnable runs even if the activity has finished by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        String oaid = TalkingDataSDK.getOAID(activity);
                        PlatformLog.d("obvanix get oaid is :" + oaid);
                        MBILogManager.uploadOAID(activity, oaid);

                        //先保存OAID，再打激活点
                        SPUtils.setOAIDSP(activity, oaid);

                        MBILogManager.printActivateWithOAID(activity, talkData_flag);
                    }
                }, 5000);
            } else {
                MBILogManager.printActivateWithOAID(activity, talkData_flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the query part of the Intent's data Uri, as returned by Uri.getQuery. For a data Uri
     * with the query a=1&b=2, deepLinkData becomes "a=1&b=2". A null Intent, a null data Uri or an
     * empty query leave the previous value untouched. Any exception is logged and swallowed.
     */
    private void getDeepLinkData(Intent intent) {

        PlatformLog.d("getDeepLinkData:");
        try {
            if (intent != null) {


                //scheme方式自定义Uri
                final Uri data = intent.getData();

                if (data != null) {

                    String param = data.getQuery();

                    if (!TextUtils.isEmpty(param)) {
                        PlatformLog.d("getDeepLinkData:param=" + param);
                        GameAccessImpl.deepLinkData = param;
                    }
                }
            } else {
                PlatformLog.d("intent is null !");

            }
        } catch (Exception e) {
            PlatformLog.e(e);
            PlatformLog.d("getDeepLinkData error " + e.getMessage());
        }


    }

    /**
     * Returns true only for the exact text "1". Values such as "true", "01" or " 1" give false.
     * The property value must not be null, because isEmpty is called on it directly.
     */
    private boolean getTalkData_Flag(Activity activity) {

        //是否开启TalkingData统计
        String TalkData_flag = PropertiesUtil.getCommPro(activity,
                "TalkData_flag");

        if (!TalkData_flag.isEmpty() && TalkData_flag.length() > 0 && TalkData_flag.equals("1")) {
            return true;
        }

        return false;
    }


    /**
     * Crash reporting starts only when bugly_flag is "1" in any case. debug_mode "1" turns on
     * debug mode and, when debug_bugly_url is non-empty, sets that server URL before
     * initCrashReport. After init, the channel id, the device model and SystemUtils.getDeviceId
     * are attached. A null bugly_flag or debug_mode throws a NullPointerException, which the catch
     * logs, so crash reporting stays off.
     */
    private void initBugly(Activity activity) {
        //crash监控
        String Bugly_appid = PropertiesUtil.getCommPro(activity,
                "bugly_appid");

        String bugly_flag = PropertiesUtil.getCommPro(activity,
                "bugly_flag");

        String debug_mode = PropertiesUtil.getCommPro(activity,
                "debug_mode");

        try {
            PlatformLog.d("initBugly():bugly_flag=" + bugly_flag);
            if (bugly_flag.equalsIgnoreCase("1")) {
                Boolean debug = debug_mode.equalsIgnoreCase("1");
                if (Bugly_appid != null) {
                    if (debug && !TextUtils.isEmpty(PropertiesUtil.getCommPro(activity, "debug_bugly_url"))) {
                        CrashReport.setServerUrl(PropertiesUtil.getCommPro(activity, "debug_bugly_url"));
                    }
                    CrashReport.initCrashReport(activity.getApplicationContext()
                            , Bugly_appid, debug);
                    CrashReport.setAppChannel(activity.getApplicationContext()
                            , PropertiesUtil.getCommPro(activity, "channel_id"));
                    CrashReport.setDeviceModel(activity, Build.MODEL);
                    String deviceId = SystemUtils.getDeviceId(activity);
                    CrashReport.setDeviceId(activity, deviceId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.d("initBugly():error=" + e.getMessage());
        }


    }

    /**
     * 为bugly设置用户编号，方便区分具体用户
     */
    private void buglySetGameStart(Activity activity, ChannelGameInfo gameInfo) {
        // Uses the game uid as the crash-report user id, under the same bugly_flag check as
        // initBugly. Any exception, including from a null gameInfo, is swallowed, so gameStarted
        // carries on.
        try {
            String bugly_flag = PropertiesUtil.getCommPro(activity,
                    "bugly_flag");
            PlatformLog.d("buglySetGameStart():bugly_flag=" + bugly_flag);
            if (bugly_flag.equalsIgnoreCase("1")) {
                CrashReport.setUserId(gameInfo.getGameUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds PlatformConfig. On failure it registers ReflectResultToGame and reports init FAILED.
     * On success it sets debug logging, compares the activity orientation with the configured one,
     * registers the game callback, passes it the config, stores the config in InstanceCore and
     * loads the channel class. The orientation test only passes when both sides agree. For
     * example, a portrait activity with a landscape config requests SCREEN_ORIENTATION_LANDSCAPE.
     * An undefined or square orientation also falls to the else branch and gets the configured
     * orientation.
     */
    private void Platfrominit(Activity activity) {
        PlatformLog.d("Platfrominit() ->start");
        //加载平台的配置
        platformConfig = PlatformConfig.build(activity);
        if (platformConfig == null) {
            //没有参数初始化失败
            PlatformLog.e("platform param init failed,please check common.properties");
            //参数初始化不成功，就没有后续的，
            OnHandleCallback onHandleCallback = new ReflectResultToGame();
            // The callback is set before callBackInit so the FAILED result has a receiver.
            PlatformCallbackHandle.setCallback(onHandleCallback);
            PlatformCallbackHandle.callBackInit(Result.FAILED);
        } else {
            //根据是否debug模式，设置日志开关
            PlatformLog.setDebugLog(platformConfig.getDebugMode() == 1);


            // 检查方向是否与配置保持一致,如果不一致,修改当前activity的方向
            Configuration configuration;
            configuration = activity.getResources().getConfiguration();

            // 获取横屏状态
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && platformConfig.isLandscape()) {
                PlatformLog.d("this activity is fit landscape,go on !");
            }

            // 获取竖屏状态
            else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    && !platformConfig.isLandscape()) {
                PlatformLog.d("this activity is fit portrait,go on !");
            } else {
                // 如果配置的初始化方向与当前的方向不一致，则修改当前activity的方向
                PlatformLog.e("pd orientation is not fit ,change activity orientation");
                // Requests the configured orientation only when the current one does not match it,
                // so a matching activity is not re-oriented.
                activity.setRequestedOrientation(platformConfig.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // 注册回调
            OnHandleCallback onHandleCallback = new ReflectResultToGame();
            PlatformCallbackHandle.setCallback(onHandleCallback);
            // The game callback receives the config before InstanceCore stores it and before the
            // channel is created.
            onHandleCallback.onPlatformConfig(platformConfig);

            InstanceCore.setConfig(platformConfig);

            //创建渠道实现
            try {
                // The channel class needs a public no-argument constructor. Any failure, including
                // ClassNotFoundException or a failed cast, reports init FAILED and returns with
                // channelAccessible null.
                Class<?> channelAccessClass = Class.forName("com.obvanix.sdk.platform.impl.ChannelAccessImpl");
                // 指定类必须有无参构造函数
                channelAccessible = (ChannelAccessible) channelAccessClass.newInstance();
            } catch (Exception e) {
                PlatformLog.e(e);
                OnHandleCallback onHandleCallback1 = new ReflectResultToGame();
                PlatformCallbackHandle.setCallback(onHandleCallback1);
                PlatformCallbackHandle.callBackInit(Result.FAILED);
                return;
            }

            PlatformLog.d("Platfrominit() ->end");
        }


    }


    /**
     * Builds the optional implementations from property flags, publishes the channel and hot-fix
     * objects to InstanceCore, then starts MBI, NetworkCenter and UrlParser. It then starts the
     * asynchronous chain: checkBillingValues, then checkForHttpKey, then doUpdate, then
     * initAfterUpdate. The method returns, and logs its end, before that chain completes.
     */
    private  void  sdkInit(Activity activity, boolean isShow){
        PlatformLog.d("sdkInit() ->start");

        /**
         * 解析插件名字
         */
        String third_plugin_list = PropertiesUtil.getCommPro(activity,
                "platform_third_plugin_list");
        PlatformLog.i("platform_third_plugin_list is :" + third_plugin_list);
        try {
            // Each comma-separated entry becomes one plugin through ClassUtils.createNewInstance
            // with the entry as the third argument. For example, "a,b" yields two plugins. Entries
            // are not trimmed, so "a, b" passes " b". An exception stops the loop, but plugins
            // added before it stay in the list.
            if (!TextUtils.isEmpty(third_plugin_list)) {
                //多个插件的
                String[] thirdNameList = third_plugin_list.split(",");
                for (String thirdName : thirdNameList) {
                    ThirdPluginlAccessible thirdPluginlAccessible
                            = (ThirdPluginlAccessible) ClassUtils.createNewInstance(THIRDPLUGIN_IMPL_NAME, THIRDPLUGIN_EMPTYIMPL_NAME, thirdName);
                    thirdPluginList.add(thirdPluginlAccessible);
                }

            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }

        // The manager receives the list even when it is empty, so its fan-out calls simply reach
        // no plugin.
        PDThirdPluginManager.getInstance().setThirdPluginlAccessibleArrayList(thirdPluginList);
        //平台客服
        String cust_classname;
        // getImFlag must be non-null. Only "1" selects the full implementation. If Class.forName
        // or newInstance fails, the field keeps its previous value, which is null on the first
        // run.
        if (platformConfig.getImFlag().equals("1")) {
            cust_classname = customerimpl_classname;
        } else {
            cust_classname = customerEmptyimpl_classname;
        }

        try {
            Class<?> CsAccessClass = Class.forName(cust_classname);
            // 指定类必须有无参构造函数
            customerServiceAccessible = (CustomerServiceApi) CsAccessClass.newInstance();
        } catch (Exception er) {
            PlatformLog.e(er);
            PlatformLog.e("can not create im iml");
        }


        //语音的插入
        String record_classname;
        // Same selection as customer service, driven by the voice flag. A creation failure leaves
        // voiceAccessAble at its previous value.
        if (platformConfig.getVoice_flag().equals("1")) {
            //使用平台插件的情况
            record_classname = VOICESERVICEIMPL_NAME;
        } else {
            //使用空实现的插件
            record_classname = VOICESERVICEEMPTYIMPL_NAME;
        }
        try {
            Class<?> CsAccessClass = Class.forName(record_classname);
            // 指定类必须有无参构造函数
            voiceAccessAble = (VoiceAccessAble) CsAccessClass.newInstance();
        } catch (Exception er) {
            PlatformLog.e(er);
            PlatformLog.e("can not create voice iml");
        }


        //热更新插件的
        hotFixAccessAble = (HotFixAccessAble) ClassUtils.createNewInstance(HOTFIX_IMPL_NAME, HOTFIX_EMPTYIMPL_NAME, "LebianHotFixImpl");


        // doPayOnCreate reads the channel back through InstanceCore.getChannelAccessible, so it
        // must be published here before any payment.
        InstanceCore.setChannelAccessible(this.channelAccessible);

        // The hot-fix object is created just above through ClassUtils.createNewInstance with the
        // hot-fix and empty-implementation names. Publishing it lets other components reach it
        // through InstanceCore.
        InstanceCore.setHotFixAccessAble(hotFixAccessAble);

        PlatformLog.i("cmbi", "init cmbi ->start");

        // MBI init takes a completion callback. The "end" log below is written as soon as the call
        // returns, not when onFinished fires.
        MBIServiceManager.getInstance().init(activity, "NEWMBI", true, "1.0", new MBICallBack() {
            @Override
            public void onFinished() {
                PlatformLog.i("cmbi", " CMBI INIT IS OK");
            }
        });


        PlatformLog.i("cmbi", "init cmbi ->end");


        // NetworkCenter is given its header, result-parser and error implementations before
        // configNetwork and UrlParser.initNetwork. Every NetworkPlatform request in this class
        // comes after this point.
        NetworkCenter.getInstance()
                .initialize(activity, new RequestHeadersImpl(), new ResultParserImpl(), new ErrorParsableImpl());

        //设置网络接口为测试，或者正式服
        NetworkCenter.getInstance().configNetwork(platformConfig.getDebugMode() == 1, "platform network");
        UrlParser.getInstance().initNetwork();


        //如果存在,则打印云手机类型
        String type = SystemUtils.getCloudPhoneType();
        // The cloud-phone type is logged to MBI only when non-empty. login repeats the same check
        // and log.
        if (!TextUtils.isEmpty(type)) {
            PlatformLog.e("获取到云手机类型:" + type);
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "CloudPhone", type);
        }


        /**
         * 优先检测需要拉取的配置
         */
        String platform_filename = PropertiesUtil.getCommPro(activity, "platform_property_filename");

        // Server properties are fetched before the key check and the update, so the values stored
        // in PlatformPropertySP are in place when they run.
        checkBillingValues(platform_filename, platformConfig, new OnCheckBillingValuesCallback() {
            @Override
            public void onFinish() {


                // Only onHandlerFinish does anything, so the update step runs from that callback
                // whatever the key check's result or error was.
                NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
                    @Override
                    public void onHandlerResult() {

                    }

                    @Override
                    public void onHandlerError() {

                    }

                    @Override
                    public void onHandlerFinish() {
                        doUpdate(myActivity);
                    }
                });
            }
        });
        PlatformLog.d("sdkInit() ->end");
    }

    /**
     * 配置了平台配置文件名时拉取服务端配置，否则直接结束
     */
    private void checkBillingValues(String platform_filename, PlatformConfig config, OnCheckBillingValuesCallback valuesCallback) {
        //如果不为空
        if (!TextUtils.isEmpty(platform_filename)) {
            // An empty or null filename skips the request. TextUtils.isEmpty treats both the same,
            // and the chain continues through onFinish at once.
            checkPLatformProperty(platform_filename, config, valuesCallback);
        } else {
            PlatformLog.e("客户端没有配置服务器请求开关");
            valuesCallback.onFinish();
        }
    }

    /**
     * Reads request_permission_flag, treating an empty value as "0". Any other value shows the
     * permission prompt for request_permission_type with the tips and warning strings. Success
     * calls sdkInit. Failure, opening settings and leaving settings each finish the activity and
     * call System.exit(0), which ends the whole process, not just the activity. For example, a
     * flag of "" goes straight to sdkInit, and a flag of "1" waits for the user.
     */
    private void getInitNeedPermission(final Activity activity, final boolean isShow) {
        // 授权的部分
        String permission_flag;


        // The property is read twice: once for the emptiness test and once for its value.
        if (TextUtils.isEmpty(PropertiesUtil.getCommPro(activity
                , "request_permission_flag"))) {
            //为空 默认不授权
            permission_flag = "0";
        } else {
            permission_flag = PropertiesUtil.getCommPro(activity
                    , "request_permission_flag");
        }

        String permission_type = PropertiesUtil.getCommPro(activity
                , "request_permission_type");
        if (!permission_flag.equalsIgnoreCase("0")) {

            // Strings come from myActivity, which init set to the same activity passed in here.
            PermissionCheckUtils.getInstance().checkAndrequestPermissionWithType(myActivity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_all_tips")), myActivity.getResources().getString(ResourcesUtil.getString("pd_sdk_permission_all_warning")), 1987101403, permission_type, new PermissionCheckUtils.CheckLoginPermissionCallback() {
                @Override
                public void onSuccess(String msg) {
                    PlatformLog.d("checkAndrequestPermission res:" + msg);


                    sdkInit(activity,isShow);
                }

                @Override
                public void onFailed(String msg) {
                    PlatformLog.d("checkAndrequestPermission res:" + msg);

                    myActivity.finish();
                    // System.exit runs right after finish, so nothing later in the app's lifecycle
                    // runs.
                    System.exit(0);
                }

                @Override
                public void onPermissionSetting(String msg, String permission) {
                    myActivity.finish();
                    System.exit(0);
                }

                @Override
                public void onPermissionSettingExit(String msg, String permission) {
                    myActivity.finish();
                    System.exit(0);
                }
            });
        } else {
            PlatformLog.e("授权开关未开启，直接调用sdk相关的init操作");
            sdkInit(activity,isShow);
        }
    }

    /**
     * Waits for the HTTP-key check to finish, then runs the login on myActivity's UI thread. The
     * order is: hot fix first, then the channel login, the plugin login, the push login and the
     * cloud-phone log. The call returns before any of these run, and no login result is produced
     * here; results come from the called components.
     */
    @Override
    public void login(final Activity activity, final boolean isAutoLogin) {
        PlatformLog.d("login() -> start");
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {

            }

            @Override
            public void onHandlerFinish() {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Hot fix runs before the channel login inside the same Runnable.
                        hotFixAccessAble.doHotFix(activity);
                        channelAccessible.login(activity, isAutoLogin);
                        PDThirdPluginManager.getInstance().login(activity, isAutoLogin);
                        PDPushServicePlugin.onPushlogin(activity, isAutoLogin);

                        String type = SystemUtils.getCloudPhoneType();
                        if (!TextUtils.isEmpty(type)) {
                            PlatformLog.e("获取到云手机类型:" + type);
                            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "CloudPhone", type);
                        }

                        PlatformLog.d("login() -> finish");
                    }
                });

            }
        });
    }


    /**
     * Besides forwarding to channel, plugins, push and customer service, this resets the shared
     * game state. hasGameStart becomes false and InstanceCore gets a blank ChannelGameInfo, so
     * later reads see empty values until the next gameStarted.
     */
    @Override
    public void logout(Activity activity) {
        PlatformLog.d("logout() -> start");
        channelAccessible.logout(activity);
        PDThirdPluginManager.getInstance().logout(activity);
        PDPushServicePlugin.onPushlogout(activity);
        customerServiceAccessible.logout(activity);
        PlatformFloatWindowsManger.hideFloatWindow(activity);
        // This reset is what separates logout from switchUser, which leaves the game info in
        // place.
        InstanceCore.setHasGameStart(false);
        ChannelGameInfo newGameInfo = new ChannelGameInfo();
        InstanceCore.setGameInfo(newGameInfo);
        PlatformLog.d("logout() -> finish");
    }

    /**
     * Only forwards the exit. It neither resets game state nor finishes the activity.
     */
    @Override
    public void exit(Activity activity) {
        PlatformLog.d("exit() -> start");
        channelAccessible.exit(activity);
        PDThirdPluginManager.getInstance().exit(activity);
        PDPushServicePlugin.onPushexit(activity);
        PlatformLog.d("exit() -> finish");
    }

    /**
     * Stores the game info first, so the deep-link handler, the property check and every forwarded
     * call read the new role. It then fires a key check, fills the MBI account (account id and
     * user id both from the game uid, realm from the server id), prints the login logs and
     * notifies the channel, hot fix, plugins, ad events and push. Finally it checks game limits,
     * starts voice, tags crash reports, checks channel transfer and shows the float window.
     */
    @Override
    public void gameStarted(Activity activity, ChannelGameInfo gameInfo) {
        PlatformLog.d("gameStarted() -> start");
        // These two InstanceCore updates must stay ahead of the calls below, which read
        // InstanceCore.getGameInfo.
        InstanceCore.setHasGameStart(true);
        InstanceCore.setGameInfo(gameInfo);
        DeepLinkAuthUtils.getInstance().handleDeepLinkAfterStartGame();

        // May swap in the full customer-service implementation if the common-property im flag is
        // "1" at this point.
        checkStartgameProperty();

        //进入游戏，判断key是否有效，无效则进行获取key的逻辑
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {
            }

            @Override
            public void onHandlerFinish() {
            }
        });


        // MBILogManager.mAccount is shared static state. Its account and user ids both take the
        // game uid.
        MBILogManager.mAccount.setAccountid(gameInfo.getGameUid());
        MBILogManager.mAccount.setRoleid(gameInfo.getRoleId());
        MBILogManager.mAccount.setUserid(gameInfo.getGameUid());
        MBILogManager.mAccount.setGamerealm(gameInfo.getServerId());
        MBILogManager.mAccount.setLevel(gameInfo.getRoleLevel());
        MBILogManager.printLoginLog(activity);
        MBILogManager.printGabrielLog(activity);
        channelAccessible.gameStarted(activity, gameInfo);
        //热更新的gameStarted执行相关操作
        if (hotFixAccessAble instanceof ThirdPluginlAccessible) {
            // The hot-fix object gets gameStarted only when it also implements
            // ThirdPluginlAccessible. Otherwise only a log line is written.
            ThirdPluginlAccessible accessible = (ThirdPluginlAccessible) hotFixAccessAble;
            accessible.gameStarted(activity, gameInfo);
        } else {
            PlatformLog.e("hotFix don't have ThirdPluginlAccessible impl ,do nothing");
        }
        PDThirdPluginManager.getInstance().gameStarted(activity, gameInfo);
        AdeventUtils.getInstance().gameStarted(activity, gameInfo);
        PDPushServicePlugin.onPushgameStarted(activity, gameInfo);
        PlatformLog.i("gameStart gameinfo is :" + gameInfo.toString());
        // Fire-and-forget request. Its results are only logged.
        doCheckGameForbidden(activity);
        PlatformLog.d("gameStarted() -> finish");

        // Voice is initialized at game start, not during init, with the current platformConfig.
        voiceAccessAble.PGVInit(activity,platformConfig);


        buglySetGameStart(activity, gameInfo);

        doCheckTrans(activity);

        // Shows the float window last, after all game-start notifications. logout hides it again.
        PlatformFloatWindowsManger.showFloatWindow(activity);
    }


    /**
     * Sends the current game info and config to requestChannelTrans. If InstanceCore.getGameInfo
     * throws, a blank ChannelGameInfo is sent instead. Success, failure and finish are only
     * logged, so nothing reaches the game.
     */
    private void doCheckTrans(Activity activity) {
        PlatformLog.d("doCheckTrans() -> start");

        ChannelGameInfo gameInfo;

        try {
            gameInfo = InstanceCore.getGameInfo();
        } catch (Exception e1) {
            gameInfo = new ChannelGameInfo();
        }
        NetworkPlatform.getInstance().requestChannelTrans(gameInfo, platformConfig, activity, new OnBaseCallBack() {
            @Override
            public void onSuccess(String result, int total) {
                PlatformLog.d("doCheckTrans  success:" + result);
            }

            @Override
            public void onFailed(String result) {
                PlatformLog.d("doCheckTrans  failed:" + result);
            }

            @Override
            public void onFinish() {
                PlatformLog.d("doCheckTrans  onfinish:");
            }
        });

        PlatformLog.d("doCheckTrans() -> end");
    }

    /**
     * Reads im_flag from the common properties at game start rather than from platformConfig, so
     * the two sources can disagree. When it is "1" and the current implementation is not
     * CustomerServiceImpl, a new one is created and initialized here, because initAfterUpdate
     * already ran for the old one. Push registration then runs again with the config's debug mode.
     */
    private void checkStartgameProperty() {
        if (PropertiesUtil.getCommPro(myActivity
                , "im_flag").equals("1")) {
            // Comparing class names means an existing full implementation is kept and not
            // re-created.
            if (!customerServiceAccessible.getClass().getName().equals(CUSTOMERSERVICEIMPL_NAME)) {
                try {
                    Class<?> CsAccessClass = Class.forName("com.obvanix.sdk.channel.platform.core.impl.CustomerServiceImpl");
                    // 指定类必须有无参构造函数
                    customerServiceAccessible = (CustomerServiceApi) CsAccessClass.newInstance();
                } catch (Exception er) {
                    PlatformLog.e(er);
                    PlatformLog.e("can not create im iml");
                }
                // init is called on whatever object the field holds after the try. If creation
                // failed, that is the earlier implementation.
                customerServiceAccessible.init(myActivity, platformConfig);
            }
        }

        // init registered push with the parsed debug_mode property. This second registration uses
        // platformConfig.getDebugMode.
        PDPushServicePlugin.onPushRegister(myActivity, platformConfig.getDebugMode());
    }

    @Override
    public void zdcCenter(Activity activity) {
        PlatformLog.d("zdcCenter() -> start");
        channelAccessible.zdcCenter(activity);
        PDThirdPluginManager.getInstance().zdcCenter(activity);
        PlatformLog.d("zdcCenter() -> finish");
    }

    /**
     * Before forwarding, removes the live floating window through its broadcast and sets the IM
     * user type to "0". Any exception there is logged and ignored, so the channel and plugin user
     * centers still open.
     */
    @Override
    public void userCenter(Activity activity) {
        PlatformLog.d("userCenter() -> start");
        //从这里关闭自建的悬浮窗


        try {

            LiveHelpManager.getHelpManager().removeLiveFlowWindowByBroadcast();
            InstanceCore.setPd_im_usertype("0");
        } catch (Exception e) {
            PlatformLog.e("openim 错误");
        }



        channelAccessible.userCenter(activity);

        PDThirdPluginManager.getInstance().userCenter(activity);
        PlatformLog.d("userCenter() -> finish");
    }

    /**
     * Position and visibility are passed unchanged to both the channel and the plugins. No bounds
     * are applied here.
     */
    @Override
    public void floatWindow(Activity activity, boolean showFlag, int px, int py) {
        PlatformLog.d("floatWindow() -> start   show?" + showFlag + "  x=" + px
                + "  y" + py);


        channelAccessible.floatWindow(activity, showFlag, px, py);

        PDThirdPluginManager.getInstance().floatWindow(activity, showFlag, px, py);
        PlatformLog.d("floatWindow() -> finish");
    }

    /**
     * Forwards to the channel, customer service and plugins. Unlike logout, it keeps hasGameStart
     * and the stored game info.
     */
    @Override
    public void switchUser(Activity activity) {
        PlatformLog.d("switchUser() -> start");
        channelAccessible.switchUser(activity);
        customerServiceAccessible.switchUser(activity);
        PDThirdPluginManager.getInstance().switchUser(activity);
        PlatformLog.d("switchUser() -> finish");
    }

    /**
     * Requests the product list only after the HTTP-key check finishes. The game always gets a
     * non-null string: GoodsList.toString with SUCCESS, or the error text with FAILED, and "[]" in
     * place of a null on either path.
     */
    @Override
    public void goodsData(final Activity activity) {
        PlatformLog.d("goodsData() -> start");
        NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
            @Override
            public void onHandlerResult() {

            }

            @Override
            public void onHandlerError() {

            }

            @Override
            public void onHandlerFinish() {
                // 获取商品列表
                NetworkPlatform.getInstance().requestProductList(new OnNetworkCallBack<GoodsList, String>() {
                    @Override
                    public void onHandlerResult(Object[] params, HandleStatus type,
                                                GoodsList resultMsg) {
                        PlatformCallbackHandle.callBackProductData(Result.SUCCESS, resultMsg == null ? "[]" : resultMsg.toString());
                    }

                    @Override
                    public void onHandlerError(Object[] params, HandleStatus type,
                                               String resultMsg, HandleError error) {
                        PlatformCallbackHandle.callBackProductData(Result.FAILED, resultMsg == null ? "[]" : resultMsg);
                    }

                    @Override
                    public void onHandlerFinish(Object[] params, HandleStatus type) {

                    }
                });
            }
        });


        PlatformLog.d("goodsData() -> end");
    }

    /**
     * Throttles payment through the static canPay flag. An accepted call clears it and posts a
     * reset 1600 ms later on the main looper. For example, pays at 0 ms and 1700 ms proceed, while
     * one at 1000 ms fails at once. The gate reopens on time alone, not when the payment ends. An
     * accepted call then waits for the key check and picks the AAS or the normal order path.
     */
    @Override
    public void pay(final Activity activity, final GoodsItem goodsItem, final String customparams) {
        PlatformLog.d("pay() -> start");
        // 创建订单，拉取支付sdk
        // 1.6秒内只允许发起一次支付

        if (canPay) {
            // The flag is cleared before any asynchronous work, so a second call made while the
            // first is still waiting on the key check is still refused.
            canPay = false;
            PlatformLog.d("pay() ->canPay start ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    PlatformLog.d("pay() ->set canpay true ");
                    canPay = true;
                }
            }, 1600);
            // MBI event ids mark stages of one payment: entry, after the key check, order failure,
            // order success and a refused call. Each is sent with the goods register id.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "964", goodsItem.getGoodsRegisterId());
            NetworkPlatform.checkForHttpKey(new PdHttpKeyInterface() {
                @Override
                public void onHandlerResult() {

                }

                @Override
                public void onHandlerError() {

                }

                @Override
                public void onHandlerFinish() {
                    //获取AAS的bundle包
                    final Bundle bundle = AasUtils.getInstance().getAASInfo();

                    // The AAS bundle above is read before the flag test, even when the normal path
                    // is taken.
                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "965", goodsItem.getGoodsRegisterId());
                    // With the AAS flag "1", channel param aas_createorder_pass_flag "1" sends the
                    // order through the normal path. Any other value creates the order with the
                    // AAS bundle.
                    if (platformConfig.getAas_flag().equalsIgnoreCase("1")) {
                        final String createorder_without_aas_flag = PlatformConfig.getChannelParam("aas_createorder_pass_flag");

                        if ("1".equals(createorder_without_aas_flag)) {
                            doCreateOrderAndPay(activity, goodsItem, customparams);
                        } else {
                            NetworkPlatform.getInstance().requestCreateOrderAAS(InstanceCore.getGameInfo(), goodsItem, null, bundle, customparams, new OnCreateOrderCallBack() {
                                @Override
                                public void onSuccess(String orderId) {
                                    doPayOnCreate(activity, goodsItem, orderId);

                                }

                                @Override
                                public void onFailed(String result) {
                                    MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "967", goodsItem.getGoodsRegisterId());
                                    try {
                                        // The failure text is decoded by
                                        // DesUtil.getPdxvReceiveString before parsing. Code "0"
                                        // shows the server message, or the default pay-error
                                        // string when it is empty, as a toast. Codes "5" and "6"
                                        // show the two AAS forbidden fragments with the message.
                                        // Code "98" reports SUCCESS and returns. Every other
                                        // outcome, including "0", "5", "6", a missing code or a
                                        // parse error, ends in a FAILED pay callback.
                                        JSONObject object = new JSONObject(DesUtil.getPdxvReceiveString(result));
                                        if (object.has("code")) {
                                            String code = object.getString("code");
                                            // getString throws when msg is absent. The catch then
                                            // runs and only the FAILED callback is sent, with no
                                            // toast or fragment.
                                            String msgtime = object.getString("msg");
                                            String noPayRemindStr;
                                            if (TextUtils.isEmpty(msgtime)) {
                                                noPayRemindStr = activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str"));
                                            } else {
                                                noPayRemindStr = msgtime;
                                            }
                                            if (!code.isEmpty()) {
                                                if (code.equalsIgnoreCase("0")) {
                                                    //创建订单失败
                                                    final String finalNoPayRemindStr = noPayRemindStr;
                                                    activity.runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(activity, finalNoPayRemindStr, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else if (code.equalsIgnoreCase("5")) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AasUtils.getInstance().showAasForbidden("NoCertificationPayRemindFragment", msgtime);
                                                        }
                                                    });

                                                } else if (code.equalsIgnoreCase("6")) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AasUtils.getInstance().showAasForbidden("CertificationPayRemindFragment", msgtime);
                                                        }
                                                    });
                                                } else if (code.equalsIgnoreCase("98")) {
                                                    // Code "98" is reported to the game as success with
                                                    // empty order data. It is the only failure code that
                                                    // skips the FAILED callback.
                                                    PlatformCallbackHandle.callBackPay(Result.SUCCESS, "", "", goodsItem);
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", goodsItem);
                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }
                    } else {
                        //走普通流程创建订单
                        doCreateOrderAndPay(activity, goodsItem, customparams);

                    }
                }
            });

        } else {
            // A refused call gets the FAILED callback synchronously, inside pay itself.
            PlatformLog.d("pay() ->sdk can't pay ");
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "969", goodsItem.getGoodsRegisterId());
            PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", goodsItem);
        }


        PlatformLog.d("pay() -> finish");
    }

    // 普通流程创建订单，成功后拉起渠道支付
    private void doCreateOrderAndPay(final Activity activity, final GoodsItem goodsItem, final String customparams) {
        // Normal order path. On success the order goes to doPayOnCreate. On failure the text is
        // decoded and parsed like the AAS path, but only codes "0" (toast) and "98" (SUCCESS and
        // return) are special. Everything else reports FAILED.
        NetworkPlatform.getInstance().requestCreateOrder(InstanceCore.getGameInfo(), goodsItem, null, customparams, new OnCreateOrderCallBack() {
            @Override
            public void onSuccess(String orderId) {
                doPayOnCreate(activity, goodsItem, orderId);
            }

            @Override
            public void onFailed(String result) {
                MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "967", goodsItem.getGoodsRegisterId());
                try {
                    JSONObject object = new JSONObject(DesUtil.getPdxvReceiveString(result));
                    if (object.has("code")) {
                        String code = object.getString("code");
                        // optString returns "" for a missing msg, so the default pay-error string
                        // is used instead of failing the parse.
                        String msg = object.optString("msg");
                        String noPayRemindStr;
                        if (TextUtils.isEmpty(msg)) {
                            noPayRemindStr = activity.getString(ResourcesUtil.getString("pd_sdk_platform_toast_pay_error_str"));
                        } else {
                            noPayRemindStr = msg;
                        }
                        if (!code.isEmpty()) {
                            if (code.equalsIgnoreCase("0")) {
                                //创建订单失败
                                final String finalNoPayRemindStr = noPayRemindStr;
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, finalNoPayRemindStr, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (code.equalsIgnoreCase("98")) {
                                PlatformCallbackHandle.callBackPay(Result.SUCCESS, "", "", goodsItem);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", goodsItem);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 订单创建成功，通知插件并拉起渠道支付；重复的订单号不再支付
    private void doPayOnCreate(Activity activity, GoodsItem goodsItem, String orderId) {
        // Plugins and ad events hear about every created order, repeats included, before the
        // duplicate test. The channel pay runs only when orderId differs from the last one sent.
        // For example, orders A, A give one pay and one FAILED; A, B, A give three pays, since
        // only the last id is kept. mTempOrderid starts as "", so an empty first order id is
        // treated as a repeat.
        try {
            double totalCost = Long.parseLong(goodsItem.getGoodsNumber()) * goodsItem.getGoodsPrice();
            new BigDecimal(totalCost).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
        }
        PDThirdPluginManager.getInstance().pay(activity, orderId, goodsItem);
        AdeventUtils.getInstance().pay(activity, orderId, goodsItem);
        MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "966", goodsItem.getGoodsRegisterId() + "||" + orderId);
        // The remembered id is updated before the channel pay call, so a reentrant callback with
        // the same id is refused.
        if (!TextUtils.equals(orderId, mTempOrderid)) {
            mTempOrderid = orderId;
            InstanceCore.getChannelAccessible().pay(activity, orderId, goodsItem);
        } else {
            PlatformLog.d("重复订单号,不再进行支付");
            PlatformCallbackHandle.callBackPay(Result.FAILED, "", "", goodsItem);
        }
    }

    /**
     * Only the channel is consulted. Plugins have no say in API availability.
     */
    @Override
    public boolean apiAvailable(int i) {
        boolean channel = channelAccessible.apiAvailable(i);
        return channel;
    }

    /**
     * The channel's return value is only logged. The game gets no callback from this method.
     */
    @Override
    public void payHistoryActivity(Activity activity) {

        boolean channel = channelAccessible.payHistory(activity);
        PlatformLog.d("payHistory() -> start  channel is impl = " + channel);
        PlatformLog.d("payHistory() -> finish");
    }

    /**
     * Unlike goodsData, there is no HTTP-key check first. The raw response or error text is passed
     * to the game as is.
     */
    @Override
    public void payHistory(final Activity activity,int page,int pageSize ) {

        // 获取支付历史
        NetworkPlatform.getInstance().requestBuyHistory(page, pageSize,new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus type,
                                        String resultMsg) {
                PlatformCallbackHandle.callbackPayHistory(Result.SUCCESS, resultMsg);
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type,
                                       String resultMsg, HandleError error) {
                PlatformCallbackHandle.callbackPayHistory(Result.FAILED, resultMsg);
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });
    }

    @Override
    public void serviceCenter(Activity activity) {
        PlatformLog.d("serviceCenter() -> start");
        channelAccessible.serviceCenter(activity);
        PDThirdPluginManager.getInstance().serviceCenter(activity);
        PlatformLog.d("serviceCenter() -> finish");
    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bundle) {
        // bundle.toString runs before forwarding, so a null bundle throws here and neither the
        // channel nor the plugins are called.
        PlatformLog.d("extCommonAPI() -> start   bundle:" + bundle.toString());
        channelAccessible.extCommonAPI(activity, bundle);
        PDThirdPluginManager.getInstance().extCommonAPI(activity, bundle);
        PlatformLog.d("extCommonAPI() -> finish");
    }

    /**
     * Parses the host response's status. Both 1 and -1 count as SUCCESS, and any other value is
     * FAILED, so status 0 gives FAILED with the full JSON. A null result gives FAILED with "". A
     * parse error or missing status gives FAILED with the raw text. Only onHandlerResult reports
     * to the game.
     */
    @Override
    public void getHost(Activity activity) {
        PlatformLog.d("getHost() -> start");

        NetworkPlatform.getInstance().requestHost(new OnNetworkCallBack() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus type,
                                        Object result) {
                try {
                    if (result != null) {
                        JSONObject obj = new JSONObject(result.toString());
                        int status = obj.getInt("status");
                        if (status != 1 && status != -1) {
                            PlatformCallbackHandle.callBackHost(Result.FAILED, obj.toString());
                        } else {
                            PlatformCallbackHandle.callBackHost(Result.SUCCESS, obj.toString());
                        }
                    } else {
                        PlatformCallbackHandle.callBackHost(Result.FAILED, "");
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    PlatformCallbackHandle.callBackHost(Result.FAILED, result == null ? "" : result.toString());
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type,
                                       Object result, HandleError error) {

            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });
        PlatformLog.d("getHost() -> finish");
    }

    /**
     * Reads data.status from the response. Status 1 gives SUCCESS and anything else FAILED, with
     * the whole data object as text on both. For example, {"data":{"status":1}} yields SUCCESS
     * with {"status":1}. An empty response, a missing data object, a parse error or a network
     * error all give FAILED with "".
     */
    @Override
    public void verifyToken(String url, Map<String, String> headers) {
        PlatformLog.d("verifyToken() -> start");
        // 验证token
        NetworkPlatform.getInstance().requestVerifyToken(url, headers, new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus type,
                                        String resultMsg) {

                if (!TextUtils.isEmpty(resultMsg)) {
                    PlatformLog.d("verifyToken():" + resultMsg);
                    try {
                        JSONObject jsonObject = new JSONObject(resultMsg);
                        int status = jsonObject.getJSONObject("data").getInt("status");
                        String data = jsonObject.getString("data");
                        if (status == 1) {
                            PlatformCallbackHandle.callbackVerifyToken(Result.SUCCESS, data);
                        } else {
                            PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, data);
                        }

                    } catch (Exception e) {
                        PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
                    }
                } else {
                    PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type,
                                       String resultMsg, HandleError error) {
                PlatformCallbackHandle.callbackVerifyToken(Result.FAILED, "");
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });
        PlatformLog.d("verifyToken() -> finish");
    }

    /**
     * The signal listener opened here is stopped in onPause and its receiver unregistered in
     * onDestroy. Customer service and voice receive only resume and pause from this class.
     */
    @Override
    public void onResume(Activity activity) {
        PlatformLog.d("onResume() -> start");
        SignalManagerUtils.getInstance().openListener();
        channelAccessible.onResume(activity);
        PDThirdPluginManager.getInstance().onResume(activity);
        PDPushServicePlugin.onPushResume(activity);
        customerServiceAccessible.onResume(activity);
        voiceAccessAble.onResume(activity);
        PlatformLog.d("onResume() -> finish");
    }


    @Override
    public void onPause(Activity activity) {
        PlatformLog.d("onPause() -> start");
        SignalManagerUtils.getInstance().stopListener();
        channelAccessible.onPause(activity);
        PDThirdPluginManager.getInstance().onPause(activity);
        PDPushServicePlugin.onPushPause(activity);
        customerServiceAccessible.onPause(activity);
        voiceAccessAble.onPause(activity);
        PlatformLog.d("onPause() -> finish");
    }

    /**
     * AAS receives stop here and start in onStart. Customer service and voice are not told.
     */
    @Override
    public void onStop(Activity activity) {
        PlatformLog.d("onStop() -> start");
        channelAccessible.onStop(activity);
        PDThirdPluginManager.getInstance().onStop(activity);
        PDPushServicePlugin.onPushStop(activity);
        AasUtils.getInstance().onStop(activity);
        PlatformLog.d("onStop() -> finish");
    }

    /**
     * Besides forwarding, it tears down the float window and the live helper. Customer service and
     * voice get no destroy call here.
     */
    @Override
    public void onDestroy(Activity activity) {

        PlatformLog.d("onDestroy() -> start");
        SignalManagerUtils.getInstance().unRegitsterWifiReceiver();
        channelAccessible.onDestroy(activity);
        PDThirdPluginManager.getInstance().onDestroy(activity);
        PDPushServicePlugin.onPushDestroy(activity);
        PlatformFloatWindowsManger.destoryFloatWindow(activity);
        LiveHelpManager.getHelpManager().destory(activity);
        PlatformLog.d("onDestroy() -> finish");
    }

    /**
     * Every receiver gets every result regardless of requestCode, in the fixed order shown.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        PlatformLog.d("onActivityResult() -> start");
        PlatformLog.d("requestCode = " + requestCode + "  resultCode = " + resultCode + "  Intent = " + (data == null ? "null" : data.toString()));

        channelAccessible.onActivityResult(activity, requestCode, resultCode, data);
        PDThirdPluginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PDPushServicePlugin.onPushActivityResult(activity, requestCode, resultCode, data);
        ImageFilePath.onActivityResult(activity, requestCode, resultCode, data);
        PDShareUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PermissionCheckUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        PlatformLog.d("onActivityResult() -> finish");
    }

    /**
     * The channel gets the result only if its class declares onRequestPermissionsResult(int,
     * String[], int[]), checked by reflection on GAMEACCESSIMPPKGNAME. PermissionCheckUtils always
     * gets it, which is how the init permission prompt receives its answer.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        PlatformLog.d("onRequestPermissionsResult() -> start");
        PlatformLog.d("调用渠道onRequestPermissionsResult");
        if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "onRequestPermissionsResult",
                new Object[]{requestCode, permissions, grantResults}, new Class[]{int.class, String[].class, int[].class})) {
            ClassUtils.invokeMethodOnExistObject(channelAccessible,
                    GAMEACCESSIMPPKGNAME, "onRequestPermissionsResult",
                    new Object[]{requestCode, permissions, grantResults}, new Class[]{int.class, String[].class, int[].class});
        }

        PermissionCheckUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        PlatformLog.d("onRequestPermissionsResult() -> end");


    }

    /**
     * Always returns false and forwards nothing, so back presses are never consumed here.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        boolean res = false;
        PlatformLog.d("onBackPressed() -> start");

        PlatformLog.d("onBackPressed() -> end");
        return res;
    }

    @Override
    public void resourceClear(Activity activity) {
        PlatformLog.d("resourceClear() -> start");
        channelAccessible.resourceClear(activity);
        PDThirdPluginManager.getInstance().resourceClear(activity);
        PlatformLog.d("resourceClear() -> finish");
    }

    /**
     * Plugins and ad events see every data type first. "cleanPrivacy" removes policy_comfirm_flag
     * from PlatformPropertySP and finishes a non-null activity. "launchWxMinipram" goes to
     * WxMiniHandleUtils. Both of these return "" without involving the channel. Every other type
     * goes to the channel, with null mapped to "", and then updates the stored game info.
     */
    @Override
    public String doSetExtData(final Activity activity, final String data, final String dataType) {
        PlatformLog.d("doSetExtData() -> start");
        PlatformLog.e("doSetExtData()  data [:" + data + "] type :[" + dataType + "]");
        String setExtData;
        PDThirdPluginManager.getInstance().doSetExtData(activity, data, dataType);

        // adevent记录打点
        AdeventUtils.getInstance().doSetExtData(activity, data, dataType);

        if ("cleanPrivacy".equals(dataType)) {
            PlatformLog.d("平台部分统一处理cleanPrivacy,不分渠道实现");
            PlatformPropertySP.getInstance().remove("policy_comfirm_flag");
            PlatformLog.d("清理 policy_comfirm_flag 成功，关闭游戏");
            if (activity != null) {
                activity.finish();
            }
            setExtData = "";

        } else if ("launchWxMinipram".equals(dataType)) {
            PlatformLog.d("平台部分统一处理launchWxMinipram,不分渠道实现");
            WxMiniHandleUtils.getInstance().launchWxApplet(activity, data);
            setExtData = "";
        } else {
            setExtData = channelAccessible.doSetExtData(activity, data, dataType);
            if (setExtData == null) {
                setExtData = "";
            }
            //更新平台保存的游戏信息
            updateGameInfo(dataType, data);

            PlatformLog.d("doSetExtData() -> finish");
        }
        return setExtData;
    }

    /**
     * Keeps InstanceCore's game info in step with ext data. "RoleLevelUp" needs RoleLevel and
     * GameUid; GameUid is only logged, but getString throws without it, so the level is not
     * stored. For example, {"RoleLevel":"12","GameUid":"u1"} sets the level to "12". "SetRoleName"
     * needs RoleName, RoleId and GameUid and stores all three. Other types are ignored. A null
     * dataType makes the String switch throw.
     */
    private void updateGameInfo(String dataType, String data) {
        PlatformLog.d("updateGameInfo ->start");
        switch (dataType) {
            case "RoleLevelUp":
                try {
                    org.json.JSONObject object = new org.json.JSONObject(data);
                    PlatformLog.d("RoleLevel :" + object.getString("RoleLevel"));
                    PlatformLog.d("GameUid :" + object.getString("GameUid"));
                    ChannelGameInfo gameInfo = InstanceCore.getGameInfo();
                    if (gameInfo != null) {
                        gameInfo.setRoleLevel(object.getString("RoleLevel"));
                        InstanceCore.setGameInfo(gameInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "SetRoleName":
                try {
                    org.json.JSONObject object = new org.json.JSONObject(data);
                    PlatformLog.d("RoleName :" + object.getString("RoleName"));
                    PlatformLog.d("RoleId :" + object.getString("RoleId"));
                    PlatformLog.d("GameUid :" + object.getString("GameUid"));
                    ChannelGameInfo gameInfo = InstanceCore.getGameInfo();
                    if (gameInfo != null) {
                        gameInfo.setGameUid(object.getString("GameUid"));
                        gameInfo.setRoleName(object.getString("RoleName"));
                        gameInfo.setRoleId(object.getString("RoleId"));
                        InstanceCore.setGameInfo(gameInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "setResExtracting":
                PlatformLog.d("setResExtracting data :" + data);
                // Only "true" in any letter case gives true. Every other text gives false, and a
                // null data throws.
                Boolean isTrue = data.toLowerCase().equals("true") ? true : false;
                hotFixAccessAble.setResExtracting(myActivity, isTrue);
                break;
        }

    }


    @Override
    public void onRestart(Activity activity) {
        PlatformLog.d("onRestart() -> start");
        channelAccessible.onRestart(activity);
        PDThirdPluginManager.getInstance().onRestart(activity);
        PDPushServicePlugin.onPushonRestart(activity);
        PlatformLog.d("onRestart() -> finish");
    }

    /**
     * Push is not told about start here, though onRestart forwards to it.
     */
    @Override
    public void onStart(Activity activity) {
        PlatformLog.d("onStart() -> start");
        channelAccessible.onStart(activity);
        PDThirdPluginManager.getInstance().onStart(activity);
        AasUtils.getInstance().onStart(activity);
        PlatformLog.d("onStart() -> finish");
    }

    @Override
    public void clearLocalNotifications(Activity activity) {
        PlatformLog.d("clearLocalNotifications() -> start");
        PDPushServicePlugin.onPushclearLocalNotifications(activity);
        PlatformLog.d("clearLocalNotifications() -> finish");

    }

    @Override
    public void addLocalNotification(Activity activity, Bundle notification) {
        PlatformLog.d("addLocalNotification() -> start");
        PDPushServicePlugin.onPushaddLocalNotification(activity, notification);
        PlatformLog.d("addLocalNotification() -> finish");
    }

    /**
     * The stored deep-link query is refreshed from the new Intent before DeepLinkAuthUtils handles
     * it, so handleDeepLinkData returns the new value from then on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        PlatformLog.d("onNewIntent() -> start");

        //从intent中获取到data数据
        getDeepLinkData(intent);
        DeepLinkAuthUtils.getInstance().handleDeepLinkAuthOnNewIntent();

        channelAccessible.onNewIntent(intent);
        PDThirdPluginManager.getInstance().onNewIntent(intent);
        PlatformLog.d("onNewIntent() -> finish");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformLog.d("onConfigurationChanged() -> start");
        channelAccessible.onConfigurationChanged(newConfig);
        PDThirdPluginManager.getInstance().onConfigurationChanged(newConfig);
        PlatformLog.d("onConfigurationChanged() -> finish");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        PlatformLog.d("onSaveInstanceState() -> start");
        channelAccessible.onSaveInstanceState(outState);
        PDThirdPluginManager.getInstance().onSaveInstanceState(outState);
        PlatformLog.d("onSaveInstanceState() -> finish");
    }

    /**
     * Posts the share to the UI thread, so it may be called from any thread. Both log lines run
     * inside the Runnable.
     */
    @Override
    public void doShare(final Activity activity, final String data) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PlatformLog.d("doShare() -> start");

                PDShareUtils.getInstance().doShare(activity, data);
                PlatformLog.d("doShare() -> finish");
            }
        });
    }

    /**
     * Calls the channel method only when its class declares doQQVIP(Activity). Otherwise it just
     * logs, and the game gets no callback.
     */
    @Override
    public void doQQVIP(Activity activity) {
        PlatformLog.d("doQQVIP() -> start");
        //渠道实现了doQQVIP时才调用
        if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "doQQVIP", new Object[]{activity},
                new Class[]{Activity.class})) {
            ClassUtils.invokeMethodOnExistObject(channelAccessible,
                    GAMEACCESSIMPPKGNAME, "doQQVIP",
                    new Object[]{activity},
                    new Class[]{Activity.class});
        } else {
            PlatformLog.d("这个渠道没有qqvip获取的功能");
        }
        PlatformLog.d("doQQVIP() -> finish");
    }

    @Override
    public String getPushToken(Activity activity) {
        PlatformLog.d("getPushToken() -> start");

        String token = PDPushServicePlugin.onPushgetPushToken(activity);

        PlatformLog.d("getPushToken() -> finish");
        return token;
    }

    @Override
    public void callCustomerService(Activity activity) {
        PlatformLog.d("callCustomerService() -> start");

        customerServiceAccessible.callCustomerService(activity);

        PlatformLog.d("callCustomerService() -> finish");
    }

    @Override
    public void callCustomerServiceWeb(Activity activity) {
        PlatformLog.d("callCustomerServiceWeb() -> start");
        customerServiceAccessible.callCustomerServiceWeb(activity);
        PlatformLog.d("callCustomerServiceWeb() -> finish");
    }

    /**
     * Reads the config stored by Platfrominit, so it requires a successful Platfrominit.
     */
    @Override
    public String getChannelID(Activity activity) {
        PlatformLog.d("do getChannelID()");
        return InstanceCore.getConfig().getChannelId();
    }


    /**
     * Maps apiType to a flag. 1 is the share flag equal to "1", 2 the official flag equal to "1",
     * 3 InstanceCore.isQQVIP, and 4 the static field isYSDK on the channel class. A missing field
     * gives a null result and so false. Any other apiType is false, so apiType 5 returns false.
     */
    @Override
    public Boolean getApiAvailable(Activity activity, int apiType) {

        PlatformLog.d("do getApiAvailable() ,api:" + apiType);
        Boolean b = false;

        switch (apiType) {
            case 1:
                //shareflag
                b = (platformConfig.getShareFlag().equals("1")) ? true : false;
                break;
            case 2:
                //offical_flag
                b = (platformConfig.getOfficalFlag().equals("1")) ? true : false;

                break;
            case 3:
                //QQ会员的
                boolean res = InstanceCore.isQQVIP();
                b = res ? true : false;
                break;
            case 4:
                String YSDK_CHANNEL_FLAG_NAME = "isYSDK";
                Object result = ClassUtils
                        .getStaticField(GAMEACCESSIMPPKGNAME, YSDK_CHANNEL_FLAG_NAME);
                Boolean isYSDK = false;
                if (result != null) {
                    isYSDK = (Boolean) result;
                }
                b = isYSDK ? true : false;
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    @Override
    public void getImagePath(Activity activity, int type, int fromType) {
        PlatformLog.d("do getImagePath()-> start");
        ImageFilePath.ShowFileChoose(activity, type, fromType);
        PlatformLog.d("do getImagePath()-> end");
    }

    @Override
    public void doSaveImageToPhotoLibrary(Activity activity, String url) {
        PlatformLog.d("do doSaveImageToPhotoLibrary()-> start");
        ImageFilePath.checkStoragePermissionAndSave(activity, url);
        PlatformLog.d("do doSaveImageToPhotoLibrary()-> end");

    }


    /**
     * Only onFinish continues the chain, so initAfterUpdate runs when the update manager reaches
     * finish, whether the update succeeded or failed.
     */
    private void doUpdate(final Activity activity) {

        PlatformLog.d("doUpdate()-> start");

        PDPlatformUpdateManager.getInstance().OnDoUpdate(activity, new OnUpdateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onFinish() {
                initAfterUpdate(activity);
            }
        });
        PlatformLog.d("doUpdate()-> end");
    }

    /**
     * 更新之后才可以正常的初始化渠道与插件
     */
    private void initAfterUpdate(Activity activity) {
        // Runs on the UI thread. The channel is initialized first, then hot fix, then the helpers
        // that are handed channelAccessible, customer service and the plugins. activity and
        // myActivity are the same object when this chain starts from init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformLog.d("channelAccessible.init()...");
                channelAccessible.init(activity, platformConfig);

                // 热更新工具的初始化
                hotFixAccessAble.init(activity);
                // The helpers from here on receive the channel object only after channel.init has
                // run above.
                ChannelAccessibleExtUtils.getInstance().init(myActivity, channelAccessible);
                AdeventUtils.getInstance().init(myActivity, platformConfig);
                AasUtils.getInstance().init(myActivity, platformConfig, channelAccessible);
                ActCodeUtils.getInstance().init(myActivity, platformConfig, channelAccessible);
                DeepLinkAuthUtils.getInstance().init(myActivity);
                PDShareUtils.getInstance().init(myActivity, platformConfig, channelAccessible);
                customerServiceAccessible.init(activity, platformConfig);
                PDThirdPluginManager.getInstance().init(activity, platformConfig);
                WxMiniHandleUtils.getInstance().init(activity, platformConfig);
                SignalManagerUtils.getInstance().init(myActivity, channelAccessible);
                LiveHelpManager.getHelpManager().init(activity);


            }
        });


    }

    /**
     * 拉取平台配置并保存到SharePreference，完成后回调valuesCallback
     */
    private void checkPLatformProperty(final String platform_filename, final PlatformConfig config, final OnCheckBillingValuesCallback valuesCallback) {
        // A null valuesCallback returns without making the request. Each top-level key of the
        // response is stored as text through getString, so {"a":1} stores "1". On a parse error
        // the keys stored before it remain. The chain continues from onHandlerFinish. A
        // synchronous exception from the request call continues it through the catch instead.
        PlatformLog.d("checkPLatformProperty() ->start");

        if (valuesCallback == null) {
            PlatformLog.d("checkPLatformProperty() valuesCallback is null");
            return;
        }

        try {
            NetworkPlatform.getInstance().requestPlatformProperty(new OnNetworkCallBack<String, String>() {
                @Override
                public void onHandlerResult(Object[] params,
                                            HandleStatus type, String result) {
                    PlatformLog.d("获取到配置文件,解析");
                    try {
                        JSONObject json = new JSONObject(result);
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // getString turns numbers, booleans and nested JSON into their text
                            // form rather than failing.
                            String value = json.getString(key);
                            //保存到SharePreference
                            PlatformPropertySP.SetValueFormSP(myActivity, key, value);
                        }

                    } catch (Exception e) {
                        PlatformLog.d("配置文件解析错误");
                    }


                }

                @Override
                public void onHandlerError(Object[] params,
                                           HandleStatus type, String result, HandleError error) {
                }

                @Override
                public void onHandlerFinish(Object[] params, HandleStatus type) {
                    valuesCallback.onFinish();
                }
            }, platform_filename, config.getChannelId());
        } catch (Exception e) {
            // Calling onFinish here keeps the init chain moving when the request cannot even be
            // issued.
            PlatformLog.e(e);
            PlatformLog.e("请求数据错误");
            valuesCallback.onFinish();
        }
        PlatformLog.d("checkPLatformProperty() ->finish");

    }


    @Override
    public void gameLogUpload(Activity activity, String filepath) {
        PlatformLog.d("do gameLogUpload()-> start");
        FileUploadManager.getInstance().UploadGameLog(activity, filepath);
        PlatformLog.d("do gameLogUpload()-> end");
    }


    /**
     * All arguments are passed unchanged to UserDefinedWebviewBaseImpl, which
     * PlatformBaseWebActivity.CreateWebView then shows.
     */
    @Override
    public void callWebView(Activity activity, String title, int fullscreen_flag, int title_flag, String action, String customparams) {
        PlatformLog.d("callWebView() ->start");
        PlatformLog.d("callWebView parm   fullscreen_flag :[" + fullscreen_flag + "] title_flag = [" + title_flag + "] action = [ " + action + "] customparams = [ " + customparams + "]");

        UserDefinedWebviewBaseImpl userDefinedWebviewBase = new UserDefinedWebviewBaseImpl(activity, title, fullscreen_flag, title_flag, action, customparams);
        PlatformBaseWebActivity.CreateWebView(activity, userDefinedWebviewBase);

        PlatformLog.d("callWebView() ->finish");
    }


    /**
     * Opens the survey web view with a no-argument QuestionWebviewBaseImpl, so no title or custom
     * parameters are passed.
     */
    @Override
    public void WebInvestigation(Activity activity) {
        PlatformLog.d("WebInvestigation() ->start");
        QuestionWebviewBaseImpl questionWebviewBase = new QuestionWebviewBaseImpl();
        PlatformBaseWebActivity.CreateWebView(activity, questionWebviewBase);


        PlatformLog.d("WebInvestigation() ->finish");
    }

    /**
     * Calls the channel only when it declares doStartQRLogin(Activity, String). Otherwise the game
     * gets a FAILED QR callback at once.
     */
    @Override
    public void doStartQRLogin(Activity activity, String customParams) {
        PlatformLog.d("doStartQRLogin() -> start");

        if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "doStartQRLogin", new Object[]{activity, customParams},
                new Class[]{Activity.class, String.class})) {
            ClassUtils.invokeMethodOnExistObject(channelAccessible,
                    GAMEACCESSIMPPKGNAME, "doStartQRLogin",
                    new Object[]{activity, customParams},
                    new Class[]{Activity.class, String.class});
        } else {
            PlatformLog.d("没有渠道二维码实现,回调游戏调用失败");
            PlatformCallbackHandle.callBackQrcode(Result.FAILED, "");
        }
        PlatformLog.d("doStartQRLogin() -> finish");
    }

    /**
     * Each PGV method forwards straight to voiceAccessAble, which sdkInit sets and gameStarted
     * initializes through PGVInit.
     */
    @Override
    public void PGVLoop() {
        voiceAccessAble.PGVLoop();
    }


    @Override
    public void PGVSetMode(int nMold) {
        voiceAccessAble.PGVSetMode(nMold);
    }


    @Override
    public void PGVStartRecording() {
        voiceAccessAble.PGVStartRecording();
    }

    @Override
    public void PGVCancelRecording() {
        voiceAccessAble.PGVCancelRecording();
    }

    @Override
    public void PGVStopRecording(long expire_timestamp) {
        voiceAccessAble.PGVStopRecording(expire_timestamp);
    }

    @Override
    public void PGVStopRecordingForUpdate(String ServerAddress, long expire_timestamp) {
        voiceAccessAble.PGVStopRecordingForUpdate(ServerAddress, expire_timestamp);
    }

    @Override
    public void PGVDeleteRecordingFile(String FileID) {
        voiceAccessAble.PGVDeleteRecordingFile(FileID);
    }

    @Override
    public void PGVPlayServerRecordedFile(String ServerAddress, String FileID) {
        voiceAccessAble.PGVPlayServerRecordedFile(ServerAddress, FileID);
    }


    @Override
    public void PGVStopPlayRecordedFile() {
        voiceAccessAble.PGVStopPlayRecordedFile();
    }

    @Override
    public void PGVSetMaxMessageLength(int msTime) {
        voiceAccessAble.PGVSetMaxMessageLength(msTime);
    }

    @Override
    public void PGVDownRecordedFile(String url, String fileID) {
        voiceAccessAble.PGVDownRecordedFile(url, fileID);
    }

    @Override
    public void PGVPlayLocalRecordedFile(String fileParams) {
        voiceAccessAble.PGVPlayLocalRecordedFile(fileParams);
    }

    @Override
    public void PGVTranslateRecordedFile(String fileParams, int language) {
        voiceAccessAble.PGVTranslateRecordedFile(fileParams, language);
    }

    @Override
    public void PGVJoinNationalRoom(String team_ID, int roleType) {
        voiceAccessAble.PGVJoinNationalRoom(team_ID, roleType);

    }

    @Override
    public void PGVQuitRoom(String team_ID) {
        voiceAccessAble.PGVQuitRoom(team_ID);
    }

    @Override
    public void PGVOpenMic() {
        voiceAccessAble.PGVOpenMic();
    }

    @Override
    public void PGVCloseMic() {
        voiceAccessAble.PGVCloseMic();
    }

    @Override
    public void PGVOpenSpeaker() {
        voiceAccessAble.PGVOpenSpeaker();
    }

    @Override
    public void PGVCloseSpeaker() {
        voiceAccessAble.PGVCloseSpeaker();
    }

    @Override
    public void PGVJoinTeamRoom(String role_ID) {
        voiceAccessAble.PGVJoinTeamRoom(role_ID);

    }

    /**
     * Event ids starting with "ad_" in any case are ad events. The prefix is cut for plugins and
     * ad events, so "AD_buy" reaches them as "buy". The channel method is called only when
     * declared, and it receives the original eventID with the prefix. All other ids, including
     * null, go to MBI unchanged.
     */
    @Override
    public void PDPrintGameEvent(Activity activity, String eventID, String remark) {

        PlatformLog.i("PDPrintGameEvent ->start");
        PlatformLog.i("PDPrintGameEvent eventid:" + eventID + " remark:" + remark);
        //以ad_开头的为广告打点事件
        if (eventID != null && eventID.toLowerCase().startsWith("ad_")) {
            String eventID_final = eventID.substring(3);

            //这里处理第三方打点

            PDThirdPluginManager.getInstance().onPrintAdGameEvent(activity, eventID_final, remark);

            //这里处理adevent的逻辑
            AdeventUtils.getInstance().onPrintAdGameEvent(activity, eventID_final, remark);

            //调用渠道的处理逻辑
            if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "PDPrintGameEvent",
                    new Object[]{activity, eventID_final, remark},
                    new Class[]{Activity.class, String.class, String.class})) {
                // The reflective call needs a live channel object, so a null channel ends the
                // method here and the closing log is skipped.
                if (channelAccessible == null) {
                    PlatformLog.e("channelAccessible is null ");
                    return;
                }
                ClassUtils.invokeMethodOnExistObject(channelAccessible,
                        GAMEACCESSIMPPKGNAME, "PDPrintGameEvent",
                        new Object[]{activity, eventID, remark},
                        new Class[]{Activity.class, String.class, String.class});
            }
        } else {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), eventID, remark);
        }

        PlatformLog.i("PDPrintGameEvent ->end");
    }

    @Override
    public String getECID(Activity activity) {
        PlatformLog.d("do getECID()");
        String Ecid = InstanceCore.getConfig().getEcid();
        PlatformLog.d("ecid is :" + Ecid);
        return Ecid;
    }


    /**
     * Returns PermissionCheckUtils' answer. The callback name is passed through as is.
     */
    @Override
    public Boolean requestPermission(Activity activity, String permission, String callback) {
        Boolean res = false;
        PlatformLog.d("requestPermission() -> start");
        PlatformLog.d(String.format("permission[%s]", permission));
        res = PermissionCheckUtils.getInstance().GamecheckAndrequestPermissionWithType(activity, permission, callback);
        PlatformLog.d("res:" + res);
        PlatformLog.d("requestPermission() -> finish");
        return res;
    }

    @Override
    public Boolean checkPermission(Activity activity, String permission, String callback) {
        Boolean res = false;
        PlatformLog.d("checkPermission() -> start");
        PlatformLog.d(String.format("permission[%s]", permission));
        res = PermissionCheckUtils.getInstance().GamecheckPermissionWithType(activity, permission, callback);
        PlatformLog.d("res:" + res);
        PlatformLog.d("checkPermission() -> finish");
        return res;
    }

    @Override
    public void opencertification(Activity activity) {
        PlatformLog.d("opencertification() -> start");
        AasUtils.getInstance().opencertification();
        PlatformLog.d("opencertification() -> finish");
    }

    @Override
    public Boolean checkSystemPushFlag(Activity activity) {
        PlatformLog.d("checkSystemPushFlag() -> start");
        Boolean res = false;
        res = SystemUtils.checkSystemPushFlag(activity);
        PlatformLog.d("checkSystemPushFlag is :" + res);
        PlatformLog.d("checkSystemPushFlag() -> finish");
        return res;
    }

    /**
     * Code 0 returns the data object as JSON with SUCCESS. A non-zero code, a missing data object
     * (getJSONObject throws), a parse error or a network error all give FAILED with "". Every path
     * passes back the same key, so the game can match the answer to its request.
     */
    @Override
    public void getNoticeNodeState(Activity activity, final String key) {
        PlatformLog.d("getNoticeNodeState() -> start");
        // 获取公告节点状态
        NetworkPlatform.getInstance().requestNoticeNode(key, new OnNetworkCallBack<String, String>() {

            @Override
            public void onHandlerResult(Object[] params, HandleStatus type,
                                        String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code != 0) {
                        PlatformLog.e("code error :" + result);
                        PlatformCallbackHandle.callBackNoticeNode(Result.FAILED, "", key);
                    } else {
                        PlatformLog.d("get noticeNode success!:[" + result + "]");
                        JSONObject data = object.getJSONObject("data");
                        if (data != null) {
                            PlatformCallbackHandle.callBackNoticeNode(Result.SUCCESS, data.toString(), key);
                        } else {
                            PlatformCallbackHandle.callBackNoticeNode(Result.FAILED, "", key);
                        }
                    }
                } catch (Exception e) {
                    PlatformLog.e("getNoticeNodeState error!");
                    PlatformLog.e(e);
                    PlatformCallbackHandle.callBackNoticeNode(Result.FAILED, "", key);
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type,
                                       String result, HandleError error) {
                PlatformLog.d("get notice error ");
                PlatformCallbackHandle.callBackNoticeNode(Result.FAILED, "", key);
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });

        PlatformLog.d("getNoticeNodeState() -> end");
    }

    @Override
    public void openAppSetting(Activity activity) {
        PlatformLog.d("openAppSetting() -> start");
        SystemUtils.openAppSetting(activity);
        PlatformLog.d("openAppSetting() -> finish");
    }

    /**
     * Both offsets come from NotchScreenManager. openBBS reads them to position its web view.
     */
    @Override
    public int getHorizontalOffset(Activity activity) {
        PlatformLog.d("getHorizontalOffset() -> start");
        int offset = NotchScreenManager.getInstance().getHorizontalOffset(activity);
        PlatformLog.e("getHorizontalOffset :" + offset);
        PlatformLog.d("getHorizontalOffset() -> end");
        return offset;
    }

    @Override
    public int getVerticalOffset(Activity activity) {
        PlatformLog.d("getVerticalOffset() -> start");
        int offset = NotchScreenManager.getInstance().getVerticalOffset(activity);
        PlatformLog.e("getVerticalOffset :" + offset);
        PlatformLog.d("getVerticalOffset() -> end");
        return offset;
    }

    @Override
    public int getSignalStrength(Activity activity) {

        return SignalManagerUtils.getInstance().getSignalStrength(activity);
    }

    @Override
    public void bindPushAccountId(Activity activity, String accountId) {
        PlatformLog.d("bindPushAccountId()->start");
        PDPushServicePlugin.bindPushAccount(activity, accountId);
        PlatformLog.d("bindPushAccountId()->end");
    }

    /**
     * Sends the current game info to requestGameLimit, or a blank ChannelGameInfo if reading it
     * throws. Results are only logged. gameStarted calls it after notifying all components.
     */
    public void doCheckGameForbidden(Activity activity) {
        PlatformLog.d("doCheckGameForbidden() -> start");

        ChannelGameInfo gameInfo;

        try {
            gameInfo = InstanceCore.getGameInfo();
        } catch (Exception e1) {
            gameInfo = new ChannelGameInfo();
        }
        NetworkPlatform.getInstance().requestGameLimit(gameInfo, activity, new OnBaseCallBack() {
            @Override
            public void onSuccess(String result, int total) {
                PlatformLog.d("doCheckGameForbidden  success:" + result);
            }

            @Override
            public void onFailed(String result) {
                PlatformLog.d("doCheckGameForbidden  failed:" + result);
            }

            @Override
            public void onFinish() {
                PlatformLog.d("doCheckGameForbidden  onfinish:");
            }
        });

        PlatformLog.d("doCheckGameForbidden() -> end");
    }

    /**
     * 返回deeplink携带的参数
     */
    @Override
    public String handleDeepLinkData() {
        // Returns "" until a deep link with a query arrives. Reading does not clear it, so
        // repeated calls return the same query.
        PlatformLog.d("handleDeepLinkData()");
        return GameAccessImpl.deepLinkData;
    }

    /**
     * Code 0 passes data.andriod_key, name as spelled, to toQQJoinGroup. A non-zero code, a parse
     * error or a network error shows the join-failure toast. A missing key gives "" from
     * optString, and toQQJoinGroup then shows the same toast.
     */
    @Override
    public void joinQQGroup(final Activity activity) {

        PlatformLog.d("joinQQGroup() -> start");
        // 获取QQ群信息
        NetworkPlatform.getInstance().requestQQgroup(new OnNetworkCallBack<String, String>() {

            @Override
            public void onHandlerResult(Object[] params, HandleStatus type,
                                        String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code != 0) {
                        showErrorMsg(activity, ResourcesUtil.getString("pd_sdk_join_group_fail"));
                        PlatformLog.e("joinQQGroup code error :" + result);
                    } else {
                        PlatformLog.d("joinQQGroup success!:[" + result + "]");
                        JSONObject data = object.getJSONObject("data");
                        String andriod_key = data.optString("andriod_key");
                        toQQJoinGroup(activity, andriod_key);

                    }
                } catch (Exception e) {
                    PlatformLog.e("joinQQGroup error!");
                    showErrorMsg(activity, ResourcesUtil.getString("pd_sdk_join_group_fail"));
                    PlatformLog.e(e);
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type,
                                       String result, HandleError error) {
                PlatformLog.d("joinQQGroup error2 ");
                showErrorMsg(activity, ResourcesUtil.getString("pd_sdk_join_group_fail"));
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });

        PlatformLog.d("joinQQGroup() -> end");
    }

    // 加入QQ群
    private void toQQJoinGroup(final Activity activity, final String key) {
        // The key is appended to a fixed Uri as is, without encoding. An empty key shows the
        // failure toast. If no app handles the Intent, startActivity throws and the catch only
        // logs, with no toast.
        try {
            if (!TextUtils.isEmpty(key)) {
                Intent intent = new Intent();
                //通过群key跳转
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
                activity.startActivity(intent);
                PlatformLog.d("toQQJoinGroup() success");
            } else {
                showErrorMsg(activity, ResourcesUtil.getString("pd_sdk_join_group_fail"));
            }
        } catch (Exception e) {
            PlatformLog.d("toQQJoinGroup() error " + e.getMessage());
        }

    }

    /**
     * Runs on the UI thread. A resId of 0 falls back to the fixed text instead of calling
     * getString.
     */
    private void showErrorMsg(final Activity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "系统异常";
                if (resId != 0) {
                    msg = activity.getString(resId);
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only stores action for later openBBS calls. Nothing is opened here.
     */
    @Override
    public void initBBS(Activity activity, String action) {
        PlatformLog.d("initBBS() ->start");

        mBBS_CUSTOMPARAMS = action;

        PlatformLog.d("initBBS() ->finish");
    }

    /**
     * Computes both notch offsets, builds the BBS web view with them and the stored initBBS
     * action, then removes the live floating window after the web view is created.
     */
    @Override
    public void openBBS(Activity activity, int showDirection, String title, String customparams) {
        PlatformLog.d("openBBS() ->start");
        PlatformLog.d("openBBS parm   type :[" + title + "] data = [" + customparams + "] ");

        int horizontalOffset = getHorizontalOffset(activity);
        int verticalOffset = getVerticalOffset(activity);
        BBSWebviewBaseImpl bbsWebviewBase = new BBSWebviewBaseImpl(showDirection, title, customparams, mBBS_CUSTOMPARAMS, activity, horizontalOffset, verticalOffset);
        BBSWebActivity.CreateWebView(activity, bbsWebviewBase);
        LiveHelpManager.getHelpManager().removeLiveFlowWindowByBroadcast();
        PlatformLog.d("openBBS() ->finish");

    }

    /**
     * Returns "" when called before the config loaded, and logs that init must succeed first.
     */
    @Override
    public String getAppKey(Activity activity) {
        String appKey = "";
        if (platformConfig != null) {
            appKey = platformConfig.getAppKey();
        } else {
            PlatformLog.e("GetAppKey must call after init success");
        }
        return appKey;
    }

    /**
     * These download methods return 0, or do nothing, while hotFixAccessAble is null, that is
     * before sdkInit creates it.
     */
    @Override
    public int singleFileDownload(Activity activity, String filename) {
        PlatformLog.d("platform channel singleFileDownload() ->start");
        return hotFixAccessAble != null ? hotFixAccessAble.singleFileDownload(activity, filename) : 0;
    }

    @Override
    public void downloadFullRes(Activity activity, boolean noPrompt) {
        PlatformLog.d("platform channel downloadFullRes() ->start");
        if (hotFixAccessAble != null) hotFixAccessAble.downloadFullRes(activity, noPrompt);

        PlatformLog.d("platform channel downloadFullRes() ->end");
    }

    @Override
    public long getTotalSize(Activity activity, boolean compress) {
        //获取总资源大小
        PlatformLog.d("platform channel getTotalSize() ->start");
        return hotFixAccessAble != null ? hotFixAccessAble.getTotalSize(activity, compress) : 0;
    }

    @Override
    public long getCurrentDlSize(Activity activity) {
        //获取已下载的大小
        PlatformLog.d("platform channel getCurrentDlSize() ->start");
        return hotFixAccessAble != null ? hotFixAccessAble.getCurrentDlSize(activity) : 0;
    }

    @Override
    public void openDownload(Activity activity) {
        PlatformLog.d("platform channel openDownload() ->start");
        if (hotFixAccessAble != null) hotFixAccessAble.openDownload(activity);
        PlatformLog.d("platform channel openDownload() ->end");
    }

    @Override
    public void closeDownload(Activity activity) {
        PlatformLog.d("platform channel closeDownload() ->start");
        if (hotFixAccessAble != null) hotFixAccessAble.closeDownload(activity);
        PlatformLog.d("platform channel closeDownload() ->end");
    }

    @Override
    public int getDownloadStatus(Activity activity) {
        PlatformLog.d("platform channel getDownloadStatus() ->start");
        int res = 0;
        if (hotFixAccessAble != null) res = hotFixAccessAble.getDownloadStatus(activity);
        PlatformLog.d("platform channel getDownloadStatus() ->end");
        return res;
    }

    @Override
    public void uploadImagePath(Activity activity) {
        PlatformLog.d(" uploadImagePath()-> start");
        PDThirdPluginManager.getInstance().uploadImagePath(activity);
        PlatformLog.d(" uploadImagePath()-> end");
    }

    // 拉取表情
    @Override
    public void openStickFaceWebView(Activity activity) {
        // Only code 0 passes the full response to StickFaceUtils.handleJsonList. Any other code is
        // ignored silently, and parse errors and network errors are only logged.
        PlatformLog.d("openStickFaceWebView() -> start");
        NetworkPlatform.getInstance().requestStickFace(new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus type, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    PlatformLog.d("openStickFaceWebView()---" + result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        StickFaceUtils.getInstance().handleJsonList(activity, result);
                    }
                } catch (Exception e) {
                    PlatformLog.e("requestStickFace error!");
                    PlatformLog.e(e);
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus type, String result, HandleError error) {
                PlatformLog.d("requestStickFace error errormessage: " + error.getErrorMessage());
                PlatformLog.d("requestStickFace error errorCode: " + error.getErrorCode());
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus type) {

            }
        });

        PlatformLog.d("openStickFaceWebView() -> end");
    }


    /**
     * Synchronous form. Plugins answer through the return value, while getHtpTokenAsync answers
     * through their own callbacks.
     */
    @Override
    public String getHtpToken(Activity activity) {
        PlatformLog.d(" getHtpToken()-> start");
        return PDThirdPluginManager.getInstance().getHtpToken(activity);
    }

    @Override
    public void getHtpTokenAsync(Activity activity) {
        PlatformLog.d(" getHtpTokenAsync()-> start");
        PDThirdPluginManager.getInstance().getHtpTokenAsync(activity);
        PlatformLog.d(" getHtpTokenAsync()-> end");
    }

    /**
     * 显示/隐藏加载页面
     *
     * @param activity
     * @param isShow
     */
    @Override
    public void showLoadingUI(Activity activity, boolean isShow) {
        // The dialog is built once, with the activity of the first call and a fixed message. Later
        // calls reuse it and ignore their activity argument. isShow switches between showLoading
        // and dismissLoading.
        PlatformLog.d(" showLoadingUI()-> start");
        if (mLoadingDialog == null) {
            mLoadingDialog = new PlatformLoadingDialog(activity, ResourcesUtil.getStyle("PlatformCustomProgressDialog"));
            mLoadingDialog.setMessage("加载中...");
        }
        if (isShow) {
            mLoadingDialog.showLoading();
        } else {
            mLoadingDialog.dismissLoading();
        }

    }


    /**
     * 显示确认下载连网确认框
     *
     * @param activity
     */
    @Override
    public void confirmDownloadFullRes(final Activity activity) {
        PlatformLog.d(" confirmDownloadFullRes()-> start");
        // Dialog and listener are created once. Confirm reports SUCCESS and cancel reports CANCEL
        // through callBackConfirmDownloadFullRes, and every later show reuses the same listener.
        if (mDownloadFullResDialog == null) {
            mDownloadFullResDialog = new PlatformConfirmDownLoadFullResDialog(activity, ResourcesUtil.getStyle("PlatformCommonDialog"));
            mDownloadFullResDialog.setDialogSelectListener(new PlatformConfirmDownLoadFullResDialog.ConfirmDownLoadFullResListener() {
                @Override
                public void onConfirm() {
                    PlatformLog.d(" confirmDownloadFullRes() 确认");
                    PlatformCallbackHandle.callBackConfirmDownloadFullRes(Result.SUCCESS);
                }

                @Override
                public void onCancel() {
                    PlatformLog.d(" confirmDownloadFullRes() 取消");
                    PlatformCallbackHandle.callBackConfirmDownloadFullRes(Result.CANCEL);
                }
            });
        }
        mDownloadFullResDialog.showDialog();

    }

    @Override
    public void openDownloadFullResUI(Activity activity, boolean isShow) {
        PlatformLog.d(" openDownloadFullResUI()-> start");
        PlatformLog.d(" openDownloadFullResUI() isShow:" + isShow);
        if (isShow) {
            // The action object is created on the first show and reused. Hiding calls handleExit
            // only if it exists. Progress updates before the first show do nothing.
            if (mDownLoadFullResUIAction == null) {
                mDownLoadFullResUIAction = new DownFullResWebviewBaseImpl(activity, "", 1, 1, "fulldownload", "");
            }
            PlatformBaseWebActivity.CreateWebView(activity, mDownLoadFullResUIAction);
        } else {
            if (mDownLoadFullResUIAction != null) {
                mDownLoadFullResUIAction.handleExit();
            }
        }

    }

    @Override
    public void updateDownloadFullResProgress(Activity activity, String downloadInfo) {
        PlatformLog.d(" updateDownloadFullResProgress()-> start");
        PlatformLog.d(" updateDownloadFullResProgress() downloadInfo:" + downloadInfo);
        if (mDownLoadFullResUIAction != null) {
            mDownLoadFullResUIAction.updateDownloadFullResProgress(downloadInfo);
        }

    }

    /**
     * The message is Base64-encoded from its platform-default-charset bytes with NO_WRAP before
     * sending. For example, "hi" becomes "aGk=". Code 0 with data gives SUCCESS with the data
     * JSON. Every other outcome gives FAILED with "", and a null messageText is caught by the
     * Throwable handler.
     */
    @Override
    public void CheckChatText(String messageText, String messageChannel, String messageDst, String ext) {
        PlatformLog.d("CheckChatText messageText:" + messageText + ",messageChannel:" + messageChannel + ",messageDst:" + messageDst + ",ext:" + ext);

        try {
            String newMessageText = Base64.encodeToString(messageText.getBytes(), Base64.NO_WRAP);
            NetworkPlatform.getInstance().requestChatMonitor(newMessageText, messageChannel, messageDst, ext, new OnNetworkCallBack<String, String>() {

                @Override
                public void onHandlerResult(Object[] params, HandleStatus type,
                                            String result) {
                    try {
                        PlatformLog.d("requestChatMonitor:" + result);
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        if (code == 0) {

                            JSONObject data = object.getJSONObject("data");
                            if (data == null) {
                                PlatformCallbackHandle.callbackCheckChatText(Result.FAILED, "");
                            } else {
                                PlatformCallbackHandle.callbackCheckChatText(Result.SUCCESS, data.toString());
                            }
                        } else {
                            PlatformCallbackHandle.callbackCheckChatText(Result.FAILED, "");
                        }
                    } catch (Exception e) {
                        PlatformCallbackHandle.callbackCheckChatText(Result.FAILED, "");
                    }

                }

                @Override
                public void onHandlerError(Object[] params, HandleStatus type,
                                           String result, HandleError error) {
                    PlatformLog.d("requestChatMonitor error2:" + error.getErrorMessage());
                    PlatformCallbackHandle.callbackCheckChatText(Result.FAILED, "");
                }

                @Override
                public void onHandlerFinish(Object[] params, HandleStatus type) {

                }
            });
        } catch (Throwable e) {
            PlatformCallbackHandle.callbackCheckChatText(Result.FAILED, "");
            e.printStackTrace();
        }

    }


    @Override
    public void callStoreReview(Activity activity) {
        // 渠道未实现时输出日志
        if (ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "callStoreReview",
                new Object[]{activity}, Activity.class)) {
            // The channel is called only when it declares callStoreReview(Activity). Otherwise
            // only an error is logged, and the game gets no callback.
            ClassUtils.invokeMethodOnExistObject(channelAccessible,
                    GAMEACCESSIMPPKGNAME, "callStoreReview",
                    new Object[]{activity}, Activity.class);
        } else {
            PlatformLog.e("callStoreReview渠道没有实现callStoreReview");
        }
    }

}
