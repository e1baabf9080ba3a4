/*
 * Declares a single update entry point that receives the current Activity.
 */
package com.obvanix.sdk.channel.platform.interfaces;

import android.app.Activity;

/**
 * 热更新接口
 */
public interface UpdateAccessible {

	public void doupdate(Activity con);
}
