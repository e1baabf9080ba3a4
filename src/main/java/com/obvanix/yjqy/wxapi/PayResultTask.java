package com.obvanix.yjqy.wxapi;

import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

class PayResultTask implements Runnable {
    final WXPayEntryActivity activity;
    final BaseResp resp;

    PayResultTask(WXPayEntryActivity wXPayEntryActivity, BaseResp baseResp) {
        this.activity = wXPayEntryActivity;
        this.resp = baseResp;
    }

    @Override
    public void run() {
        if (this.resp.getType() == 5) {
            if (this.resp.errCode == 0) {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_SUCCESS);
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_success")), 0).show();
            } else if (this.resp.errCode == -2) {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_CANCEL);
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_cancel")), 0).show();
            } else {
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
                Toast.makeText(this.activity, this.activity.getString(ResourcesUtil.getString("pd_sdk_toast_pay_fail")), 0).show();
            }
        }
        this.activity.finish();
    }
}
