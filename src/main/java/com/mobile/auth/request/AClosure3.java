/*
 * Handles the raw string result of a cucc verify request, which needs only an access code, not a
 * phone number. It stamps the return time on the shared MonitorStruct and parses the string into a
 * CUCCTokenRB. It then either reports a failure through the TokenRequest verify helpers with an
 * empty tag, or passes the callback a Requester.Result holding the access code and an absolute
 * expiry.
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

class AClosure3 implements ResultListener2 {
    final TokenRequest tokenRequest;
    final MonitorStruct monitorStruct;
    final RequestCallback callback;

    AClosure3(TokenRequest request, MonitorStruct monitorStruct, RequestCallback callback) {
        this.tokenRequest = request;
        this.monitorStruct = monitorStruct;
        this.callback = callback;
    }

    public void onResult(String data) {
        try {
            this.monitorStruct.setCarrierReturnTime(System.currentTimeMillis());

            TokenRequest.getVerifyLogger(this.tokenRequest).info(new String[]{"cucc：", "getVerifyInfo:", data});
            CUCCTokenRB cuccTokenRB = null;
            try {
                if (!TextUtils.isEmpty(data)) {
                    cuccTokenRB = CUCCTokenRB.fromJson(data);
                } else {
                    cuccTokenRB = null;
                }
            } catch (Exception e) {
                // The exception is only logged, leaving cuccTokenRB null so the next check reports
                // a parse failure.
                TokenRequest.getVerifyErrorLogger(this.tokenRequest).e(new String[]{"CUCCValidManager init exception:", ExecutorManager.getErrorInfoFromException(e)});
            }
            if (cuccTokenRB == null) {
                // Unlike the login handler, a parse failure here carries the fixed code "-10008"
                // rather than an empty code.
                TokenRequest.onVerifyParseFailed(this.tokenRequest, this.callback, "-10008", "", data, "", this.monitorStruct, "");
                return;
            }
            this.monitorStruct.setCarrierTraceId(cuccTokenRB.getTraceId());
            if (cuccTokenRB.getResultCode() != 0 || cuccTokenRB.getResultData() == null) {
                TokenRequest.onVerifyResultFailed(this.tokenRequest, this.callback, String.valueOf(cuccTokenRB.getResultCode()), cuccTokenRB.getResultMsg(), data, "", this.monitorStruct, "");
                return;
            }
            String accessCode = cuccTokenRB.getResultData().getAccessCode();
            long accTokenExpire = cuccTokenRB.getResultData().getExpires();
            // Expires is not checked, so a zero value still succeeds with an expiredTime equal to
            // the current time.
            if (TextUtils.isEmpty(accessCode)) {
                TokenRequest.onVerifyInfoMissing(this.tokenRequest, this.callback, String.valueOf(cuccTokenRB.getResultCode()), cuccTokenRB.getResultMsg(), data, "", this.monitorStruct, "");
                return;
            }
            // The monitor and the success log are updated before the callback runs, so the monitor
            // already holds the access code when the callback sees it.
            this.monitorStruct.setAccessCode(accessCode);
            TokenRequest.onVerifySucceeded(this.tokenRequest, String.valueOf(cuccTokenRB.getResultCode()), "", "", true, "", this.monitorStruct);
            // Expires is in seconds: 7200 gives now plus 7,200,000 ms.
            this.callback.onSuccess(Requester.Result.builder().accessCode(accessCode).expiredTime(System.currentTimeMillis() + (1000 * accTokenExpire)).build());
        } catch (Throwable t) {
            try {
                ExceptionProcessor.processException(t);
            } catch (Throwable t2) {
                ExceptionProcessor.processException(t2);
            }
        }
    }
}
