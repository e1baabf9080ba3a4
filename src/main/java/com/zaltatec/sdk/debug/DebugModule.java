/*
 * Decides in onCreate whether debug mode is on and caches the debug directory. Debug mode needs
 * isPrivacyRequired to return true and a lebian/.debug directory, looked for first under the
 * storage root and then under the path from getDebugDir. The path getters return null while debug
 * mode is off.
 */
package com.zaltatec.sdk.debug;

import android.content.Context;

import com.zaltatec.sdk.application.ModuleBase;
import com.zaltatec.sdk.settings.GlobalSettings;
import com.zaltatec.sdk.storage.StoragePaths;

import java.io.File;

/**
 * 调试模块：存在 lebian/.debug 目录时进入调试模式。<br>
 * <ul>
 * <li>先检查存储目录下的lebian/.debug文件夹是否存在</li>
 * <li>再检查/data/local/tmp/<当前进程包名>/files/lebian/.debug文件夹是否存在</li>
 * </ul>
 */
public class DebugModule extends ModuleBase
{
	private boolean debugEnabled;
	private String debugPath;
	/**
	 * Cached result of hasPrivacyFlag: 0 not checked yet, 1 marker file absent, 2 marker file
	 * present.
	 */
	private int privacyState;

	/**
	 * debug数据所在的目录，不检测是否处于debug模式
	 */
	public static String getDebugDir(Context context)
	{
		String path = "/data/local/tmp/" + context.getPackageName();
		return path + "/files";
	}
	
	private boolean detectDebugDir()
	{
		boolean isDetected = false;
		Context context = getContext();
		String debugPath = StoragePaths.getStorageRoot(context)+"/lebian/.debug";
		File debugDir = new File(debugPath);
		if (debugDir.isDirectory())
		{
			this.debugPath = debugDir.getAbsolutePath();
			isDetected = true;
		}
		else
		{
			debugPath = getDebugDir(context)+"/lebian/.debug";
			debugDir = new File(debugPath);
			isDetected = debugDir.isDirectory();
			if (isDetected)
			{
				this.debugPath = debugDir.getAbsolutePath();
			}
		}
		
		return isDetected;
	}
	
	private boolean isPrivacyRequired()
	{
		boolean result = true;
		// With the marker file present this returns true without touching settings; otherwise it
		// returns false only when must_check_privacy is true and selected_area is 0.
		if (!hasPrivacyFlag())
		{
			// 必须检查隐私且选择区域为0时不允许调试
			GlobalSettings settings = getModule("GlobalSettings");
			result = !(settings.mustCheckPrivacy() && settings.getSelectedArea() == 0);
		}
		
		return result;
	}
	
	private boolean hasPrivacyFlag()
	{
		if (privacyState == 0)
		{
			Context context = getContext();
			File privacyFile = new File(context.getCacheDir().getParent(), "lebian_privacy");
			privacyState = privacyFile.exists() ? 2 : 1;
		}
		
		return 2 == privacyState;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		if (!isPrivacyRequired())
		{
			this.debugEnabled = false;
		}
		else
		{
			this.debugEnabled = detectDebugDir();
		}
	}
	
	public boolean isDebugEnabled()
	{
		return this.debugEnabled;
	}
	
	public String getDebugPath()
	{
		return isDebugEnabled() ? this.debugPath : null;
	}
	
	public String getAssetsPath()
	{
		String debugPath = getDebugPath();
		// For example <root>/lebian/.debug gives <root>/lebian/.debug/assets.
		return (debugPath == null) ? null : debugPath + "/assets";
	}
}
