/*
 * Loads lebian/localSettings.xml into a key/value map, from the debug assets directory when debug
 * mode is on and the file is there, else from the app assets, and answers string lookups. The map
 * is built on the first getValue and never reloaded. getApiServer returns the trimmed
 * api_server_general value, or null when it is missing or blank.
 */
package com.zaltatec.sdk.settings;

import android.content.Context;
import android.content.res.AssetManager;

import com.zaltatec.sdk.application.ModuleBase;
import com.zaltatec.sdk.application.ModuleHost;
import com.zaltatec.sdk.debug.DebugModule;
import com.zaltatec.sdk.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalSetting extends ModuleBase
{
	private Context		context;
	
	/**
	 * Null when debug mode is off or the debug copy is missing, so the caller falls back to the
	 * app assets.
	 */
	private InputStream openSettingsStream() throws FileNotFoundException
	{
		InputStream is = null;
		
		DebugModule debugModule = getModule("DebugModule");
		if (debugModule.isDebugEnabled())
		{
			File settingFile = new File(debugModule.getAssetsPath(), "lebian/localSettings.xml");
			if (settingFile.isFile())
			{
				is = new FileInputStream(settingFile);
			}
		}
		
		return is;
	}
	
	private HashMap<String,String>	settings;

	/**
	 * Needs attach first, since loading uses the context stored there.
	 */
	protected String getValue(String key)
	{
		if (settings == null)
		{
			loadSettings(context);
		}
		
		return settings != null ? settings.get(key) : null;
	}
	
	private void loadSettings(Context context)
	{
		// The map is replaced before parsing, so a failed parse leaves an empty or partial map
		// that later lookups use without retrying.
		this.settings = new HashMap<String, String>();
		try
		{
			InputStream is = openSettingsStream();
			if (is == null)
			{
				AssetManager am = context.getAssets();
				is = am.open("lebian/localSettings.xml");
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
			is.close();
		}
		catch (Exception e)
		{
			Logger.error("LocalSetting","parse settings error",e);
		}
	}

	public String getApiServer()
	{
		return getTrimmed("api_server_general");
	}

	@Override
	public void attach(ModuleHost host)
	{
		super.attach(host);
		this.context = host.getContext();
	}
	
	private String getTrimmed(String key)
	{
		String value = getValue(key);
		if (value != null)
		{
			value = value.trim();
		}
		
		// For example "  " trims to "" and becomes null, while null stays null.
		return "".equals(value) ? null : value;
	}
}
