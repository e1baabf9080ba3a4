/*
 * Declares certification and change-certification screens that report through
 * AssCertificationCallback, and getAASinfo, which returns a Bundle.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * 打开防沉迷接口
 */
public interface ZlAasInter {

	public void opencertification(Activity con, AssCertificationCallback callback);
	
	public void openchangecertification(Activity con, AssCertificationCallback callback);
	
	public Bundle getAASinfo();
}
