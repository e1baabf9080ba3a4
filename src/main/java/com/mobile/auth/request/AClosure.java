/*
 * Handles the raw string result of a cucc login request. It stamps the return time on the shared
 * MonitorStruct and parses the string into a CUCCTokenRB. It then either reports one of three
 * failures through the TokenRequest login helpers, or passes the callback a Requester.Result with
 * phone number, access code and an absolute expiry. The tag reaches only the failure logs.
 */
package com.mobile.auth.request;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.model.cucctoken.CUCCTokenRB;
import com.mobile.auth.listener.ResultListener2;
import com.nirvana.tools.core.ExecutorManager;

class AClosure implements ResultListener2 {
    final TokenRequest tokenRequest;
    final MonitorStruct monitorStruct;
    final RequestCallback callback;
    /**
     * Label written into failure log lines by TokenRequest; the success path never passes it on.
     */
    final String tag;

    AClosure(TokenRequest request, MonitorStruct monitorStruct, RequestCallback callback, String str) {
        this.tokenRequest = request;
        this.monitorStruct = monitorStruct;
        this.callback = callback;
        this.tag = str;
    }

    /**
     * Checks run in a fixed order: parse, then result code and data, then phone number and access
     * code. The first check that fails reports and returns, so later fields are never read from a
     * partial response.
     */
    public void onResult(String data) {
        try {
            // Set before parsing so the return time is recorded even when the result is empty or
            // malformed.
            this.monitorStruct.setCarrierReturnTime(System.currentTimeMillis());

            TokenRequest.getLoginLogger(this.tokenRequest).info(new String[]{"cucc：", "getLoginInfo:", data});
            CUCCTokenRB cuccTokenRB = null;
            try {
                if (!TextUtils.isEmpty(data)) {
                    cuccTokenRB = CUCCTokenRB.fromJson(data);
                } else {
                    cuccTokenRB = null;
                }
            } catch (Exception e) {
                TokenRequest.getLoginErrorLogger(this.tokenRequest).e(new String[]{"CUCCValidManager init exception:", ExecutorManager.getErrorInfoFromException(e)});
            }
            if (cuccTokenRB == null) {
                TokenRequest.onLoginParseFailed(this.tokenRequest, this.callback, "", "", data, "", this.monitorStruct, this.tag);
                return;
            }
            this.monitorStruct.setCarrierTraceId(cuccTokenRB.getTraceId());
            // Only a result code of 0 together with non-null result data goes on to the field
            // checks.
            if (cuccTokenRB.getResultCode() != 0 || cuccTokenRB.getResultData() == null) {
                TokenRequest.onLoginResultFailed(this.tokenRequest, this.callback, String.valueOf(cuccTokenRB.getResultCode()), cuccTokenRB.getResultMsg(), data, "", this.monitorStruct, this.tag);
                return;
            }
            String mobile = cuccTokenRB.getResultData().getMobile();
            String accessCode = cuccTokenRB.getResultData().getAccessCode();
            long accTokenExpire = cuccTokenRB.getResultData().getExpires();
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(accessCode)) {
                TokenRequest.onLoginInfoMissing(this.tokenRequest, this.callback, String.valueOf(cuccTokenRB.getResultCode()), cuccTokenRB.getResultMsg(), data, "", this.monitorStruct, this.tag);
                return;
            }
            // Expires is read as seconds and turned into absolute milliseconds: expires 3600 at
            // now 1,000,000 ms gives 4,600,000. The callback runs before the monitor gets the
            // access code and phone number.
            this.callback.onSuccess(Requester.Result.builder().phoneNumber(mobile).protocolName("").protocolUrl("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true").accessCode(accessCode).expiredTime(System.currentTimeMillis() + (accTokenExpire * 1000)).build());
            this.monitorStruct.setAccessCode(accessCode);
            this.monitorStruct.setPhoneNumber(mobile);
            TokenRequest.onLoginSucceeded(this.tokenRequest, String.valueOf(cuccTokenRB.getResultCode()), "", "", true, "", this.monitorStruct);
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }
}
