/*
 * Runs one dispatch step for a push message. It first builds the callback class that storage names
 * for the intent action. It then hands request responses to RequestDispatcher and checks alias or
 * topic targets against the values PushManager holds. Otherwise it passes the intent to
 * PushManager.handleMessage, and a non-zero return marks the node failed.
 */
package com.vivo.push.restructure.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.PushManager;
import com.vivo.push.restructure.PushComponents;
import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushExecutor;
import com.vivo.push.util.PushLogger;

final class ClientDispatchNode extends MessageNode<PushMessage> {
    public ClientDispatchNode(PushMessage msg, NodeListener listener) {
        super("ClientDispatchNode", msg, listener);
    }

    @Override
    protected final int handle(PushMessage msg) {
        int result = 0;
        // 创建回调对象
        PushMessageCallback callback = createCallback(msg);
        // A failed callback lookup yields 2804, and so does a null message, because getIntent
        // throws inside createCallback.
        if (callback == null) {
            return 2804;
        }
        // 交由请求分发器处理
        if (msg != null && msg.isRequestResponse()) {
            RequestDispatcher.getInstance().dispatch(msg);
            return result;
        }
        if (msg != null) {
            int typeCode = msg.getTargetType();
            String target = msg.getTarget();
            // A type 3 target must equal the current alias, so an empty alias, or alias "a"
            // against target "b", gives 2810. A type 4 target must be in the topic set, or the
            // result is 2811.
            if (typeCode == 3) {
                String alias = PushManager.getInstance().getAlias();
                if (TextUtils.isEmpty(alias) || !TextUtils.equals(alias, target)) {
                    result = 2810;
                }
            } else if (typeCode == 4) {
                if (!PushManager.getInstance().getTopics().contains(target)) {
                    result = 2811;
                }
            }
            // 别名或主题不匹配时异步解除绑定并返回错误码
            if (result != 0) {
                // The stale alias or topic is removed on the executor, so this node returns its
                // error without waiting for that call.
                PushExecutor.getExecutor().execute(new AliasTopicTask(this, typeCode, target));
                return result;
            }
        }
        try {
            return PushManager.getInstance().handleMessage(msg.getIntent(), callback);
        } catch (Exception e) {}
        // Reached only when handleMessage throws.
        return 2808;
    }

    private static PushMessageCallback createCallback(PushMessage msg) {
        PushMessageCallback callback = null;
        try {
            Context context = PushComponents.getInstance().getContext();
            Intent intent = msg.getIntent();
            // Storage maps the context and intent action to a class name, and that class needs a
            // public no-argument constructor; any failure is logged and gives null.
            Class clz = Class.forName(PushComponents.getInstance().getStorage().getCallbackClassName(
                    context, intent.getAction()));
            callback = (PushMessageCallback) clz.getConstructor().newInstance();
        } catch (Exception e) {
            PushLogger.logError("DispatchNode", "reflect e: ", e);
        }
        return callback;
    }
}
