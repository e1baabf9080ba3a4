// Stand-in for Alibaba Cloud push (EMAS) CommonCallback (com.alibaba.sdk.android.push), which no registry
// serves here: result of an asynchronous push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
