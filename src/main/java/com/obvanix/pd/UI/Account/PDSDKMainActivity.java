/*
 * Login screen that publishes itself in a static field when created and owns a main-thread
 * handler. Other classes report login steps through that handler. A finish message closes the
 * screen, while the certification and confirm messages only store their bundle for later use.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvanix.sdk.channel.platform.ui.activity.PdPlatformBaseActivity;
import com.obvanix.utils.LogUtils.PDLog;

/**
 * PD 账号登录界面。微信登录的各步结果通过 mHandler 发回本界面
 */
public class PDSDKMainActivity extends PdPlatformBaseActivity {

    /** 微信登录这一步结束（成功或失败），关闭登录界面 */
    private static final int MSG_LOGIN_FINISH = 2;
    /** 服务器要求实名认证（10112609）：certification_flag、open_id、open_token */
    private static final int MSG_CERTIFICATION = 3;
    /** 服务器返回 10112608：token、userid */
    private static final int MSG_ACCOUNT_CONFIRM = 4;

    /** 当前的登录界面 */
    public static PDSDKMainActivity myActivity;

    /** 等待实名认证的微信账号 */
    Bundle certificationInfo;
    /** 等待确认的账号 */
    Bundle confirmInfo;

    /**
     * Bound to the main looper, so messages sent from network callbacks on other threads are
     * handled on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_FINISH:
                    PDLog.d("pd login step finished, close login ui");
                    // finish closes this screen, but myActivity keeps pointing at it afterwards.
                    finish();
                    break;
                case MSG_CERTIFICATION:
                    // The message's data is kept as sent; a message sent without data yields an
                    // empty bundle.
                    certificationInfo = msg.getData();
                    PDLog.d("pd login needs certification " + certificationInfo);
                    break;
                case MSG_ACCOUNT_CONFIRM:
                    confirmInfo = msg.getData();
                    PDLog.d("pd login needs confirm " + confirmInfo);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. PDDBManager.getInstance and the WeChat result handler read
        // this field, so they must not run before the screen exists. A newer instance overwrites
        // it.
        myActivity = this;
    }
}
