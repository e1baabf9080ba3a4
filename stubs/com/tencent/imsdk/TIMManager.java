// Stand-in for Tencent IM (com.tencent.imsdk): the served imsdk 5.1.62 aar is a Java layer over the native
// libImSDK.so, an Android-only library that can't run off a device (nor in the test JVM).
// The SDK's entry: started with the app id, keeps the user logged in with login(identifier, userSig) until logout,
// and hands the messages that arrive for that user to the message listeners.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final int ERR_SDK_NOT_INITIALIZED = 6013;
    private static final int ERR_INVALID_PARAMETERS = 6017;
    private static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private int sdkAppId;
    private String loginUser = "";
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        this.sdkAppId = config.getSdkAppId();
        return true;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        synchronized (this) {
            if (context == null) {
                callBack.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                return;
            }
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                callBack.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
                return;
            }
            // This stub accepts any non-empty userSig and reports success at once. The real SDK
            // has the IM server check the signature before login succeeds.
            loginUser = identifier;
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Messages the IM server pushed to the logged-in user: each listener is told, the last added first, until one
     * answers true. Answers ERR_NOT_LOGGED_IN's code when nobody is logged in to receive them, else 0.
     */
    public int receiveNewMessages(List<TIMMessage> msgs) {
        List<TIMMessageListener> listeners;
        synchronized (this) {
            if (TextUtils.isEmpty(loginUser)) {
                return ERR_NOT_LOGGED_IN;
            }
            listeners = new ArrayList<>(messageListeners);
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onNewMessages(msgs)) {
                break;
            }
        }
        return 0;
    }
}
