/*
 * Parses the setting elements of lebian/globalSettings.xml into a key/value map and serves typed
 * lookups. The map is loaded on the first getValue, from the debug assets directory when
 * DebugModule reports debug mode and the file is there, else from the app assets.
 * DebugModule.onCreate may read these settings before debug mode is decided, so onStart reloads
 * from the debug file when the first load ran with debug mode off. A lookup that finds no value
 * retries under the key mapped in legacyKeyMap.
 */
package com.zaltatec.sdk.settings;

import android.content.Context;

import com.zaltatec.sdk.application.ModuleBase;
import com.zaltatec.sdk.application.ModuleHost;
import com.zaltatec.sdk.debug.DebugModule;
import com.zaltatec.sdk.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 全局设置，读取assets中的lebian/globalSettings.xml。<br>
 * 调试模式下优先读取调试目录中的同名文件。
 */
public class GlobalSettings extends ModuleBase
{
	// key到备用key的映射，按key取不到值时再用备用key查一次
	private static HashMap<String, String> legacyKeyMap = new HashMap<String, String>();
	static
	{
		legacyKeyMap.put("use_bwbx","use_streaming");
		legacyKeyMap.put("handle_assetmanager_bwbx","streaming_handle_assetmanager");
		legacyKeyMap.put("show_loading_progress_bwbx","streaming_show_loading_progress");
		legacyKeyMap.put("show_loading_after_download_missing_time","streaming_show_loading_after_download_missing_time");
		legacyKeyMap.put("show_first_dialog_without_wifi_bwbx","streaming_show_first_dialog_without_wifi");
		legacyKeyMap.put("show_first_dialog_always_bwbx","streaming_show_first_dialog_always");
		legacyKeyMap.put("check_old_user_auto","streaming_check_old_user_auto");
		legacyKeyMap.put("old_user_missing_condition","streaming_old_user_missing_condition");
		legacyKeyMap.put("show_old_user_count","streaming_show_old_user_count");
		legacyKeyMap.put("choose_by_user_bwbx","streaming_twiceload");
		legacyKeyMap.put("twload_api_control","streaming_twload_api_control");
		legacyKeyMap.put("choose_by_user_bwbx_force","streaming_twiceload_force");
		legacyKeyMap.put("download_full_after_second_dialog_bwbx","streaming_download_full_after_second_dialog");
		legacyKeyMap.put("show_dialog_network_weak_bwbx","streaming_network_weak");
		legacyKeyMap.put("show_dialog_with_wifi_when_twload_bwbx","streaming_show_dialog_with_wifi_when_twload");
		legacyKeyMap.put("second_dialog_interval_bwbx","streaming_second_dialog_interval");
		legacyKeyMap.put("show_dialog_button_by_old_user", "streaming_show_dialog_button_by_old_user");
		legacyKeyMap.put("choose_by_user_bwbx_later","streaming_twiceload_later");
		legacyKeyMap.put("show_dialog_without_wifi_when_lbres_later","streaming_show_dialog_without_wifi_when_twiceload_later");
		legacyKeyMap.put("show_dialog_respatch_in_wifi","streaming_show_dailog_respatch_in_wifi");
		legacyKeyMap.put("show_progress_in_downloading_animation","streaming_show_progress_in_downloading_animation");
		legacyKeyMap.put("loading_local_res","streaming_load_local_res");
		legacyKeyMap.put("missing_size_limit","streaming_missing_size_limit");
		legacyKeyMap.put("bwbx_download_speed_limit","streaming_bwbx_download_speed_limit");
		legacyKeyMap.put("bwbx_download_use_multi_thread","streaming_bwbx_download_use_multi_thread");
		// So a file that sets only must_check_privacy still answers
		// start_check_privacy_permission.
		legacyKeyMap.put("start_check_privacy_permission","must_check_privacy");
		legacyKeyMap.put("control_first_dialog_bwbx","streaming_control_first_dialog");
		legacyKeyMap.put("show_bwbx_float_window","streaming_bwbx_float_window");
	}
	
	protected Context context;
	/**
	 * Whether the last load ran with debug mode on; onStart reloads only when this is false.
	 */
	private boolean loaded;
	/**
	 * Null until loadSettings runs; afterwards never null, even when the file is missing or
	 * malformed, so getValue can read it directly.
	 */
	private HashMap<String,String> settings;
	
	/**
	 * Returns null when debug mode is off or the debug file is absent, which makes loadSettings
	 * fall back to the app assets.
	 */
	private InputStream openSettingsStream() throws FileNotFoundException
	{
		InputStream is = null;
		
		DebugModule debugModule = getModule("DebugModule");
		if (debugModule.isDebugEnabled())
		{
			File settingFile = new File(debugModule.getAssetsPath(), "lebian/globalSettings.xml");
			if (settingFile.isFile())
			{
				is = new FileInputStream(settingFile);
			}
		}
		
		return is;
	}
	
