/*
 * Parses a deep-link URI into static fields: host, path, openaction, state and showtype. It then
 * either opens the auth web page at once or records a pending code in mDeepLinkIntent to run
 * later. The later entry points are handleDeepLinkAuthOnNewIntent, handleDeepLinkAfterLogin and
 * handleDeepLinkAfterStartGame. Each checks the pending code and showtype and may call
 * openDeepLink. openDeepLink clears the pending code and opens DeepLinkAuthWebActivity only when
 * the stored path is /pddispatch. Parsed state is kept in static fields of an eager singleton, and
 * the Activity used to start the web page is kept in an instance field. No access is synchronized.
 */
package com.obvanix.sdk.channel.platform.ui.deeplinkauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.impl.PlatformWebview.DeepLinkAuthWebBaseImpl;

import java.net.URLDecoder;

/**
 * 处理安卓深度连接
 * 参数说明
 * host 为登录授权的host时走授权流程
 * /pddispatch 授权的path
 * showtype=1 游戏开始后才执行，0是开始游戏前执行
 * openaction 打开的功能
 * state 自定义的内容，编码后传递（可以为空）
 */
public class DeepLinkAuthUtils {
    private static String TAG = "platform channel";

    private static final DeepLinkAuthUtils ourInstance = new DeepLinkAuthUtils();

    public static DeepLinkAuthUtils getInstance() {
        return ourInstance;
    }

    /**
     * This Activity is used as the context for the web page. init and every handleDeepLink call
     * overwrite it, so the most recent one wins.
     */
    private Activity mActivity;

    /**
     * -1 means nothing is pending. Codes 1 and 2 both lead to the same openDeepLink; every check
     * compares only against -1.
     */
    private static int mDeepLinkIntent = -1;
    /**
     * These keep their last parsed values. handleDeepLink overwrites host and path only when the
     * new URI has them, and overwrites the query fields only when it has a query. A link with no
     * query therefore reuses the previous openaction, state and showtype.
     */
    private static String mDeepLinkAuthHost = "";
    private static String mDeepLinkAuthPath = "";
    private static String mDeepLinkAuthParamCustom = "";
    private static String mDeepLinkAuthAction = "";

    /**
     * "0" means run before the game starts. It is also the fallback when showtype is missing.
     */
    private static String mDeepLinkShowType = "0";

    /**
     * 授权交互的域名
     */
    private static final String ZLONG_AUTHORIZE_DOMAIN = "authorize.example";
    /**
     * 授权交互的路径
     */
    private static final String ZLONG_AUTHORIZE_PATH = "/pddispatch";

    /**
     * 开始游戏后才执行
     */
    private static final String ZLONG_DEEPLINK_SHOWTYPE_AFTER_STARTGAME ="1";
    /**
     * 开始游戏前执行
     */
    private static final String ZLONG_DEEPLINK_SHOWTYPE_BEFORE_STARTGAME ="0";

    private static final int ZLONG_DEEPLINK_AUTH=1;
    private static final int ZLONG_DEEPLINK_ACTIVITY=2;

