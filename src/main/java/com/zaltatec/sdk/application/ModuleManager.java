/*
 * Keeps named modules in one map and drives their lifecycle. initialize runs its module work once:
 * it attaches modules already in the map, then instantiates and attaches one module for each name
 * from defaultModules that is not yet taken. startModules also runs once, after that: onCreate on
 * every module, then onStart on every module.
 */
package com.zaltatec.sdk.application;

import android.content.Context;

import com.zaltatec.sdk.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class ModuleManager implements ModuleHost
{
	/**
	 * Created by putModule on the first insert; its insertion order decides the order of creation
	 * and of the onCreate and onStart calls.
	 */
	private Map<String, Module> modules;
	private boolean initialized;
	private Context context;
	private boolean started;
	
	private Module instantiate(Class<? extends Module> clazz)
	{
		Module module = null;
		try
		{
			// Needs an accessible no-argument constructor; on failure the error is logged and null
			// is returned.
			module = clazz.newInstance();
		}
		catch (InstantiationException e)
		{
			Logger.exception("ApplicationModule",e);
		}
		catch (IllegalAccessException e)
		{
			Logger.exception("ApplicationModule",e);
		}
		
		return module;
	}
	
	private void putModule(String name, Module module)
	{
		Map<String, Module> mds = this.modules;
		if (mds == null)
		{
			mds  = new LinkedHashMap<String, Module>();
			this.modules = mds;
		}
		
		mds.put(name, module);
	}
	
	private void initModules(Map<String, Module> previousModules)
	{
		Map<String, Class<? extends Module>> defaultModules = defaultModules();
		int count = defaultModules != null ? defaultModules.size() : 0;
		
		if (count < 1)
		{
			return ;
		}
		
		for (String key : defaultModules.keySet())
		{
			if (previousModules != null && previousModules.containsKey(key))
			{
				continue;
			}
			
			Class<? extends Module> module = defaultModules.get(key);
			Module mIns = instantiate(module);
			putModule(key, mIns);
			
			mIns.attach(this);
		}
	}
	
	private void attachModules()
	{
		Map<String, Module> mds = this.modules;
		if (mds != null)
		{
			for (String key : mds.keySet())
			{
				Module mIns = mds.get(key);
				mIns.attach(this);
			}
		}
	}
	
	public Module getModule(String name)
	{
		Map<String, Module> mds = this.modules;
		if (mds != null)
		{
			return mds.get(name);
		}
		
		return null;
	}
	
	protected Map<String, Class<? extends Module>> defaultModules()
	{
		return null;
	}
	
	public void initialize(Context context)
	{
		if (context != null)
		{
			this.context = context;
		}
		
		if (!initialized)
		{
			attachModules();
			initModules(this.modules);
			initialized = true;
		}
	}
	
	@Override
	public Context getContext()
	{
		return context;
	}
	
	public void startModules()
	{
		Map<String, Module> ms = this.modules;
		if (null != ms && !started)
		{
			// Every onCreate finishes before any onStart, so a module's onStart can rely on all
			// the others having been created.
			for (Module m : ms.values())
			{
				m.onCreate();
			}
			for (Module m : ms.values())
			{
				m.onStart();
			}
			
			started = true;
		}
	}
}
