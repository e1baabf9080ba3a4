/*
 * Converts PD result codes into platform Result values and forwards login and pay outcomes to
 * PlatformCallbackHandle. For a successful login it first adds platform fields missing from the
 * bundle. Values the caller already set are kept.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;

import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.utils.LogUtils.PDLog;

/**
 * 把 PD 账号 SDK 的登录、支付结果交给平台（PlatformCallbackHandle），再由平台回调给游戏
 */
public class PDReflectResult {

    private static Result toResult(ResultCode resultCode) {
        switch (resultCode) {
            case RESULT_CODE_SUCCESS:
                return Result.SUCCESS;
            case RESULT_CODE_CANCEL:
                return Result.CANCEL;
            case RESULT_CODE_FAIL:
            // FAIL and any unmatched code both map to FAILED.
            default:
                return Result.FAILED;
        }
    }

    /**
     * 登录结果。成功时补上平台登录结果需要的字段（与渠道登录成功的 Bundle 相同）
     */
    public static void callBackLogin(ResultCode resultCode, Bundle data) {
        PDLog.i("pd callBackLogin " + resultCode);
        Result result = toResult(resultCode);
        // Only success adds fields; a failed or cancelled login forwards the bundle as given.
        if (result == Result.SUCCESS) {
            PlatformConfig config = InstanceCore.getConfig();
            putIfAbsent(data, "userip", config.getIp());
            putIfAbsent(data, "deviceid", config.getDeviceId());
            // oid copies userid from the same bundle, so userid must be put before this call or
            // oid is stored as null.
            putIfAbsent(data, "oid", data.getString("userid"));
            // Debug mode 1 becomes "1"; any other value becomes "0".
            putIfAbsent(data, "isdebug", config.getDebugMode() == 1 ? "1" : "0");
            putIfAbsent(data, "channel_id", config.getChannelId());
            putIfAbsent(data, "opcode", "10001");
        }
        PlatformCallbackHandle.callBackLogin(result, data);
    }

    /**
     * 微信支付结果，订单信息不随微信结果返回
     */
    public static void callBackPay(ResultCode resultCode) {
        PDLog.i("pd callBackPay " + resultCode);
        // The remaining arguments are passed as two empty strings and null.
        PlatformCallbackHandle.callBackPay(toResult(resultCode), "", "", null);
    }

    /**
     * A key that is present but holds null is still kept, because containsKey checks presence
     * only.
     */
    private static void putIfAbsent(Bundle data, String key, String value) {
        if (!data.containsKey(key)) {
            data.putString(key, value);
        }
    }
}
