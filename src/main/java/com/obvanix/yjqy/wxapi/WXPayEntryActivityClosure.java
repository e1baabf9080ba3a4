/*
 * Runnable that reports the outcome of a Weixin payment and closes the WXPayEntryActivity it came
 * from. For a COMMAND_PAY_BY_WX response it calls PDReflectResult.callBackPay with success on
 * ERR_OK, cancel on ERR_USER_CANCEL and failure on any other error code, each followed by a short
 * toast.
 */
package com.obvanix.yjqy.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

class WXPayEntryActivityClosure implements Runnable {
    final WXPayEntryActivity activity;
    final BaseResp resp;

    WXPayEntryActivityClosure(WXPayEntryActivity wXPayEntryActivity, BaseResp baseResp) {
        this.activity = wXPayEntryActivity;
        this.resp = baseResp;
    }

    @Override
    public void run() {
        // Responses that are not payments skip both callback and toast, but still reach finish
        // below.
        if (this.resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (this.resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_SUCCESS);
                // 0 is Toast.LENGTH_SHORT; the message is resolved by resource name through
                // ResourcesUtil.
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_success")), 0).show();
            } else if (this.resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_CANCEL);
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_cancel")), 0).show();
            } else {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_fail")), 0).show();
            }
        }
        // Called unconditionally, so the activity closes after any response.
        this.activity.finish();
    }
}
