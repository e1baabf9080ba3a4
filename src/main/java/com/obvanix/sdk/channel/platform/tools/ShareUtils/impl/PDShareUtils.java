/*
 * Routes a game's share request, given as a JSON string, to one of several paths: a third-party
 * plugin manager when sharePlatform is 11, a generic Android ACTION_SEND chooser when the
 * shareIntent_flag channel parameter is "1", a channel implementation called by reflection, or its
 * own WeChat, Weibo and QQ integration. init has to run first, because it stores the
 * ChannelAccessible, sets the static flags isNeedShare and isNeedChannelShare, and reads
 * shareIntent_flag, all of which doShare consults. The built-in path reads the app keys, creates
 * the SDK clients in checkInit, parses the JSON into the shared static myPdShareInfo and
 * dispatches by platform and share type. SDK outcomes come back through listeners and
 * onActivityResult, which forward to mPdShareCallback (this object by default) and from there to
 * PlatformCallbackHandle.callBackShare as SUCCESS, FAILED or CANCEL.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.impl.platformPlugin.PDThirdPluginManager;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.bean.PDShareInfo;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.bean.ShareAdapter;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.bean.ShareItem;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.PDShareCallBack;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.interfaces.ShareInterfaces;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.tools.Constants;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.tools.PlatformShareProvider;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.tools.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONObject;

public class PDShareUtils implements ShareInterfaces, PDShareCallBack {
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach the instance fields such as mWBAPI and myActivty.
     */
    private static final PDShareUtils ourInstance = new PDShareUtils();
    private String SINA_APPID;
    private String WECHAT_APPKEY;
    private String QQ_APPID;
    /**
     * Holds the request currently being shared; doPlatformShare and doShareIntent replace it on
     * each call, and every platform method reads from it.
     */
    public static PDShareInfo myPdShareInfo;
    /**
     * Created in checkInit; dowechat, dowechatmoments and checkVersionValid use it directly, so
     * checkInit must have succeeded before they run.
     */
    private static IWXAPI api;
    private Context mContext;
    private static Tencent mTencent;
    private IWBAPI mWBAPI;
    /**
     * Static sink for the listener results; checkInit and the disabled-share branch of doShare set
     * it to this instance when it is still null. The QQ listener and the WeChat send-failure paths
     * call it directly, so they depend on it having been set.
     */
    private static PDShareCallBack mPdShareCallback = null;
    private Activity myActivty;
    /**
     * Both flags start true and only init can turn them false; nothing in this class turns them
     * back on.
     */
    private static boolean isNeedShare = true;
    private static boolean isNeedChannelShare = true;
    /**
     * The value "1" selects the generic intent path in doShare; init overwrites it from the
     * channel parameters and uses "0" when the parameter is empty.
     */
    private static String mShareIntent_flag = "1";
    /**
     * Set by doPlatformshare so that onActivityResult knows which SDK gets the returned intent: 5
     * and 6 go to QQ, anything else to Weibo.
     */
    private static int mSharePlatform = -1;
    private static ChannelAccessible mChannelAccessible;
    /**
     * Fully qualified class name searched by reflection for a channel-provided doShare(Activity,
     * String).
     */
    private static String GAMEACCESSIMPPKGNAME = "com.obvanix.sdk.platform.impl.ChannelAccessImpl";
    public static PDShareUtils getInstance() {
        return ourInstance;
    }

    private PDShareUtils() {
    }

    /**
     * Built-in share path. It loads the three app keys from the channel parameters, builds the SDK
     * clients through checkInit, then parses the JSON. The keys Text, Title, Url, ImagePath,
     * shareType and sharePlatform must all be present, because JSONObject.getString and getInt
     * throw when a key is missing. Any failure here only logs and returns, with no share callback.
     * On success it hands off to doPlatformshare.
     */
    public void doPlatformShare(Activity context,String amooShareData) {
        PlatformLog.d("这是默认分享");
        // The same activity is kept twice: mContext is used for toasts and SDK creation, myActivty
        // for the dialog, file copies and the share calls themselves.
        mContext = context;
        myActivty = context;

        try {
            SINA_APPID = PlatformConfig.getChannelParam("sina_key");
            WECHAT_APPKEY= PlatformConfig.getChannelParam("wx_key");
            QQ_APPID = PlatformConfig.getChannelParam("qq_key");
            // Copied into Constants before checkInit runs, because checkInit builds the Weibo
            // AuthInfo from Constants.getSinaAppid rather than from the field.
            Constants.setSinaAppid(SINA_APPID);
            Constants.setWechatAppkey(WECHAT_APPKEY);
            Constants.setQqAppid(QQ_APPID);
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("get doShare param error ,cancel share");
            return;
        }
        // Fails when any of the three keys came back null, for example when a channel parameter is
        // not configured.
        if (!checkInit()){
            PlatformLog.e("init share error,cancal share");
            return;
        }
        myPdShareInfo = new PDShareInfo();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(amooShareData);
            myPdShareInfo.setText(jsonObject.getString("Text"));
            myPdShareInfo.setTitle(jsonObject.getString("Title"));
            myPdShareInfo.setUrl(jsonObject.getString("Url"));
            myPdShareInfo.setImagePath(jsonObject.getString("ImagePath"));
            myPdShareInfo.setShareType(jsonObject.getInt("shareType"));
            myPdShareInfo.setSharePlatform(jsonObject.getInt("sharePlatform"));
        } catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("解析分享json失败,分享失败");
            return;
        }
        doPlatformshare();
    }

    @Override
    public void doShare(Activity activity, String data) {
        if (isNeedShare) {
            try {
                // Only sharePlatform is read here; a malformed string or a missing key returns
                // after a log, without any share callback.
                JSONObject jsonObject = new JSONObject(data);
                int sharePlatform = jsonObject.getInt("sharePlatform");
                if (sharePlatform == 11) {
                    PDThirdPluginManager.getInstance().onShare(activity, data);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PlatformLog.e("解析分享json失败,分享失败");
                return;
            }
            if(mShareIntent_flag.equals("1")){
                //采用基础分享功能intent
                PlatformLog.e("使用通用shareintent进行分享");
                doShareIntent(activity,data);
            }else{
                if (isNeedChannelShare){
                    // When findMethod reports false, neither branch below runs, so the request
                    // ends here with no share and no callback.
                    boolean isHaveShare = ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "doShare", new Object[]{activity, data},
                            Activity.class, String.class);
                    if (isHaveShare) {
                        if (mChannelAccessible == null) {
                            PlatformLog.e("mChannelAccessible is null ");
                        } else {
                            // Calls doShare on the ChannelAccessible object passed to init, not on
                            // a new instance of the class.
                            ClassUtils.invokeMethodOnExistObject(mChannelAccessible, GAMEACCESSIMPPKGNAME,
                                    "doShare", new Object[]{activity, data}, Activity.class, String.class);
                        }
                    }
                }else{
                    // Reached only when init found no channel doShare implementation and cleared
                    // isNeedChannelShare.
                    doPlatformShare(activity,data);
                }

            }

        } else {
            PlatformLog.d("don't need share");
            String tip;
            // A resource id of 0 means the string resource is absent, so a built-in message is
            // shown instead.
            if (ResourcesUtil.getString("pd_sdk_share_unsupport") == 0) {
                PlatformLog.d("use default unsupport share tips");
                tip = "本客户端不支持分享功能。如需分享，您可前往官网下载完整版官方客户端进行游戏。";
            } else {
                tip = activity.getString(ResourcesUtil.getString("pd_sdk_share_unsupport"));
            }
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
            // Makes sure a callback exists even if checkInit never ran, so the cancel with code -1
            // still reaches PlatformCallbackHandle.
            if (mPdShareCallback == null) {
                mPdShareCallback = PDShareUtils.this;
            }
            if (mPdShareCallback != null) {
                mPdShareCallback.onCancel(-1, "分享取消");
                PlatformLog.d("doShare() don't need share 分享取消");
            }

        }
    }

    @Override
    public void init(Activity context, PlatformConfig platformConfig, ChannelAccessible channelAccessible) {
        PlatformLog.d("PDShareUtils init->start");
        mChannelAccessible = channelAccessible;
        if (platformConfig.getShareFlag().equals("1")){
            PlatformLog.d("doShare need do ,check channel imp");
            // Passes the activity and an empty data string; only the boolean result is used here.
            boolean isHaveShare = ClassUtils.findMethod(GAMEACCESSIMPPKGNAME, "doShare", new Object[]{context, ""},
                    Activity.class, String.class);
            if (!isHaveShare){
                PlatformLog.d("没有渠道分享实现,使用基础分享功能");
                isNeedChannelShare = false;
            }
        }else {
            PlatformLog.d("分享功能已经禁用!");
            isNeedShare = false;
        }
        // Read last, after the share flags; the "0" default keeps the intent path off unless the
        // channel sets it to "1".
        mShareIntent_flag = PlatformConfig.getChannelParam("shareIntent_flag");
        if (TextUtils.isEmpty(mShareIntent_flag)){
            mShareIntent_flag = "0";
        }
    }

    @Override
    public void onActivityResult(Activity mActivty, int requestCode, int resultCode, Intent data) {
        if (isNeedShare) {
            // The intent path has already reported its result when the chooser started, so nothing
            // is forwarded here.
            if(mShareIntent_flag.equals("1")){
                //默认分享
            }else{
                if (!isNeedChannelShare){
                    if(mSharePlatform == 5 || mSharePlatform ==6){
                        if (mTencent != null) {
                            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
                        }
                    }else{
                        if (mWBAPI != null && mWbShareCallback != null) {
                            mWBAPI.doResultIntent(data, mWbShareCallback);
                        }
                    }
                }
            }

        }

    }


    /**
     * Records the platform for onActivityResult, then dispatches on it: 0 opens the chooser
     * dialog, 1 WeChat chat, 2 WeChat moments, 3 Weibo, 5 QQ, 6 QZone. Values such as 4 or 11 fall
     * to default and do nothing, with no callback. It expects myPdShareInfo and the SDK clients to
     * have been set up by doPlatformShare.
     */
    public void doPlatformshare() {
        mSharePlatform = myPdShareInfo.getSharePlatform();
        switch (myPdShareInfo.getSharePlatform()) {
            case 0:
                doallshare();
                break;
            case 1:
                dowechat();
                break;
            case 2:
                dowechatmoments();
                break;
            case 3:
                dosina();
                break;
            case 5:
                doqq();
                break;
            case 6:
                doqqZoneShare();
                break;
            default:
                break;
        }
    }

    private void doallshare() {
        chooseplatform();
    }


    private Dialog mydialog;
    private GridView mGrideview;
    private LinkedList<ShareItem> list;

    /**
     * Shows a grid dialog with three targets, Weibo, WeChat chat and WeChat moments; QQ is not
     * offered. The back key cancels the dialog and reports a cancel with code 2, while a touch
     * outside does not close it. Nothing is shown when no activity has been stored.
     */
    private void chooseplatform() {
        if (myActivty == null){
            Log.e("sdk_yyb","myActivty is null");
        }else {
            mydialog = new Dialog(myActivty, ResourcesUtil.getStyle("pd_platform_share_choose_platform_dialog"));
            LayoutInflater inflater =LayoutInflater.from(myActivty);
            View view = inflater.inflate(ResourcesUtil.getLayout("pd_platform_share_choose_platform"), null);
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.setContentView(view);
            mGrideview = (GridView) view.findViewById(ResourcesUtil.getId("pd_share_grideview"));
            // Kept in a field because the click listener looks items up by position in this list.
            list = new LinkedList<>();
            ShareItem payItem1 = new ShareItem();
            payItem1.setPhoto(ResourcesUtil.getDrawable("pd_platfrom_share_sina"));
            payItem1.setName(ResourcesUtil.getString("pd_platform_share_sina_name"));
            list.add(payItem1);
            ShareItem payItem2 = new ShareItem();
            payItem2.setPhoto(ResourcesUtil.getDrawable("pd_platform_share_wechat"));
            payItem2.setName(ResourcesUtil.getString("pd_platform_share_wx_name"));
            list.add(payItem2);
            ShareItem payItem3 = new ShareItem();
            payItem3.setPhoto(ResourcesUtil.getDrawable("pd_platform_share_wechatmoments"));
            payItem3.setName(ResourcesUtil.getString("pd_platform_share_wx_pyq_name"));
            list.add(payItem3);

            ShareAdapter adapter = new ShareAdapter(list, mContext);
            mGrideview.setAdapter(adapter);
            mGrideview.setOnItemClickListener(shareonItemClick);
            mydialog.setCancelable(true);
            mydialog.setCanceledOnTouchOutside(false);
            mydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Bundle mbunde = new Bundle();
                    mPdShareCallback.onCancel(2, "分享取消");
                }
            });
            mydialog.show();
        }

    }

    /**
     * Maps the clicked item back to a platform by comparing its drawable resource id with the
     * three ids used to build the list. The mapping therefore survives a reordering of the list,
     * but it needs each item to keep a distinct icon.
     */
    private AdapterView.OnItemClickListener shareonItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Dismissing does not fire the OnCancelListener, so picking a target reports no
            // cancel.
            mydialog.dismiss();
            int iamge = list.get(i).getPhoto();
            if (iamge == ResourcesUtil.getDrawable("pd_platfrom_share_sina")) {
                dosina();
            } else if (iamge == ResourcesUtil.getDrawable("pd_platform_share_wechat")) {
                dowechat();
            } else if (iamge == ResourcesUtil.getDrawable("pd_platform_share_wechatmoments")) {
                dowechatmoments();
            }

        }
    };


    private void doqq() {
        if (mTencent == null) {
            PlatformLog.e("mTencet is null");
        } else {
            Bundle params = new Bundle();
            if (myPdShareInfo.getShareType() == 2) {
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl",myPdShareInfo.getImagePath());
            } else {
                params.putInt("req_type", 1);
                params.putString("title", myPdShareInfo.getTitle());
                params.putString("targetUrl",myPdShareInfo.getUrl());
                File imagefile = new File(myPdShareInfo.getImagePath());
                if (!imagefile.exists()) {
                    if (myPdShareInfo.getImagePath().startsWith("http")) {
                        params.putString("imageUrl", myPdShareInfo.getImagePath());
                    }
                } else {
                    params.putString("imageLocalUrl", myPdShareInfo.getImagePath());
                }
            }

            mTencent.shareToQQ(myActivty, params, mListener);
        }

    }

    /**
     * QZone share (req_type 3) with title, text as summary, and the image path as the single
     * element of the imageUrl list.
     */
    private void doqqZoneShare() {
        if (mTencent == null) {
            PlatformLog.e("mTencet is null");
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            params.putString("title", myPdShareInfo.getTitle());
            params.putString("summary", myPdShareInfo.getText());
            ArrayList<String> list = new ArrayList<>();
            list.add(myPdShareInfo.getImagePath());
            params.putStringArrayList("imageUrl", list);
            mTencent.publishToQzone(myActivty, params, mListener);
        }
    }

    /**
     * Maps QQ outcomes onto the share callback: complete gives 0, error -1 and cancel -2. A
     * warning is only logged and produces no callback.
     */
    private IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            mPdShareCallback.onComplete(0, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            mPdShareCallback.onError(-1, "分享失败");
        }

        @Override
        public void onCancel() {
            mPdShareCallback.onCancel(-2, "分享取消");
        }

        @Override
        public void onWarning(int i) {
            PlatformLog.e("QQ share 分享 到onWarning");

        }
    };


    /**
     * Requires all three app keys to be non-null; otherwise it shows a toast and returns false. It
     * creates the Tencent client and registers the WeChat API on every call, while the Weibo API
     * is created only once per instance. It then hands this object to the WeChat entry activity
     * and builds the Weibo callback, so later results can reach PlatformCallbackHandle.
     */
    private boolean checkInit() {
        if (WECHAT_APPKEY == null || SINA_APPID == null || QQ_APPID == null) {
            Toast.makeText(mContext, "调用分享时,基础数据为空,请检查配置参数", Toast.LENGTH_LONG).show();
            return false;
        }
        // The authority is the package name plus ".PlatformShareProvider", the same string the
        // file-sharing code passes to getUriForFile, so both need a provider declared under that
        // authority.
        mTencent = Tencent.createInstance(QQ_APPID, mContext.getApplicationContext(),mContext.getPackageName() +".PlatformShareProvider");
        api = WXAPIFactory.createWXAPI(mContext, WECHAT_APPKEY);//微信
        // A failed WeChat registration is only logged; checkInit still returns true and the share
        // goes on.
        boolean isWXAPP = api.registerApp(WECHAT_APPKEY);
        if (!isWXAPP) {
            PlatformLog.e("pd share init wx error");
        }
        if (mPdShareCallback == null) {
            mPdShareCallback = PDShareUtils.this;
        }
        if (mWBAPI == null) {
            AuthInfo authInfo = new AuthInfo(mContext, Constants.getSinaAppid(), "https://api.weibo.com/oauth2/default.html", "all");
            mWBAPI = WBAPIFactory.createWBAPI(mContext);
            mWBAPI.registerApp(mContext, authInfo);
        }
        // WeChat delivers results to the app's WXEntryActivity, not to onActivityResult, so the
        // callback is installed there.
        SetWXCallBack(PDShareUtils.this);
        SetSinweiboCallBack(PDShareUtils.this);//新浪回调
        return true;
    }

    private WbShareCallback mWbShareCallback;

    /**
     * Wraps the given callback for the Weibo SDK with codes 0 for complete, -1 for error and -2
     * for cancel. With a null argument, mWbShareCallback keeps its previous value.
     */
    private void SetSinweiboCallBack(final PDShareCallBack pdShareCallback) {
        if (pdShareCallback != null) {
            mWbShareCallback = new WbShareCallback() {
                @Override
                public void onComplete() {
                    pdShareCallback.onComplete(0, "分享成功");
                }

                @Override
                public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                    pdShareCallback.onError(-1, "分享失败");
                }

                @Override
                public void onCancel() {
                    pdShareCallback.onCancel(-2, "分享取消");
                }
            };
        }

    }

    /**
     * Builds the class name from the app package, for example com.example.game becomes
     * com.example.game.wxapi.WXEntryActivity. It then calls that class's static
     * setMypdShareCallback(PDShareCallBack) by reflection.
     */
    private void SetWXCallBack(PDShareCallBack pdShareCallback) {
        String Packagename = mContext.getPackageName();
        String WxEntryPathname = ".wxapi.WXEntryActivity";
        String WXACtivityname = Packagename + WxEntryPathname;
        String WXsetCallbackname = "setMypdShareCallback";
        ClassUtils.invokeStaticMethod(WXACtivityname, WXsetCallbackname,
                new Object[]{pdShareCallback}, PDShareCallBack.class);
    }

    /**
     * Weibo share. Text is added unless shareType is 3. An existing image file is copied into the
     * app's external files directory and attached as a single-image list. shareType 3 adds a
     * webpage object with the launcher icon as its thumbnail. When Weibo is not installed, a toast
     * is shown and a cancel is reported through the Weibo callback. A missing image only logs and
     * the share goes on without it.
     */
    private void dosina() {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();

        if (myPdShareInfo.getShareType() != 3) {
            textObject.text = myPdShareInfo.getText();
            multiMessage.textObject = textObject;
        }

        String Path = myPdShareInfo.getImagePath();
        File file = new File(myPdShareInfo.getImagePath());
        if (!file.exists()) {
            PlatformLog.e("图片文件不存在！path" + Path);
        } else {
            Uri FullShareFileUri = null;
            // Keeps only the file name, so "/sdcard/pics/a.png" becomes "a.png"; a file of that
            // name already in the target directory is reused without copying.
            String shareFilename = Path.substring(Path.lastIndexOf("/") + 1);

            File ShareFile = new File(myActivty.getExternalFilesDir(null), shareFilename);
            if (!ShareFile.exists()) {
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                    in = new FileInputStream(file);
                    out = new FileOutputStream(ShareFile);
                    // Copies in 64 KB chunks until read returns -1 at end of file.
                    byte[] buffer = new byte[64 * 1024];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Checked again because copy errors are only printed, which can leave no copy behind.
            if (!ShareFile.exists()) {
                PlatformLog.e("图片拷贝后文件不存在！path" + Path);
            } else {
                MultiImageObject imageObject = new MultiImageObject();
                ArrayList<Uri> imageList = new ArrayList<>();


                // From Android 7.0 the copy is exposed through the provider as a content URI, with
                // read permission granted to the Weibo package; older versions pass a file URI of
                // the original path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = PlatformShareProvider.getUriForFile(myActivty, myActivty.getPackageName() +".PlatformShareProvider", ShareFile);
                    myActivty.grantUriPermission("com.sina.weibo", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    FullShareFileUri = contentUri;
                    imageList.add(FullShareFileUri);
                } else {
                    FullShareFileUri = Uri.fromFile(file);
                    imageList.add(FullShareFileUri);
                }
                imageObject.imageList = imageList;
                multiMessage.multiImageObject = imageObject;
            }
        }


        if (myPdShareInfo.getShareType() == 3) {
            WebpageObject webObject = new WebpageObject();
            // A fresh random identifier for each webpage share.
            webObject.identify = UUID.randomUUID().toString();
            webObject.actionUrl = myPdShareInfo.getUrl();
            webObject.title = myPdShareInfo.getTitle();
            webObject.description = myPdShareInfo.getText();
            Drawable drawalbe = getApplaunchIcon();
            Bitmap bitmapicon = DrawableToBitmap(drawalbe);
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The thumbnail is JPEG at quality 85; any exception is swallowed, leaving
                // thumbData unset.
                bitmapicon.compress(Bitmap.CompressFormat.JPEG, 85, os);
                webObject.thumbData = os.toByteArray();
            } catch (Exception e) {
            }
            multiMessage.mediaObject = webObject;
        }

        // Without a Weibo API instance nothing is sent and no callback fires.
        if (mWBAPI != null) {
            if (!mWBAPI.isWBAppInstalled()) {
                Toast.makeText(mContext, ResourcesUtil.getString("pd_sdk_show_toast_share_no_install_webo"), Toast.LENGTH_SHORT).show();
                if (mPdShareCallback != null) {
                    mWbShareCallback.onCancel();
                }
            } else {
                mWBAPI.shareMessage(myActivty, multiMessage, true);
            }
        }

    }

    /**
     * WeChat chat share. When WeChat is missing, it shows a toast and reports a cancel with code
     * -1. Otherwise it dispatches on shareType with scene 1: 1 text, 2 image, 3 webpage, 5 music,
     * 6 video. Type 4 and unknown types do nothing.
     */
    private void dowechat() {
        if (!api.isWXAppInstalled()) {
            // Posted to the UI thread so the toast can be shown even when this runs on another
            // thread.
            myActivty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,
                            mContext.getString(ResourcesUtil.getString("pd_sdk_platform_toast_wehchat_no_install")),
                            Toast.LENGTH_LONG).show();
                    if (mPdShareCallback != null) {
                        mPdShareCallback.onCancel(-1, "分享取消");
                    }
                }
            });
        } else {
            switch (myPdShareInfo.getShareType()) {
                case 1://文本分享
                    wx_text_share(1);
                    break;
                case 2://图片分享
                    wx_imgage_share(1);
                    break;
                case 3://网页分享
                    wx_webpage_share(1);
                    break;
                case 5://音乐分享
                    wx_music_share(1);
                    break;
                case 6://视频分享
                    wx_video_share(1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Same as dowechat, but every builder is called with scene 2 so the post goes to the moments
     * timeline.
     */
    private void dowechatmoments() {
        if (!api.isWXAppInstalled()) {
            myActivty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,
                            mContext.getString(ResourcesUtil.getString("pd_sdk_platform_toast_wehchat_no_install"))
                            , Toast.LENGTH_LONG).show();
                    if (mPdShareCallback != null) {
                        mPdShareCallback.onCancel(-1, "分享取消");
                    }
                }
            });
        } else {
            switch (myPdShareInfo.getShareType()) {
                case 1://文本分享
                    wx_text_share(2);
                    break;
                case 2://图片分享
                    wx_imgage_share(2);
                    break;
                case 3://网页分享
                    wx_webpage_share(2);
                    break;
                case 5://音乐分享
                    wx_music_share(2);
                    break;
                case 6://视频分享
                    wx_video_share(2);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds a text message, setting the text as both the object text and the description. wx_type
     * 1 targets the chat session and 2 the timeline; any other value leaves the request's default
     * scene. A false return from sendReq reports an error with code 2; a true return only means
     * WeChat accepted the request, and the final outcome arrives through WXEntryActivity.
     */
    private void wx_text_share(int wx_type) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = myPdShareInfo.getText();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = myPdShareInfo.getText();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with its kind followed by the current time in milliseconds, giving
        // values like "textNNN".
        req.transaction = buildTransaction("text");
        req.message = msg;

        if (wx_type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (wx_type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        boolean sendReq = api.sendReq(req);
        if (!sendReq) {
            mPdShareCallback.onError(2, "分享失败");
        }

    }


    /**
     * Image share; the file at ImagePath must exist, otherwise only a toast with the path is shown
     * and no callback fires. The image is passed as a content URI when both version checks pass,
     * and as the plain path otherwise. An 80x80 thumbnail is attached.
     */
    private void wx_imgage_share(int wx_type) {
        String Path = myPdShareInfo.getImagePath();
        File file = new File(myPdShareInfo.getImagePath());
        if (!file.exists()) {
            String tip = mContext.getString(ResourcesUtil.getString("pd_sdk_show_toast_share_no_image"));
            Toast.makeText(mContext, tip + " path = " + myPdShareInfo.getImagePath(), Toast.LENGTH_LONG).show();
        } else {
            WXImageObject imgObj = new WXImageObject();
            //新版微信配合Android 7.0以上时，本地文件需转成content uri并授权给微信
            if (checkVersionValid(mContext) && checkAndroidNotBelowN()) {
                Uri contentUri = PlatformShareProvider.getUriForFile(mContext, mContext.getPackageName() + ".PlatformShareProvider", file);
                mContext.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imgObj.setImagePath(contentUri.toString());
            } else {
                imgObj.setImagePath(Path);
            }
            Bitmap bmp = BitmapFactory.decodeFile(Path);
            // Scaled to exactly 80x80 whatever the source aspect ratio is.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);

            WXMediaMessage msg = new WXMediaMessage();
            msg.title = myPdShareInfo.getTitle();
            msg.description = myPdShareInfo.getText();
            msg.mediaObject = imgObj;
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            msg.mediaObject.checkArgs();
            msg.mediaObject.serialize(new Bundle());

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            if (wx_type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (wx_type == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            boolean sendReq = api.sendReq(req);
            if (!sendReq) {
                mPdShareCallback.onError(2, "分享失败");
                req.checkArgs();
                req.toBundle(new Bundle());
            }
        }
    }

    /**
     * Compares the API level reported by the installed WeChat with a fixed threshold; it needs api
     * from checkInit.
     */
    public boolean checkVersionValid(Context context) {
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 0x27000D00) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for API level 24 (Android 7.0) and above.
     */
    public boolean checkAndroidNotBelowN() {
        if (Build.VERSION.SDK_INT >= 24) {//安卓7.0以上的
            return true;
        }
        return false;
    }

    /**
     * Webpage share; unlike the other WeChat builders, a missing image does not stop it. The
     * launcher icon becomes the thumbnail instead, so a webpage request is sent either way. The
     * thumbnail is scaled to 80x80 in both cases.
     */
    private void wx_webpage_share(int wx_type) {
        String Path = myPdShareInfo.getImagePath();
        File file = new File(myPdShareInfo.getImagePath());
        Bitmap bmp = null;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = myPdShareInfo.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = myPdShareInfo.getTitle();
        msg.description = myPdShareInfo.getText();


        if (!file.exists()) {
            String tip = mContext.getString(ResourcesUtil.getString("pd_sdk_show_toast_share_no_image"));
            PlatformLog.d("没有传入图片,默认使用图标icon");
            PlatformLog.e(tip);
            Drawable drawalbe = getApplaunchIcon();
            bmp = DrawableToBitmap(drawalbe);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        } else {
            bmp = BitmapFactory.decodeFile(Path);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
            // The full-size decode is released once the scaled copy exists; only the thumbnail
            // bytes are sent.
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        }

        msg.mediaObject.checkArgs();
        msg.mediaObject.serialize(new Bundle());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (wx_type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (wx_type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        boolean sendReq = api.sendReq(req);
        if (!sendReq) {
            mPdShareCallback.onError(2, "分享失败");
            req.checkArgs();
            req.toBundle(new Bundle());
        }
    }

    /**
     * Music share with Url as the music link; like image and video, it needs an existing image
     * file for the 80x80 thumbnail and otherwise only shows a toast.
     */
    private void wx_music_share(int wx_type) {
        String Path = myPdShareInfo.getImagePath();
        File file = new File(myPdShareInfo.getImagePath());
        if (!file.exists()) {
            String tip = mContext.getString(ResourcesUtil.getString("pd_sdk_show_toast_share_no_image"));
            Toast.makeText(mContext, tip + " path = " + myPdShareInfo.getImagePath(), Toast.LENGTH_LONG).show();
        } else {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = myPdShareInfo.getUrl();

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = myPdShareInfo.getTitle();
            msg.description = myPdShareInfo.getText();

            Bitmap bmp = BitmapFactory.decodeFile(Path);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            // Both bitmaps are recycled after their bytes have been taken for thumbData.
            bmp.recycle();
            thumbBmp.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            if (wx_type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (wx_type == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            boolean sendReq = api.sendReq(req);
            if (!sendReq) {
                mPdShareCallback.onError(2, "分享失败");
                req.checkArgs();
                req.toBundle(new Bundle());
            }
        }
    }

    /**
     * Video share with Url as the video link; the same image-file requirement and thumbnail
     * handling as the music share apply.
     */
    private void wx_video_share(int wx_type) {
        String Path = myPdShareInfo.getImagePath();
        File file = new File(myPdShareInfo.getImagePath());
        if (!file.exists()) {
            String tip = mContext.getString(ResourcesUtil.getString("pd_sdk_show_toast_share_no_image"));
            Toast.makeText(mContext, tip + " path = " + myPdShareInfo.getImagePath(), Toast.LENGTH_LONG).show();
        } else {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = myPdShareInfo.getUrl();

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = myPdShareInfo.getTitle();
            msg.description = myPdShareInfo.getText();

            Bitmap bmp = BitmapFactory.decodeFile(Path);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            if (wx_type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (wx_type == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            boolean sendReq = api.sendReq(req);
            if (!sendReq) {
                mPdShareCallback.onError(2, "分享失败");
                req.checkArgs();
                req.toBundle(new Bundle());
            }
        }
    }

    /**
     * Returns the type followed by the current milliseconds, or only the milliseconds when the
     * type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onComplete(int res, String result) {
        PlatformCallbackHandle.callBackShare(Result.SUCCESS);
    }

    @Override
    public void onError(int res, String result) {
        PlatformCallbackHandle.callBackShare(Result.FAILED);
    }

    @Override
    public void onCancel(int res, String result) {
        PlatformCallbackHandle.callBackShare(Result.CANCEL);
    }

    /**
     * Returns the application's icon resource id, or 0 when no activity is stored or the package
     * lookup throws.
     */
    private int getAppIcon() {
        int icon = 0;
        if (myActivty == null) {
            return icon;
        }
        try {
            PackageManager pmclass = myActivty.getPackageManager();
            String packagename = myActivty.getPackageName();
            ApplicationInfo appinfo = pmclass.getApplicationInfo(packagename, 0);
            icon = appinfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Loads the launcher icon as a Drawable, or returns null when no activity is stored or the
     * lookup throws.
     */
    private Drawable getApplaunchIcon() {
        Drawable Icon = null;
        if (myActivty == null) {
            return Icon;
        }
        try {
            PackageManager pmclass = myActivty.getPackageManager();
            String packagename = myActivty.getPackageName();
            ApplicationInfo appinfo = pmclass.getApplicationInfo(packagename, 0);
            Icon = appinfo.loadIcon(pmclass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Icon;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap, using ARGB_8888 unless the
     * drawable reports itself opaque, in which case RGB_565. For example, a 192x192 icon with
     * transparency gives a 192x192 ARGB_8888 bitmap. The drawable needs positive intrinsic
     * dimensions, because Bitmap.createBitmap rejects sizes below 1.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int heigh = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, heigh);
        Bitmap bitmap = Bitmap.createBitmap(width, heigh, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Generic system-chooser share that does not use the platform SDKs. It parses the same six
     * JSON keys as doPlatformShare. shareType 1 shares text as text/plain, 2 shares the image at
     * ImagePath, and other types are only logged with no callback. A parse failure or an exception
     * while starting the chooser reports FAILED.
     */
    public void doShareIntent(Activity activity,String data){
        PlatformLog.d("开始执行doShareIntent分享");
        JSONObject jsonObject;
        myPdShareInfo = new PDShareInfo();
        try{
            jsonObject = new JSONObject(data);
            myPdShareInfo.setText(jsonObject.getString("Text"));
            myPdShareInfo.setTitle(jsonObject.getString("Title"));
            myPdShareInfo.setUrl(jsonObject.getString("Url"));
            myPdShareInfo.setImagePath(jsonObject.getString("ImagePath"));
            myPdShareInfo.setShareType(jsonObject.getInt("shareType"));
            myPdShareInfo.setSharePlatform(jsonObject.getInt("sharePlatform"));
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (myPdShareInfo.getShareType() == 1){
                //分享文字类型
                PlatformLog.d("分享类型为文字分享");
                intent.putExtra(Intent.EXTRA_TEXT,myPdShareInfo.getText());
                intent.setType("text/plain");
                activity.startActivity(Intent.createChooser(intent,"Share to"));
                // SUCCESS is reported as soon as the chooser is started; whether the user finishes
                // the share is not tracked.
                PlatformCallbackHandle.callBackShare(Result.SUCCESS);
            }else if (myPdShareInfo.getShareType() == 2){
                //分享图片类型
                PlatformLog.d("分享类型为图片分享");
                shareImage(activity, myPdShareInfo.getImagePath());
            }else{
                PlatformLog.d("不支持的doShareIntent分享类型");
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            PlatformLog.e("解析分享json失败,分享失败");
            PlatformCallbackHandle.callBackShare(Result.FAILED);
            return;
        }
    }

    private void shareImage(Activity activity, String iamgeUrl){
        String type = "image/*";
        String mediaPath = iamgeUrl;
        createInstagramIntent(activity, type, mediaPath);
    }


    /**
     * Sends the file through an ACTION_SEND chooser and reports SUCCESS once the chooser starts.
     */
    private void createInstagramIntent(Activity activity, String type, String mediaPath) {
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Create the URI from the media
        File media = new File(mediaPath);
        Uri uri;

        // Greater than 23 is the same boundary as the level-24 checks elsewhere: newer versions
        // get a content URI from the provider, older ones a file URI.
        if (Build.VERSION.SDK_INT > 23) {
            uri = PlatformShareProvider.getUriForFile(activity, activity.getPackageName() + ".PlatformShareProvider",media);
        } else {
            uri = Uri.fromFile(media);
        }

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        // Broadcast the Intent.
        activity.startActivity(Intent.createChooser(share, "Share to"));
        PlatformCallbackHandle.callBackShare(Result.SUCCESS);

    }
}
