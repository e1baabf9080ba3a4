/*
 * Read-only view over a push Intent. Each getter reads one extra when called, so its value follows
 * the intent's current extras.
 */
package com.vivo.push.restructure.message;

import android.content.Intent;

/**
 * 系统推送服务发来的一条消息（Intent 形式）
 */
public final class PushMessage {
    public static final String EXTRA_MESSAGE_ID = "msg_id";
    public static final String EXTRA_TARGET_TYPE = "target_type";
    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_REQUEST_RESPONSE = "request_response";

    /** 按别名下发 */
    public static final int TARGET_ALIAS = 3;
    /** 按主题下发 */
    public static final int TARGET_TOPIC = 4;

    private final Intent intent;

    public PushMessage(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getMessageId() {
        // This is null when msg_id is absent, and RequestDispatcher drops such messages.
        return intent.getStringExtra(EXTRA_MESSAGE_ID);
    }

    /**
     * 是否为客户端请求的应答
     */
    public boolean isRequestResponse() {
        // A missing extra counts as not a response.
        return intent.getBooleanExtra(EXTRA_REQUEST_RESPONSE, false);
    }

    public int getTargetType() {
        // Returns 0 when the extra is missing, which matches neither TARGET_ALIAS (3) nor
        // TARGET_TOPIC (4).
        return intent.getIntExtra(EXTRA_TARGET_TYPE, 0);
    }

    public String getTarget() {
        return intent.getStringExtra(EXTRA_TARGET);
    }
}
