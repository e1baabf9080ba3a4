/*
 * Implements AASAccessible by delegating each call to the AASAct singleton. Activity start and
 * stop become initRequest calls with "start" and "end", and sendAasRequest passes its url through
 * the same method. Certification with a callback first refreshes AASAct's info, then reads its
 * certificate flag and real-name state to choose between opening the certification flow and
 * reporting success at once.
 */
package com.obvanix.plugin.Ass.home;

import android.app.Activity;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.AASAccessible;
import com.obvanix.sdk.channel.platform.interfaces.AssCertificationCallback;
import com.obvanix.sdk.channel.platform.interfaces.ChannelAccessible;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;

public class AASAccessImpl implements AASAccessible {


	@Override
	public void init(Activity activity, PlatformConfig paramaterMap, ChannelAccessible channelaccess) {
		AASAct.getInstance().initAasAct(activity , paramaterMap ,channelaccess);
	}

	@Override
	public void onStart(Activity activity) {
		AASAct.getInstance().initRequest("start");
	}

	@Override
	public void onStop(Activity activity) {
		AASAct.getInstance().initRequest("end");
	}

	@Override
	public void sendAasRequest(Activity activity, String url) {
		AASAct.getInstance().initRequest(url);
	}

	/** 实名制的方法 */
	@Override
	public void openCertification(Activity activity, final AssCertificationCallback mCallback) {
		AASAct.getInstance().getAASInfo();
		// For example, certificate "1" with isRealName 0 opens the flow; certificate "0" or null
		// skips it whatever isRealName holds.
		int isrealname = AASAct.getInstance().aasBean.getIsRealName();
		String certificate = AASAct.getInstance().aasBean.getCertificate();
		if(null != certificate && "1".equals(certificate)){
			if(isrealname == 0){
				// The wrapper marks the login before forwarding: true plus a "start" request on
				// success, false on failure or cancel.
				AASAct.getInstance().opencertification(new AssCertificationCallback() {
					
					@Override
					public void onSuccess(String msg ,int code) {
						setLogin(activity,true);
						AASAct.getInstance().initRequest("start");
						Toast.makeText(activity, activity.getString(ResourcesUtil.getString("pd_sdk_aas_certification_success")), Toast.LENGTH_SHORT).show();
						mCallback.onSuccess(msg,code);
					}
	
					@Override
					public void onFailed(String msg, int code) {
						setLogin(activity,false);
						Toast.makeText(activity,msg, Toast.LENGTH_LONG).show();
						mCallback.onFailed(msg,code);
					}
					
					@Override
					public void onCancel(String msg,int code) {
						setLogin(activity,false);
						mCallback.onCancel(msg,code);
	
					}
				});
			
			}else{
				// Already verified: mark logged in, start the request cycle, log the event, then
				// report success with code 0.
				setLogin(activity,true);
				AASAct.getInstance().initRequest("start");
				MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "LAR_realname_success"
						, "");
				PlatformLog.d("该账号已经实名");
				mCallback.onSuccess("已经实名",0);
			}
		}else{
			// No certification required, so the same success path runs as for an already verified
			// account.
			setLogin(activity,true);
			AASAct.getInstance().initRequest("start");
			MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "LAR_realname_success"
					, "");
			PlatformLog.d("该账号已经实名");
			mCallback.onSuccess("已经实名",0);
		}
		
	}

	@Override
	public void openCertification(Activity activity) {
		PlatformLog.e("openCertification do nothing !");

	}
	@Override
	public void setLogin(Activity activity, boolean islogin){
		AASAct.getInstance().setLogin(islogin);
	}

	@Override
	public void showAasForbidden(Activity activity ,String fromwhich ,String text) {
		// The parameters are passed through as given; the Activity argument is not used.
		AASAct.getInstance().openAASActFragment(fromwhich , text);

	}

}
