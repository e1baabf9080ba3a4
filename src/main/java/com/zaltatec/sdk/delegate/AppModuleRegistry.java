/*
 * Supplies the default modules: any the parent returns, then the debug, log, global settings and
 * local setting modules under fixed names.
 */
package com.zaltatec.sdk.delegate;

import com.zaltatec.sdk.application.Module;
import com.zaltatec.sdk.application.ModuleManager;
import com.zaltatec.sdk.config.SettingsModule;
import com.zaltatec.sdk.debug.DebugModule;
import com.zaltatec.sdk.log.LogModule;
import com.zaltatec.sdk.settings.LocalSetting;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppModuleRegistry extends ModuleManager
{

	@Override
	protected Map<String, Class<? extends Module>> defaultModules()
	{
		Map<String, Class<? extends Module>> modules = new LinkedHashMap<String, Class<? extends Module>>();
		
		Map<String, Class<? extends Module>> parentModules = super.defaultModules();
		if (parentModules != null && parentModules.size() > 0)
		{
			modules.putAll(parentModules);
		}
		
		// Insertion order is lifecycle order, so DebugModule.onCreate runs before the settings
		// modules are created and may read GlobalSettings first.
		modules.put("DebugModule", DebugModule.class);
		
		modules.put("Log", LogModule.class);
		
		modules.put("GlobalSettings", SettingsModule.class);
		
        modules.put("LocalSetting", LocalSetting.class);
		
		return modules;
	}

}