	public int getInt(String key, int defValue)
	{
		int value = defValue;
		
		// Keys are lower-cased before lookup, so the file's keys must be lower case to match; a
		// null key is passed on unchanged.
		String svalue = getValue(key == null ? key : key.toLowerCase());
		// Blank values keep the default; values are not trimmed, so " 12" fails parseInt, is
		// logged and also keeps the default.
		if(svalue != null && !"".equals(svalue.trim()))
		{
			try
			{
				value = Integer.parseInt(svalue);
			}
			catch (NumberFormatException nfe)
			{
				Logger.exception("GlobalSettings", nfe);
			}
		}
		
		return value;
	}
	
	@Override
	public void attach(ModuleHost host)
	{
		super.attach(host);
		this.context = host.getContext();
	}
	
	/**
	 * Called after every load, failed ones included, with the possibly partial map; the default
	 * does nothing.
	 */
	protected void onLoaded(Map<String,String> result){}
	
	public boolean getBoolean(String key, boolean defValue)
	{
		boolean value = defValue;
		
		String svalue = getValue(key == null ? key : key.toLowerCase());
		if(svalue != null && !"".equals(svalue.trim()))
		{
			// Only "true", in any letter case, gives true; other non-blank text such as "1" or
			// "yes" gives false, not the default.
			value = "true".equalsIgnoreCase(svalue);
		}
		
		return value;
	}
	public String getValue(String key)
	{
		loadSettings();
		
		String value = settings.get(key);
		
		// 取不到值时用映射的备用key再查
		if (value == null || "".equals(value))
		{
			// Only keys listed in legacyKeyMap get a second lookup, and that one may still return
			// null.
			if (legacyKeyMap.get(key) != null) 
			{
				value = settings.get(legacyKeyMap.get(key));
			}
		}
		
		return value;
	}
	
	public void onStart()
	{
		super.onStart();

		//考虑到调试切换的问题，当切到当前data目录下面，应该重新加载配置
		DebugModule debugModule = getModule("DebugModule");
		// A reload needs all four: debug mode on, a map already loaded, that load made with debug
		// mode off, and the debug file present.
		if (debugModule.isDebugEnabled()
				&& this.settings != null
				&& !this.loaded
				&& new File(debugModule.getAssetsPath(),"lebian/globalSettings.xml").isFile())
		{
			// Clearing the map is what makes loadSettings read again, this time from the debug
			// file.
			this.settings = null;
			loadSettings();
		}
	}

	protected synchronized void loadSettings()
	{
		if(settings == null)
		{
			DebugModule debugModule = getModule("DebugModule");
			// Records the debug state at load time, which onStart checks.
			loaded = debugModule.isDebugEnabled();
			if(this.settings == null)
			{
				this.settings = new HashMap<String,String>();
			}
			InputStream is = null;
	        try
	        {
	        	is = openSettingsStream();
	        	// No debug file, so the packaged asset is used; if that is missing too, the
	        	// exception is logged and the map stays empty.
	        	if (is == null)
	        	{
	        		is = context.getAssets().open("lebian/globalSettings.xml");
	        	}
	        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        	XmlPullParser parser = factory.newPullParser();
	        	parser.setInput(is, "UTF-8");
	        	int type = parser.getEventType();
	        	while (type != XmlPullParser.END_DOCUMENT)
	        	{
	        		switch (type)
	        		{
	        			case XmlPullParser.START_TAG:
	        				// Each setting element adds its key and value attributes as one entry;
	        				// a later duplicate key overwrites the earlier value.
	        				if (parser.getName().equals("setting"))
	        				{
	        					String key = parser.getAttributeValue(null, "key");
	        					String value = parser.getAttributeValue(null, "value");
	        					this.settings.put(key, value);
	        				}
	        				break;
	        			default:break;
	        		}
	        		type = parser.next();
	        	}
	        }
	        catch (IOException e)
	        {
				Logger.error("GlobalSettings","parse settings error",e);
	        }
	        catch (Exception e)
	        {
	        	Logger.error("GlobalSettings","parse settings error",e);
	        }
	        
	        onLoaded(this.settings);
		}
	}
	
	public boolean isUseLebian()
	{
		return getBoolean("use_lebian",false);
	}
	
	/**
	 * DebugModule reads this: true together with selected_area 0 turns debug mode off unless the
	 * privacy marker file exists.
	 */
	public boolean mustCheckPrivacy()
	{
		return getBoolean("must_check_privacy",false);
	}
	
	public int getSelectedArea()
	{
		return getInt("selected_area", 0);
	}
	
	
}
