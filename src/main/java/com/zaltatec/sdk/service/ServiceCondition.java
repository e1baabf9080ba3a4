/*
 * Returning true makes ServiceStarter use startService instead of startForegroundService.
 */
package com.zaltatec.sdk.service;

import android.content.Context;

public interface ServiceCondition
{
	boolean canStartForeground(Context context);
}
