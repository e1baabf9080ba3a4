/*
 * Declares a certification component that is initialised with the PlatformConfig and a
 * ChannelAccessible. Its certification screens can report through AssCertificationCallback, and it
 * has Activity start and stop hooks.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;

public interface AASAccessible {
	public void init(Activity context, PlatformConfig config, ChannelAccessible accessible);

	public void setLogin(Activity con, boolean b);

	public void openCertification(Activity con);

	public void openCertification(Activity con, AssCertificationCallback callback);

	public void showAasForbidden(Activity con,String nickName,String age);

	public void sendAasRequest(Activity con,String ower);

	public void onStop(Activity context);

	public void onStart(Activity context);
}
