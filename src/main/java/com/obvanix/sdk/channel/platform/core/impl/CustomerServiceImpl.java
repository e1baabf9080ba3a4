/*
 * Opens an in-app customer-service chat over the IM SDK. callCustomerService gathers game, role
 * and device data from InstanceCore, signs it and posts it to the platform server, whose reply
 * supplies an IM account, a login ticket and the agent's account. If the SDK is already logged in
 * as that account, the chat opens at once; otherwise loginIM logs in through TUIKit and the shared
 * myTimCallBack opens the chat on success. init sets up TUIKit and an IM start hook. The message
 * listener, attached between onResume and onPause, raises Contants.IM_NEEDSHOW_FLAG, which makes
 * that hook reopen the chat.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.timchat.model.Contants;
import com.tencent.qcloud.ui.ChatActivity;
import com.tencent.qcloud.ui.IMCallbackHandle;
import com.tencent.qcloud.ui.ImGetResources;
import com.tencent.qcloud.ui.OnHandleImCallback;
import com.tencent.qcloud.ui.helper.ConfigHelper;
import com.tencent.qcloud.ui.helper.ContextHelper;
import com.tencent.qcloud.ui.tim.uikit.TUIKit;
import com.tencent.qcloud.ui.tim.uikit.base.IUIKitCallBack;
import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.CustomServiceWebviewBaseImpl;
import com.obvanix.sdk.channel.platform.interfaces.CustomerServiceApi;
import com.obvanix.sdk.channel.platform.network.NetworkPlatform;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.SignUtils;
import com.obvanix.sdk.channel.platform.tools.SystemUtils;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class CustomerServiceImpl implements CustomerServiceApi {

    /**
     * Sent as the "platform" field of the login request.
     */
    private final int PLATFORM_ANDROID_TYPE = 2;
    /**
     * Values of the "code" field in the server reply, handled in callCustomerService; every code
     * except RES_SUCCESS only shows a toast.
     */
    private final static int RES_SUCCESS = 0;      //成功
    private final static int RES_CREATEIM_FAIL = 1;      //创建IM失败
    private final static int RES_CREATE_CS_FAIL = 2;      //创建客服失败
    private final static int RES_IM_USERNUM_LIT = 3;      //IM用户超限
    private final static int RES_NEED_PARAM = -1;      //缺少参数
    private final static int RES_SIGN_ERROR = 5;      //签名错误
    /**
     * Key of the channel parameter parsed as the integer app id for TUIKit.init.
     */
    private static final String TECENTIM_SDK_APPID = "tecentim_sdk_appid";
    private static final String TECENTIM_ACCOUNT_TYPE = "tecentim_account_type";

    /**
     * Built once in the constructor, so the instance removed in onPause is the same one added in
     * onResume.
     */
    private TIMMessageListener myMessageListener ;
    private Context mContext;
    /**
     * Filled from a successful server reply: uid and token are the IM login credentials, and
     * kefuuid is the peer the chat opens with.
     */
    private String uid;
    private String token;
    private String kefuuid;

    /**
     * Shared IM login callback; onSuccess reads mContext and kefuuid when it fires, so it uses the
     * values set by the latest callCustomerService.
     */
    private TIMCallBack myTimCallBack;
    private Activity mActivity;
    private OnHandleImCallback onHandleImCallback;
    public static final int PDSDK_IM_VERSION = 2;  //如果是1为IM老版本，2为IM新版本

    /**
     * Stays null until InstanceCore is found to declare pd_im_usertype, and then keeps the last
     * value read across calls.
     */
    private String userType;

    public CustomerServiceImpl() {
        super();
        myTimCallBack= new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                PlatformLog.d("TIMCallBack error ! res is " + s);
            }

            @Override
            public void onSuccess() {
                PlatformLog.d("TIMCallBack  onSuccess ,start chating !");
                // Opens a one-to-one conversation with the agent account taken from the server
                // reply.
                ChatActivity.navToChat(mContext, kefuuid, TIMConversationType.C2C);
            }
        };
        myMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // Only text elements are checked; any text that lacks the "#SYSTEM?:#" marker
                // counts as a real message and sets the flag that init's IM start hook later
                // consumes.
                for (TIMMessage msg : list) {
                    for (int i = 0; i < msg.getElementCount(); ++i) {
                        TIMElem elem = msg.getElement(i);

                        TIMElemType in = elem.getType();
                        if (in == TIMElemType.Text) {
                            TIMTextElem textElem = (TIMTextElem) elem;
                            if (!textElem.getText().contains("#SYSTEM?:#")) {
                                PlatformLog.d("im get a message");
                                Contants.IM_NEEDSHOW_FLAG = true;
                            }
                        }
                    }
                }
                // Returns false so the messages are not consumed here and other registered
                // listeners still receive them.
                return false;
            }
        };
    }

    @Override
    public void init(Activity activity, PlatformConfig platformConfig) {
        mContext = activity;
        // The IM UI helpers read this static context, so init must run before the chat screens are
        // used.
        ContextHelper.mContext = mContext;
        ImGetResources.init(mContext);
        // TUIKit is initialised only in the main process; other processes of the app skip IM
        // setup.
        if(SessionWrapper.isMainProcess(mContext)){
            initLoginBusiness();
        }
        onHandleImCallback = new OnHandleImCallback() {
            @Override
            public void CallbackImStart(String result) {
                // Reopens customer service only when a message arrived since the last time, then
                // clears the flag so one message triggers at most one reopen; the activity used is
                // the one passed to init.
                if(Contants.IM_NEEDSHOW_FLAG){
                    callCustomerService(activity);
                    Contants.IM_NEEDSHOW_FLAG = false;
                }
            }

        };
        IMCallbackHandle.setCallback(onHandleImCallback);
    }

    private void initLoginBusiness(){
        int sdk_appid;
        try {
            // A missing or non-numeric parameter throws here (Integer.parseInt rejects null), and
            // TUIKit is then never initialised.
            sdk_appid = Integer.parseInt(PlatformConfig.getChannelParam(TECENTIM_SDK_APPID));
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.d("initLoginBusiness failed ,check param");
            return;
        }

        TUIKit.init(mContext.getApplicationContext(), sdk_appid, new ConfigHelper().getConfigs());
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void logout(Activity activity) {
        // Asynchronous; both outcomes are only logged, and nothing waits for the logout to finish.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                PlatformLog.d("txim logout failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                PlatformLog.d("txim logout onSuccess ");
            }
        });
    }

    @Override
    public void switchUser(Activity activity) {
        // Switching user only ends the IM session; the next callCustomerService logs in again with
        // the new account.
        logout(activity);
    }


    @Override
    public void callCustomerService(final Activity activity) {
        // Both fields are replaced on every call; the network callback and myTimCallBack use them
        // later for toasts and navigation.
        mContext = activity;
        mActivity = activity;
        ChannelGameInfo mGameInifo;
        PlatformConfig platformConfig;
        // Any failure reading InstanceCore aborts the call before a request is sent.
        try {
            mGameInifo = InstanceCore.getGameInfo();
            platformConfig = InstanceCore.getConfig();
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("please check init pararm,just return");
            return;
        }

        String tm = SystemUtils.getTime();
        JSONObject jsonObject = new JSONObject();
        try {
            String appKey = InstanceCore.getConfig().getAppKey();
            String channelId = InstanceCore.getConfig().getChannelId();
            String userId = mGameInifo.getGameUid();
            String deviceId = platformConfig.getDeviceId();

            // getDeclaredFields sees only fields declared on InstanceCore itself, so the getter is
            // called only when that class has its own pd_im_usertype field.
            if(isExistFieldName("pd_im_usertype",InstanceCore.class)){
                userType = InstanceCore.getPd_im_usertype();
            }

            jsonObject.put("appKey", appKey);
            jsonObject.put("channelId", channelId);
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", mGameInifo.getRoleId());
            jsonObject.put("roleName", mGameInifo.getGameName());
            jsonObject.put("serverId", mGameInifo.getServerId());
            jsonObject.put("serverName", mGameInifo.getServerName());
            jsonObject.put("roleLevel", mGameInifo.getRoleLevel());
            jsonObject.put("vipInfo", mGameInifo.getVipLevel());
            jsonObject.put("phoneModel", platformConfig.getPhoneModel());
            jsonObject.put("phoneSystem", platformConfig.getPhoneSystem());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("platform", PLATFORM_ANDROID_TYPE);
            jsonObject.put("ts", tm);
            jsonObject.put("sigType", PDSDK_IM_VERSION);
            // userType is sent only when non-empty; null or "" leaves the key out.
            if (!TextUtils.isEmpty(userType)) {
                jsonObject.put("userType", userType);
            }
            // The signature is the MD5 of the concatenated values (see getSign); any exception
            // while building the JSON, such as a null game info, ends the call without a request.
            jsonObject.put("sign", getSign(appKey,channelId,userId,deviceId,tm,"TXIM"));
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("callCustomerService getjsoninfo error ,please check");
            return;
        }

        NetworkPlatform.getInstance().requestCustomerServiceLogin(jsonObject, new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] keyRequest, HandleStatus handleStatus, String result) {
                // An empty reply and a failed request are only logged; the user sees no message.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int res =  jsonObject.getInt("code");
                        // Codes not listed below, for example 4, match no case and are ignored.
                        switch (res){
                            case RES_NEED_PARAM:{
                                // Toasts are posted through runOnUiThread so they show on the UI
                                // thread, whatever thread delivers this callback.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"缺少参数",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            }
                            case RES_SUCCESS:{
                                String data = jsonObject.getString("data");
                                JSONObject jsonObjectData = new JSONObject(data);
                                // These fields must be set before loginIM, because
                                // myTimCallBack.onSuccess reads kefuuid to open the chat.
                                uid = jsonObjectData.getString("uid");
                                token = jsonObjectData.getString("token");
                                kefuuid = jsonObjectData.getString("kefuUid");
                                // Compares the currently logged-in IM user with the returned uid;
                                // a null or empty value means no session, so a login follows.
                                String tmpUserId = TIMManager.getInstance().getLoginUser();
                                //判断当前是否登陆，没有才去登陆

                                if(!TextUtils.isEmpty(tmpUserId) && tmpUserId.equals(uid)){
                                    //已经登陆
                                    ChatActivity.navToChat(mContext, kefuuid, TIMConversationType.C2C);
                                }else{
                                    PlatformLog.d("do im");
                                    // On success the shared myTimCallBack opens the chat; on
                                    // failure it only logs.
                                    loginIM(mContext, uid, token,myTimCallBack);
                                }
                                break;
                            }
                            case RES_CREATEIM_FAIL:{
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"创建IM失败",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            }
                            case RES_CREATE_CS_FAIL:{
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"创建客服IM失败",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            }
                            case RES_IM_USERNUM_LIT:{
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"IM用户超限",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            }
                            case RES_SIGN_ERROR:{
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"签名错误",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Covers malformed JSON and missing "data", "uid", "token" or "kefuUid"
                        // keys; the error is only logged.
                        e.printStackTrace();
                        PlatformLog.d("requestCustomerServiceLogin  onHandlerResult error !");
                    }
                } else {
                    PlatformLog.d("requestCustomerServiceLogin  onHandlerResult is empty !");
                }
            }

            @Override
            public void onHandlerError(Object[] keyRequest, HandleStatus handleStatus, String errorResult, HandleError error) {
                PlatformLog.d("requestCustomerServiceLogin  onHandlerError !");
            }

            @Override
            public void onHandlerFinish(Object[] keyRequest, HandleStatus handleStatus) {
            }
        });
    }

    private void loginIM(final Context context, final String userId, final String sig,final TIMCallBack myTimCallBack){
        // Adapts TUIKit's login result to a TIMCallBack, dropping the module name from errors;
        // with a null callback the outcome is only logged here.
        TUIKit.login(userId, sig, new IUIKitCallBack() {

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                PlatformLog.d("imLogin errorCode = " + errCode + ", errorInfo = " + errMsg);
                if(myTimCallBack!=null)
                myTimCallBack.onError(errCode,errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                if(myTimCallBack!=null)
                    myTimCallBack.onSuccess();

            }
        });
    }

    private String getSign(String appkey,String cid,String useruid,String deviceid,String ts,String signtype){
        // Order is ts, appkey, cid, useruid, deviceid, signtype. For example, ts "100", appkey
        // "k", cid "7", user "u1", device "d" and type "TXIM" give "100k7u1dTXIM", which is then
        // hashed.
        String sign_res = ts+appkey+cid+useruid+deviceid+signtype;
        try {
            sign_res= SignUtils.stringToMD5(sign_res);
        } catch (Exception e) {
            e.printStackTrace();
            // On a hashing failure the request still goes out, carrying an empty sign.
            sign_res="";
        }
        return sign_res;
    }

    @Override
    public void onResume(Activity activity) {
        // Incoming messages are watched only while the activity is resumed, so messages received
        // while paused never set the show flag.
        TIMManager.getInstance().addMessageListener(myMessageListener);
    }

    @Override
    public void onPause(Activity activity) {
        TIMManager.getInstance().removeMessageListener(myMessageListener);
    }

    @Override
    public void callCustomerServiceWeb(Activity activity) {
        final String GAMEACCESSIMPPKGNAME ="com.obvanix.sdk.platform.impl.ChannelAccessImpl";
        // closeTips is invoked by reflection, and only when ClassUtils reports that the class has
        // a closeTips(Activity) method.
        boolean flag = ClassUtils.findMethod(GAMEACCESSIMPPKGNAME,"closeTips",new Object[]{activity},Activity.class);
        if(flag){
            ClassUtils.invokeMethod(GAMEACCESSIMPPKGNAME,"closeTips",new Object[]{activity},Activity.class);
        }
        // Opens the web customer-service page, a separate path that does not touch the IM login.
        PlatformBaseWebActivity.CreateWebView(activity,new CustomServiceWebviewBaseImpl());
    }

    public static Boolean isExistFieldName(String fieldName,Class aClass) {
        Boolean result;
        try {
            // Only fields declared directly on aClass are checked, not inherited ones. Any
            // reflection error is logged and counted as not found.
            Field[] declaredFields = aClass.getDeclaredFields();
            result=false;
            for (int i = 0; i < declaredFields.length; i++) {
                if (declaredFields[i].getName().equals(fieldName)) {
                    result = true;
                    break;
                }
            }
        }catch (Exception e){
            result = false;
            PlatformLog.d("没有找到对应的field ，处理异常");
        }
        return result;
    }
}
