// Stand-in for the private TUIKit fork's IUIKitCallBack (com.tencent.qcloud.ui.tim.uikit.base), which no registry
// serves: result of a UI kit call.
package com.tencent.qcloud.ui.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
