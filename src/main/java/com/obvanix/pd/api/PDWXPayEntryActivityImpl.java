/*
 * Handles WeChat pay results for the game's pay entry Activity. onCreate builds the WeChat API
 * with the configured app key and passes it the launching intent, and onNewIntent passes any later
 * intent to the same API. The SDK then calls back onResp, which maps the pay error code to a
 * success, cancel or fail result for the game, shows a toast and finishes the Activity. The
 * Activity stored by the latest onCreate or onNewIntent is the one that gets the toast and is
 * finished.
 */
package com.obvanix.pd.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 游戏的 wxapi.WXPayEntryActivity 委托给本类：处理微信支付的结果，处理完关闭传入的 Activity
 */
public class PDWXPayEntryActivityImpl implements IWXAPIEventHandler {

    /**
     * Created only in onCreate, so onNewIntent must not run before onCreate on this instance.
     */
    private IWXAPI api;
    /** 正在处理微信结果的 Activity，每次 onCreate/onNewIntent 更新 */
    private Activity activity;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, PDManager.getInstance().getPdInfo().getWxKey());
        api.handleIntent(activity.getIntent(), this);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        // Replaces the Activity's intent so later getIntent calls see the newest WeChat result.
        activity.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(final BaseResp resp) {
        PDLog.d("onPayFinish, errCode = " + resp.errCode);
        // Captured now so that a later onCreate or onNewIntent replacing the field does not change
        // which Activity this response toasts on and finishes.
        final Activity payActivity = activity;
        payActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Responses of any other type report nothing to the game but still finish the
                // Activity below.
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        PDReflectResult.callBackPay(ResultCode.RESULT_CODE_SUCCESS);
                        Toast.makeText(payActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        PDReflectResult.callBackPay(ResultCode.RESULT_CODE_CANCEL);
                        Toast.makeText(payActivity, "支付取消", Toast.LENGTH_SHORT).show();
                    } else {
                        PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
                        Toast.makeText(payActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response type, so the entry Activity closes after each result.
                payActivity.finish();
            }
        });
    }
}