    /**
     * 初始化上下文
     * @param activity
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    private DeepLinkAuthUtils() {
    }

    /**
     * The impl gets the action and the decoded state. CreateWebView stores it and starts the web
     * activity. If either step throws, the error is logged, and the pending code has already been
     * cleared, so the link is dropped.
     */
    private void openDeepLinkAuthWebInner(String openAction, String stateString) {
        try {
            DeepLinkAuthWebBaseImpl bbsWebviewBase = new DeepLinkAuthWebBaseImpl(mActivity, openAction, stateString);
            DeepLinkAuthWebActivity.CreateWebView(mActivity, bbsWebviewBase);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "DeepLinkAuthUtils openDeepLinkAuthWebInner error:" + e.getMessage());
        }
    }

    /**
     * 打开授权链接
     */
    private void openDeepLink() {
        Log.d(TAG, "DeepLinkAuthUtils openDeepLink()...");
        // The pending code is cleared before the path check. A pending link whose path is not
        // /pddispatch is therefore discarded without opening anything.
        mDeepLinkIntent = -1;
        //判断是不是授权链接
        if (mDeepLinkAuthPath.equalsIgnoreCase(ZLONG_AUTHORIZE_PATH)) {
            //打开内置的web
            openDeepLinkAuthWebInner(mDeepLinkAuthAction, mDeepLinkAuthParamCustom);
        }
    }

    /**
     * 处理尚未执行的深度链接
     */
    public void handleDeepLinkAuthOnNewIntent() {
        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuthOnNewIntent() mDeepLinkIntent:" + mDeepLinkIntent + ",mDeepLinkShowType:" + mDeepLinkShowType);
        // Showtype "0" opens at once. Any other value, whether "1" or something unknown like "2",
        // opens only if InstanceCore reports the game as started; otherwise the link stays
        // pending.
        if (mDeepLinkIntent != -1) {
            //开始游戏前执行
            if (mDeepLinkShowType.equalsIgnoreCase(ZLONG_DEEPLINK_SHOWTYPE_BEFORE_STARTGAME)) {
                Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuthOnNewIntent 开始游戏前执行:" + mDeepLinkShowType);
                openDeepLink();
            } else {
                if (InstanceCore.getHasGameStart()) {
                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuthOnNewIntent 已经游戏:" + mDeepLinkShowType);
                    openDeepLink();
                } else {
                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuthOnNewIntent 等待开始游戏:" + mDeepLinkShowType);
                }
            }
        }
    }

    /**
     * 当用户登录后执行handleAuth
     */
    public void handleDeepLinkAfterLogin() {
        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAfterLogin() mDeepLinkIntent:" + mDeepLinkIntent + ",mDeepLinkShowType:" + mDeepLinkShowType);
        // Only showtype "0" runs after login. Other pending links wait for a game-start or
        // new-intent hook.
        if (mDeepLinkIntent != -1) {
            //开始游戏前执行
            if (mDeepLinkShowType.equalsIgnoreCase(ZLONG_DEEPLINK_SHOWTYPE_BEFORE_STARTGAME)) {
                openDeepLink();
            }
        }
    }

    /**
     * 当游戏开始后执行handleAuth
     */
    public void handleDeepLinkAfterStartGame() {
        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAfterStartGame() mDeepLinkIntent:" + mDeepLinkIntent + ",mDeepLinkShowType:" + mDeepLinkShowType);
        // Only showtype "1" runs here. A pending link with some other non-"0" showtype, such as
        // "2", is opened only through handleDeepLinkAuthOnNewIntent or a later handleDeepLink once
        // the game has started.
        if (mDeepLinkIntent != -1) {
            //开始游戏后执行
            if (mDeepLinkShowType.equalsIgnoreCase(ZLONG_DEEPLINK_SHOWTYPE_AFTER_STARTGAME)) {
                openDeepLink();
            }
        }
    }

    /**
     * 处理安卓的深度连接
     * @param activity
     * @param intent
     * @param whetherCoolBoot
     */
    public void handleDeepLink(Activity activity, Intent intent, boolean whetherCoolBoot) {
        // The Activity is stored first, so even a link that fails to parse replaces the context
        // used by later deferred opens.
        mActivity = activity;
        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth:");
        try {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (TextUtils.isEmpty(scheme) == false) {
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth:scheme=" + scheme);
                    }
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host) == false) {
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth:host=" + host);
                        mDeepLinkAuthHost = host;
                    } else {
                        // The local host becomes "" so the case-insensitive check below cannot
                        // fail on null. The stored mDeepLinkAuthHost keeps its previous value.
                        host = "";
                    }
                    String path = uri.getPath();
                    if (TextUtils.isEmpty(path) == false) {
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth:path=" + path);
                        mDeepLinkAuthPath = path;
                    }
                    String query = uri.getQuery();
                    if (TextUtils.isEmpty(query) == false) {
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth:param=" + query);
                        try {
                            // A missing or empty openaction becomes "".
                            mDeepLinkAuthAction = uri.getQueryParameter("openaction");
                            if (TextUtils.isEmpty(mDeepLinkAuthAction)) {
                                mDeepLinkAuthAction = "";
                            }
                        } catch (Throwable e) {
                            mDeepLinkAuthAction = "";
                        }
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth mDeepLinkAuthAction:" + mDeepLinkAuthAction);
                        try {
                            mDeepLinkAuthParamCustom = uri.getQueryParameter("state");
                            if (TextUtils.isEmpty(mDeepLinkAuthParamCustom)) {
                                mDeepLinkAuthParamCustom = "";
                            }
                            //进行两次解码
                            mDeepLinkAuthParamCustom = URLDecoder.decode(mDeepLinkAuthParamCustom);
                            mDeepLinkAuthParamCustom = URLDecoder.decode(mDeepLinkAuthParamCustom);
                        } catch (Throwable e) {
                            mDeepLinkAuthParamCustom = "";
                        }
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth mDeepLinkAuthParamCustom:" + mDeepLinkAuthParamCustom);
                        try {
                            // A missing or empty showtype falls back to "0", run before the game
                            // starts.
                            mDeepLinkShowType = uri.getQueryParameter("showtype");
                            if (TextUtils.isEmpty(mDeepLinkShowType)) {
                                mDeepLinkShowType = "0";
                            }
                        } catch (Throwable e) {
                            mDeepLinkShowType = "0";
                        }
                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth mDeepLinkShowType:" + mDeepLinkShowType);
                    }
                    // Only an exact host match, ignoring case, takes the authorization branch;
                    // every other host goes to the activity branch.
                    if (host.equalsIgnoreCase(ZLONG_AUTHORIZE_DOMAIN)) {
                        //可以直接授权
                        if (!TextUtils.isEmpty(InstanceCore.getPd_token())) {
                            Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth可以直接授权whetherCoolBoot:" + whetherCoolBoot);
                            if (whetherCoolBoot) {
                                mDeepLinkIntent = ZLONG_DEEPLINK_AUTH;
                            } else {
                                Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth可以直接授权");
                                if (mDeepLinkShowType.equalsIgnoreCase(ZLONG_DEEPLINK_SHOWTYPE_BEFORE_STARTGAME)) {
                                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth可以直接授权 开始游戏前执行:" + mDeepLinkShowType);
                                    openDeepLink();
                                } else {
                                    //已经游戏
                                    if (InstanceCore.getHasGameStart()) {
                                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth可以直接授权 已经开始游戏:" + mDeepLinkShowType);
                                        openDeepLink();
                                    } else {
                                        Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth可以直接授权 等待开始游戏:" + mDeepLinkShowType);
                                        // Showtype is after game start but the game has not
                                        // started, so the link waits for
                                        // handleDeepLinkAfterStartGame or the new-intent hook.
                                        mDeepLinkIntent=ZLONG_DEEPLINK_AUTH;
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth还未登录");
                            // With no token the link is always deferred, whatever the cold-start
                            // flag or showtype, until handleDeepLinkAfterLogin or another hook
                            // runs it.
                            mDeepLinkIntent = ZLONG_DEEPLINK_AUTH;
                        }
                    } else {
                        if (whetherCoolBoot) {
                            Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth 不是授权登录的host 冷启动");
                            //启动游戏的主界面
                            mDeepLinkIntent = ZLONG_DEEPLINK_ACTIVITY;
                        } else {
                            Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth 不是授权登录的host:" + mDeepLinkAuthHost);
                            if (mDeepLinkShowType.equalsIgnoreCase(ZLONG_DEEPLINK_SHOWTYPE_BEFORE_STARTGAME)) {
                                Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth 不是授权登录的host 开始游戏前执行:" + mDeepLinkShowType);
                                // openDeepLink opens the web page only for path /pddispatch. For
                                // other paths this call just clears any pending code.
                                openDeepLink();
                            } else {
                                //已经游戏
                                if (InstanceCore.getHasGameStart()) {
                                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth 不是授权登录的host 已经游戏:" + mDeepLinkShowType);
                                    openDeepLink();
                                } else {
                                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth 不是授权登录的host 等待开始游戏:" + mDeepLinkShowType);
                                    mDeepLinkIntent=ZLONG_DEEPLINK_ACTIVITY;
                                }
                            }
                            Log.d(TAG, "DeepLinkAuthUtils host不是登录授权");
                        }
                    }
                } else {
                    Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth intent data is null !");
                }
            } else {
                Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth intent is null !");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d(TAG, "DeepLinkAuthUtils handleDeepLinkAuth error " + e.getMessage());
        }
    }
}
