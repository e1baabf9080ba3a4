// Stand-in for the private TUIKit fork's TUIKit (com.tencent.qcloud.ui.tim.uikit), which no registry serves:
// starts Tencent IM (com.tencent.imsdk, a stand-in here) with the app id and logs in through it.
package com.tencent.qcloud.ui.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.ui.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.ui.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static final String MODULE = "TUIKit";

    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs;

    public static void init(Context context, int appId, TUIKitConfigs kitConfigs) {
        appContext = context.getApplicationContext();
        sdkAppId = appId;
        configs = kitConfigs;
        TIMManager.getInstance().init(appContext, new TIMSdkConfig(appId));
    }

    public static void login(String userId, String userSig, final IUIKitCallBack callBack) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(MODULE, code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        });
    }
}
