/*
 * Reuses the user-defined web page for the forum. The URL built by the parent is moved from the
 * base web host onto the forum host and gets an optional initaction parameter. handleUI wraps the
 * page in a padded frame and records the Activity that runOnUi uses, and handleWebView adds the
 * pdBBS bridge. The three close handlers and the bridge all report through runOnUi, which falls
 * back to the calling thread until an Activity is known.
 */
package com.obvanix.sdk.channel.platform.core.impl.PlatformWebview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.ui.activity.PlatformBaseWebActivity;

import java.net.URLEncoder;

/**
 * 论坛页：社区域名（UrlParser.getBBSWebUrl）下的用户页面（action=bbs），按 showDirection 全屏(0)/靠左半屏(1)/靠右半屏(2)显示，避开刘海偏移。
 * 关闭结果经 callBackOpenBBS，页面 JS pdBBS.sendPageToChat(data) 经 callBackSendPageToChatBBS 交给游戏。
 */
public class BBSWebviewBaseImpl extends UserDefinedWebviewBaseImpl {

    public static final String BBS_ACTION = "bbs";
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    /**
     * Any value other than 1 or 2, including 0, shows the page at full size.
     */
    private final int mShowDirection;
    private final String mInitAction;
    private final int mHorizontalOffset;
    private final int mVerticalOffset;
    private Activity mBBSActivity;

    public BBSWebviewBaseImpl(int showDirection, String title, String customparams, String initAction, Activity activity,
                              int horizontalOffset, int verticalOffset) {
        // A null customparams is passed to the parent as "".
        super(activity, title, PlatformBaseWebActivity.LANDSCAPE_FULLSCREEN, PlatformBaseWebActivity.TITLE_ON, BBS_ACTION,
                customparams == null ? "" : customparams);
        mShowDirection = showDirection;
        mInitAction = initAction;
        mHorizontalOffset = horizontalOffset;
        mVerticalOffset = verticalOffset;
        mBBSActivity = activity;
    }

    @Override
    public String handleUrl(Activity activity) {
        String url = super.handleUrl(activity);
        // 论坛页在社区域名下，参数与签名同用户页面
        String baseUrl = UrlParser.getInstance().getBaseWebUrl();
        // Only a URL that starts with the base web URL is rehosted; e.g. base B and URL B +
        // "/p?x=1" become the forum URL + "/p?x=1".
        if (!TextUtils.isEmpty(url) && url.startsWith(baseUrl)) {
            url = UrlParser.getInstance().getBBSWebUrl() + url.substring(baseUrl.length());
        }
        // Appended directly with '&'; nothing is added when the URL or initAction is empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mInitAction)) {
            try {
                url += "&initaction=" + URLEncoder.encode(mInitAction, "UTF-8");
            } catch (Exception e) {
                PlatformLog.e(e);
            }
        }
        return url;
    }

    @Override
    public View handleUI(Activity activity) {
        // Updates the Activity used by runOnUi, because the page may be shown in an Activity other
        // than the one passed to the constructor.
        mBBSActivity = activity;
        View page = super.handleUI(activity);
        FrameLayout root = new FrameLayout(activity);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams lp;
        if (mShowDirection == DIRECTION_LEFT || mShowDirection == DIRECTION_RIGHT) {
            // Half of the width left after the offset; e.g. a width of 2000 with an offset of 80
            // gives (2000 - 80) / 2 = 960 pixels, placed at the start or end edge.
            lp = new FrameLayout.LayoutParams((screenWidth - mHorizontalOffset) / 2, ViewGroup.LayoutParams.MATCH_PARENT,
                    mShowDirection == DIRECTION_LEFT ? Gravity.START : Gravity.END);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Left padding equals the horizontal offset except on the right half, and top padding is
        // the vertical offset; full screen is padded too, e.g. an offset of 80 moves its left edge
        // 80 pixels in.
        root.setPadding(mShowDirection == DIRECTION_RIGHT ? 0 : mHorizontalOffset, mVerticalOffset, 0, 0);
        root.addView(page, lp);
        return root;
    }

    @Override
    public WebView handleWebView(Activity activity) {
        WebView webView = super.handleWebView(activity);
        if (webView != null) {
            // Exposes BBSNotify to page scripts under the name pdBBS; this is skipped when the
            // parent returns no WebView.
            webView.addJavascriptInterface(new BBSNotify(), "pdBBS");
        }
        return webView;
    }

    @Override
    public void handleSuccess(final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null message is reported as "".
                PlatformCallbackHandle.callBackOpenBBS(Result.SUCCESS, msg == null ? "" : msg);
            }
        });
    }

    @Override
    public void handleCancel() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackOpenBBS(Result.CANCEL, "");
            }
        });
    }

    @Override
    public void handleFailed() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                PlatformCallbackHandle.callBackOpenBBS(Result.FAILED, "");
            }
        });
    }

    /**
     * Runs the callback on the current thread when no Activity has been recorded.
     */
    private void runOnUi(Runnable runnable) {
        if (mBBSActivity != null) {
            mBBSActivity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public class BBSNotify {
        /**
         * 把论坛页面分享到游戏聊天
         */
        @JavascriptInterface
        public void sendPageToChat(final String data) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    PlatformCallbackHandle.callBackSendPageToChatBBS(Result.SUCCESS, data == null ? "" : data);
                }
            });
        }
    }
}
