/*
 * Receives the result of a WeChat payment. The SDK handle built in onCreate passes each launching
 * intent back to onResp, which on the UI thread reports success, cancel or failure through
 * PDReflectResult, shows a short toast, and closes the activity.
 */
package com.obvanix.hxsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;

/*****************************************************************************
 *微信支付接口主界面
 *****************************************************************************/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
    	api = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());		
		api.handleIntent(getIntent(), this);		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this instance is relaunched, and the same handle
		// from onCreate processes the new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	
	@Override
	public void onResp(final BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// The work is posted to the UI thread because it shows toasts, and finish runs there too,
		// so it comes after the callback.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Responses of any other type skip both the callback and the toast but still close
				// the activity.
				if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
					if(resp.errCode == BaseResp.ErrCode.ERR_OK){
						PDReflectResult.callBackPay(ResultCode.RESULT_CODE_SUCCESS);
						Toast.makeText(WXPayEntryActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
					}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
						PDReflectResult.callBackPay(ResultCode.RESULT_CODE_CANCEL);
						Toast.makeText(WXPayEntryActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
					}else{
						PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
						Toast.makeText(WXPayEntryActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
					}
				}
				WXPayEntryActivity.this.finish();
			}
		});
	}



}
