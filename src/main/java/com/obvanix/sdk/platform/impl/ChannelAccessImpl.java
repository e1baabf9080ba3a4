/*
 * Adapts the UCGameSdk to the ChannelAccessible and ZlAasInter contracts. init reads the game id
 * from channel parameters, builds ParamInfo and SDKParams, and starts the SDK on the UI thread;
 * the anonymous SDKEventReceiver mUCreceiver turns the SDK's asynchronous init, login, logout,
 * exit and order events into PlatformCallbackHandle callbacks. init must run before the other
 * SDK-facing methods because it sets mActivity, mContext, mPlatformConfig and myUCGameSdk, which
 * they all read. Role data goes to the SDK from gameStarted and from the "RoleLevelUp" extension
 * event, and role creation times are kept per role id in the "UC_CREATE_TIME" shared-preferences
 * file so later level-up reports can include them. Real-name data is read from AASInnercontants
 * static fields, and a pending certification callback is completed by updateAASInfo.
 */
package com.obvanix.sdk.platform.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.interfaces.QrcodeCallback;
import com.obvanix.sdk.channel.platform.interfaces.ZlAasInter;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.plugin.qrcode.QrcodeAccessImpl;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class ChannelAccessImpl implements ChannelAccessible, ZlAasInter {

    /**
     * Set by init to the same activity as mContext; used as the host for every SDK call and for
     * UI-thread posting.
     */
    private Activity mActivity;
    private UCGameSdk myUCGameSdk;
    private ChannelGameInfo mGameInfo;
    private Context mContext;
    private GoodsItem mgoodsItem;
    /**
     * Order id from the most recent pay call; the order event handlers in mUCreceiver log this
     * value, so it always refers to the latest payment started.
     */
    private String morderID;

    /**
     * Game id parsed from the "uc_game_id" channel parameter; a missing or non-numeric value makes
     * init report FAILED and stop.
     */
    private int mGid;
    private Boolean isDebug = false;//UC是否是调试模式
    private String Tag = "UC_SDK";
    /**
     * Data URI string of the launching intent, passed to initSdk as "pullup_info"; null when there
     * is no intent or no data.
     */
    private String pullupInfo;
    private PlatformConfig mPlatformConfig;
    private static boolean ucPay_canpay_falag = true;
    private boolean islogin = false;
    public boolean mRepeatCreate = false;

    @Override
    public void init(Activity activity, PlatformConfig aPlatformConfig) {
        // Config and activity are stored before parsing so they are set even when init fails
        // early.
        mPlatformConfig = aPlatformConfig;
        mContext = activity;
        mActivity = activity;

        try {
            //UC的gid，得到配置的字符类型值后，转为int
            mGid = Integer.parseInt(PlatformConfig.getChannelParam("uc_game_id"));
            isDebug = false;//UC默认调试关闭
        } catch (Exception e) {
            Log.e(Tag, "init para error");
            PlatformCallbackHandle.callBackInit(Result.FAILED);
            // Returning here skips ucSdkInit, so myUCGameSdk stays unset and no receiver is
            // registered.
            return;
        }
        // 获取启动时附带的Scheme信息

        pullupInfo = getPullupInfo(mActivity.getIntent());
        // pullupInfo has to be read before ucSdkInit because the posted runnable puts it into the
        // SDK parameters.
        ucSdkInit();
    }


    private String getPullupInfo(Intent intent) {
        // Returns null for a null intent, otherwise the intent's data string, which may itself be
        // null.
        return intent == null ? null : intent.getDataString();
    }

    @Override
    public void login(Activity activity, boolean autologinflag) {
        ucSdkLogin();

    }

    @Override
    public void logout(Activity activity) {
        ucSdkLogout();
    }

    @Override
    public void exit(Activity activity) {
        ucSdkExit();
    }

    private void ucSdkExit() {
        try {
            // The exit outcome is not returned here; it arrives as event 15 (onExit) or 16
            // (onExitCanceled) on mUCreceiver. Exceptions are only printed.
            myUCGameSdk.exit(mActivity, new SDKParams());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void ucSdkLogout() {
        try {
            // The result comes back through onLogoutSucc or onLogoutFailed; exceptions here are
            // printed and no callback is sent.
            myUCGameSdk.logout(mActivity, new SDKParams());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ucSdkInit() {
        // The receiver is registered before initSdk runs so the init success and failure events
        // are caught.
        myUCGameSdk = UCGameSdk.defaultSdk();

        // 注册全局事件监听
        myUCGameSdk.registerSDKEventReceiver(mUCreceiver);

        // Init runs on the UI thread; success is reported later by onInitSucc, failure by
        // onInitFailed or by the catch blocks below.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ParamInfo gpi = new ParamInfo();

                    gpi.setCpId(0);
                    gpi.setGameId(mGid);
                    gpi.setServerId(0);

                    gpi.setEnableUserChange(false);

                    //是否是横竖屏
                    if(mPlatformConfig.isLandscape()){
                        gpi.setOrientation(UCOrientation.LANDSCAPE);
                    }else {
                        gpi.setOrientation(UCOrientation.PORTRAIT);
                    }

                    // 将参数封装成SDKParams对象
                    SDKParams sdkParams = new SDKParams();
                    sdkParams.put("gameParams", gpi);
                    sdkParams.put("pullup_info", pullupInfo);
                    sdkParams.put("debugMode", isDebug);
                    myUCGameSdk.initSdk(mActivity, sdkParams);

                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    PlatformLog.e("uc init not get activity!");
                    PlatformCallbackHandle.callBackInit(Result.FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformLog.e("uc init error ,check for error!");
                    PlatformCallbackHandle.callBackInit(Result.FAILED);
                }
            }
        });


    }

    private void ucSdkLogin() {
        //ucsdk jar登录
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    UCGameSdk.defaultSdk().login(mActivity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public void gameStarted(Activity activity, ChannelGameInfo ChannelGameInfo) {
        // The info is kept even when validation fails, because pay later reads the game uid from
        // mGameInfo.
        mGameInfo = ChannelGameInfo;
        // Role id, role name, level and server id must all be non-empty; otherwise nothing is
        // submitted or saved.
        if (TextUtils.isEmpty(mGameInfo.getRoleId()) || TextUtils.isEmpty(mGameInfo.getGameName())
                || TextUtils.isEmpty(mGameInfo.getRoleLevel()) || TextUtils.isEmpty(mGameInfo.getServerId())) {
            Log.d(Tag, "uc upload data is error :" + mGameInfo.toString());
            return;

        }

        try {
            SDKParams params = new SDKParams();
            params.put("roleId", mGameInfo.getRoleId());//角色ID
            params.put("roleName", mGameInfo.getGameName());//角色名称
            // The level must be numeric: "12" becomes 12L, while "Lv12" throws, and the catch
            // block then skips both the save and the submission.
            params.put("roleLevel", Long.parseLong(mGameInfo.getRoleLevel()));//角色等级
            params.put("roleCTime", mGameInfo.getRolecreatetime());//角色创建时间
            params.put("zoneId", mGameInfo.getServerId());//服务器ID
            params.put("zoneName", mGameInfo.getServerName());//服务器名称
            // The creation time is saved before submission so a later "RoleLevelUp" can send it; a
            // value of 0 is not stored.
            setRoleCTTimeInSP(mGameInfo.getRoleId(), mGameInfo.getRolecreatetime());
            myUCGameSdk.submitRoleData(mActivity, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void pay(Activity activity, String orderID, GoodsItem goodsItem) {


        // orderID must hold exactly three comma-separated parts: order id, notify URL and sign.
        // For example "A1,,s9" gives ["A1", "", "s9"] with an empty URL, while "A1,url," gives
        // only two parts because split drops trailing empty strings, so payment stops.
        String[] values = orderID.split(",");
        if(values.length!=3){
            PlatformLog.e("orderID 里面拼写错误,停止支付");
            return;
        }
        morderID = values[0];
        String sign = values[2];

        String PayCallBack_url = values[1];
        mgoodsItem = goodsItem;

        SDKParams sdkPayParams = new SDKParams();
        PlatformLog.d("AccountId:mGameInfo.getGameUid()---"+mGameInfo.getGameUid());
        // Uses mGameInfo from gameStarted, so gameStarted has to be called before pay.
        String AccountId = getOpenIdByUserId(mGameInfo.getGameUid());

        // Cuts the account id at the first "PDSEP" marker, for example "abcPDSEPx" becomes "abc".
        if(AccountId.indexOf("PDSEP")!=-1){
        	PlatformLog.e("发送账号后缀带有特殊字符,截取");
        	AccountId = AccountId.substring(0, AccountId.indexOf("PDSEP"));
        }

        PlatformLog.e("创建UC支付前的accountID："+AccountId);

        // The same internal order id is sent as both callbackInfo and cpOrderId.
        sdkPayParams.put("callbackInfo", morderID);
        // Price is rounded half-up to two decimals, so 6 becomes "6.00" and 9.999 becomes "10.00".
        sdkPayParams.put("amount", new BigDecimal(mgoodsItem.getGoodsPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        sdkPayParams.put("cpOrderId", morderID);
        // notifyUrl is added only when the middle part of orderID is non-empty.
        if (!TextUtils.isEmpty(PayCallBack_url)) {
            sdkPayParams.put("notifyUrl", PayCallBack_url);
        }
        sdkPayParams.put("accountId", AccountId);
        //签名方式为MD5
        sdkPayParams.put("signType", "MD5");
        //订单串中携带的签名结果
        sdkPayParams.put("sign", sign);

        try {
            PlatformLog.d("do  sdk ailipay  start");
            PlatformLog.d("do  sdk ailipay  start sdkPayParams:" + sdkPayParams.toString());
            // The payment outcome is not reported to the game from here; a thrown exception is
            // only logged.
            myUCGameSdk.pay(mActivity, sdkPayParams);
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("调用UC支付接口,支付失败");
        }

    }

    /**
     * Drops a prefix whose length depends on the first character: 14 characters after a leading
     * '8', 15 after a leading '9', otherwise 12. For example '8' followed by 13 characters and
     * then "u42" gives "u42". A shorter string throws StringIndexOutOfBoundsException and a null
     * argument throws NullPointerException.
     */
    public static String getOpenIdByUserId(String openId){
		if (openId.startsWith("8")) {
			return openId.substring(14);
		} else if (openId.startsWith("9")) {
			return openId.substring(15);
		}
		return openId.substring(12);
	}

    @Override
    public boolean payHistory(Activity activity) {
        return false;
    }

    @Override
    public void zdcCenter(Activity activity) {
    }

    @Override
    public void userCenter(Activity activity) {
    }

    @Override
    public void serviceCenter(Activity activity) {

    }

    @Override
    public void switchUser(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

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
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        // Undoes the registration made in ucSdkInit so the receiver stops getting SDK events.
        myUCGameSdk.unregisterSDKEventReceiver(mUCreceiver);
    }

    @Override
    public void floatWindow(Activity activity, boolean bDisplay, int uiX, int uiY) {
    }

    @Override
    public void extCommonAPI(Activity activity, Bundle bParams) {
    }

    @Override
    public void resourceClear(Activity activity) {
    }

    @Override
    public boolean apiAvailable(int apiType) {
        // Only types 0, 11, 13 and 14 report true; every other value, including 10 and 12, gives
        // false.
        switch (apiType) {
            case 0:
            case 11:
            case 13:
            case 14:

                return true;

            case 10:
                return false;

            case 12:
                return false;
            default:
                break;
        }

        return false;
    }

    private SDKEventReceiver mUCreceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // Init success is posted to the UI thread, while onInitFailed calls back on whatever
            // thread delivers the event.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlatformCallbackHandle.callBackInit(Result.SUCCESS);
                }
            });


        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {

            PlatformCallbackHandle.callBackInit(Result.FAILED);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            
        	// Records game event "6" through MBI before the login result is passed on.
        	MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "6",  "" );
        	
            String channelId = mPlatformConfig.getChannelId();
            Bundle b = new Bundle();
            b.putString("userip", mPlatformConfig.getIp());
            b.putString("deviceid", mPlatformConfig.getDeviceId());
            // The SDK session id is sent as both token and oid.
            b.putString("token", sid);
            b.putString("oid", sid);
            // "1" only when the config debug mode equals 1; any other value gives "0".
            b.putString("isdebug", mPlatformConfig.getDebugMode() == 1 ? "1" : "0");
            b.putString("channel_id", channelId);//渠道号


            b.putString("opcode", "10001");
            PlatformCallbackHandle.callBackLogin(Result.SUCCESS, b);

        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {

            // Failure carries an empty Bundle, with none of the keys the success path sets.
            PlatformCallbackHandle.callBackLogin(Result.FAILED, new Bundle());
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            PlatformCallbackHandle.callBackLogout(Result.SUCCESS);
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {


            PlatformCallbackHandle.callBackLogout(Result.FAILED);
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {

            // A confirmed exit finishes the activity and kills the process, so the game gets no
            // exit callback; only a cancel is reported.
            mActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());

        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            PlatformCallbackHandle.callBackExit(Result.CANCEL);
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {


            // A null order is ignored.
            if (order == null) {
                return;
            }

            // 3rd pay info
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", order.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", order.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", order.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", order.getPayWayName()));
            sb.append(String.format("'PDorderID':'%s'", morderID));

            PlatformLog.d("onPayUserExit PD order is :" + morderID);

            // Logs event "205" with morderID, which holds the id from the latest pay call and not
            // one read from order.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "205",  morderID );
            
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {

            if (order == null) {
                return;
            }

            // 3rd pay info
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", order.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", order.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", order.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", order.getPayWayName()));
            sb.append(String.format("'PDorderID':'%s'", morderID));

            PlatformLog.d("onCreateOrderSucc PD order is :" + morderID);
            // Logs event "204" with the internal order id saved by pay.
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "204",  morderID );
            
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            PlatformLog.d("onAccountSwitchRequest:" + msg);
            // An account-switch request is reported to the game as a successful logout.
            PlatformCallbackHandle.callBackLogout(Result.SUCCESS);

        }

    };


    //和游戏融合，处理游戏生命周期事件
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
    public String doSetExtData(Activity activity, String data, String type) {
        Log.d("uc", type + "data :" + data);
        // "CreateRole" only stores the creation time, "RoleLevelUp" submits role data, and other
        // types do nothing; the method always returns "".
        switch (type) {
            case "CreateRole":
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws when a key is absent, so a payload missing any of these
                    // five fields skips the whole case.
                    String roleId = object.getString("RoleId");
                    String roleLevel = object.getString("RoleLevel");
                    String serviceAreaID = object.getString("ServerId");
                    String roleName = object.getString("RoleName");
                    String serviceAreaName = object.getString("ServerName");
                    // RoleCreateTime is optional; when it is present but 0, setRoleCTTimeInSP
                    // ignores it.
                    if (object.has("RoleCreateTime")) {
                    	
                        Long RoleCreateTime = object.getLong("RoleCreateTime");
                        setRoleCTTimeInSP(roleId, RoleCreateTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Tag, "拓展数据解析错误");
                }
                break;
            case "RoleLevelUp":
                try {
                    JSONObject object = new JSONObject(data);
                    String roleId = object.getString("RoleId");
                    String roleLevel = object.getString("RoleLevel");
                    String serviceAreaID = object.getString("ServerId");
                    String roleName = object.getString("RoleName");
                    String serviceAreaName = object.getString("ServerName");


                    // A result of 0 means no creation time was ever stored for this role, for
                    // example when gameStarted or "CreateRole" never supplied one.
                    Long CtTime = getRoleCTTimeInSP(roleId);

                    if (CtTime == 0) {
                        PlatformLog.e("roleID： " + roleId + "创建时间sp中为空，不上传这条数据");
                        // Leaves the switch without submitting, so level-ups for roles without a
                        // stored creation time are not reported.
                        break;
                    }
                    SDKParams params = new SDKParams();
                    params.put("roleId", roleId);//角色ID
                    params.put("roleName", roleName);//角色名称
                    // A non-numeric level throws here, and the catch block skips submission.
                    params.put("roleLevel", Long.parseLong(roleLevel));//角色等级
                    params.put("roleCTime", getRoleCTTimeInSP(roleId));//角色创建时间
                    params.put("zoneId", serviceAreaID);//服务器ID
                    params.put("zoneName", serviceAreaName);//服务器名称
                    myUCGameSdk.submitRoleData(mActivity, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(Tag, "拓展数据解析错误");
                }
                break;


            default:
                break;
        }
        return "";
    }

    //当前时间，单位秒
    private Long getNowTime() {

        Calendar calendar = Calendar.getInstance();
        // Whole seconds since the epoch; milliseconds are truncated, so 5,999 ms gives 5.
        return calendar.getTimeInMillis() / 1000;
    }

    private void setRoleCTTimeInSP(String RoleId, Long CreateTime) {
        String filename = "UC_CREATE_TIME";
        // Zero is never stored, so 0 can stay the "unknown" value that getRoleCTTimeInSP returns.
        if (CreateTime.equals(0L)) {

            return;
        }
        // Reads every stored entry, adds or replaces this role's time, and writes all entries
        // back.
        Map<String, Object> spmap = getSP(mContext, filename);
        spmap.put(RoleId, CreateTime);
        saveSP(mContext, filename, spmap);
    }

    private Long getRoleCTTimeInSP(String RoleId) {
        String filename = "UC_CREATE_TIME";
        Map<String, Object> spmap = getSP(mContext, filename);
        if (!spmap.containsKey(RoleId)) {

            // An absent role gives 0, which the level-up path treats as missing.
            return 0L;
        }
        // Values are written by saveSP with putLong, so the cast holds for entries this class
        // stores.
        return (Long) spmap.get(RoleId);
    }

    /**
     * @return 保存一组信息
     */
    private static boolean saveSP(Context context, String fileName, Map<String, Object> map) {
        // Private-mode preferences file named by fileName, created empty on first use.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes each entry by its runtime type; values of any other type are skipped. Keys not in
        // map stay in the file because nothing is cleared.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object o = entry.getValue();
            if (o instanceof Integer) {
                editor.putInt(entry.getKey(), ((Integer) o).intValue());
            } else if (o instanceof Float) {
                editor.putFloat(entry.getKey(), ((Float) o).floatValue());
            } else if (o instanceof Long) {
                editor.putLong(entry.getKey(), ((Long) o).longValue());
            } else if (o instanceof Boolean) {
                editor.putBoolean(entry.getKey(), ((Boolean) o).booleanValue());
            } else if (o instanceof String) {
                editor.putString(entry.getKey(), ((String) o));
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * @return 读取SP文件中的全部数据
     */
    private static Map<String, Object> getSP(Context context, String fileName) {
        // Returns every entry of the file, or an empty map for a new file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);

        Map<String, Object> result = (Map<String, Object>) sharedPreferences.getAll();
        return result;
    }
    /** 等待实名认证结果的回调（实名页面通过 updateAASInfo 回报） */
    private AssCertificationCallback mAasCertificationCallback;

    /** 防沉迷参数：登录时服务器返回的实名信息（AASInnercontants） */
    @Override
    public Bundle getAASinfo() {
        Bundle bundle = new Bundle();
        // isRealName, regDateTime and isAdUser are parsed from strings, and any value that fails
        // to parse, including null, becomes 0.
        bundle.putInt("isRealName", toInt(AASInnercontants.isRealName));
        // idcard is added only when non-empty; certificate is copied as is, and a null idToken is
        // sent as "".
        if (!TextUtils.isEmpty(AASInnercontants.idcard)) {
            bundle.putString("idcard", AASInnercontants.idcard);
        }
        bundle.putLong("regDateTime", toLong(AASInnercontants.regDateTime));
        bundle.putInt("isAdUser", toInt(AASInnercontants.isAdUser));
        bundle.putString("certificate", AASInnercontants.certificate);
        bundle.putString("id_token", AASInnercontants.idToken == null ? "" : AASInnercontants.idToken);
        return bundle;
    }

    /** 实名认证：结果由实名页面（onRnaSuccess -> AasUtils.updateAASInfoData）回报到 updateAASInfo */
    @Override
    public void opencertification(Activity con, AssCertificationCallback callback) {
        // Only stores the callback; it completes when updateAASInfo is called. A second call
        // replaces the earlier callback, which then never fires.
        mAasCertificationCallback = callback;
    }

    @Override
    public void openchangecertification(Activity con, AssCertificationCallback callback) {
        // Shares the pending-callback slot with opencertification.
        mAasCertificationCallback = callback;
    }

    /** 实名页面认证成功：记下新的实名信息，回调等待中的实名认证 */
    public void updateAASInfo(String idcard, String idToken) {
        // Updates the shared static fields so later getAASinfo calls return the new card, token
        // and real-name flag "1".
        AASInnercontants.idcard = idcard;
        AASInnercontants.idToken = idToken;
        AASInnercontants.isRealName = "1";
        AssCertificationCallback callback = mAasCertificationCallback;
        // The slot is cleared before the callback runs, so a repeated updateAASInfo does not
        // notify the same caller twice.
        mAasCertificationCallback = null;
        if (callback != null) {
            callback.onSuccess("实名认证成功", 0);
        }
    }

    private static int toInt(String value) {
        try {
            // Any parse failure, including a null value, yields 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long toLong(String value) {
        try {
            // Any parse failure, including a null value, yields 0L.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 扫码登录：扫码插件的结果回调给游戏 */
    public void doStartQRLogin(Activity activity, String customParams) {
        // A scan result is forwarded as SUCCESS with the scanned text; a cancel sends CANCEL with
        // an empty string.
        QrcodeAccessImpl.callQrcodeReader(activity, new QrcodeCallback() {
            @Override
            public void onSuccess(String result, int code) {
                PlatformCallbackHandle.callBackQrcode(Result.SUCCESS, result);
            }

            @Override
            public void onCancel(String msg, int code) {
                PlatformCallbackHandle.callBackQrcode(Result.CANCEL, "");
            }
        });
    }
}
