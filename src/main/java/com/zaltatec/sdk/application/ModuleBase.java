/*
 * Module base with empty lifecycle hooks that keeps the host given to attach and forwards context
 * and named-module lookups to it.
 */
package com.zaltatec.sdk.application;

import android.content.Context;

public abstract class ModuleBase implements Module
{
	private ModuleHost host;
	
	public <T> T getModule(String name)
	{
		return (T) getHost().getModule(name);
	}
	
	@Override
	public void onCreate()
	{
	}
	
	@Override
	public void attach(ModuleHost host)
	{
		this.host = host;
	}
	
	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}
	
	/**
	 * Valid only after attach has set the host.
	 */
	public Context getContext()
	{
		return host.getContext();
	}

	public ModuleHost getHost()
	{
		return host;
	}
}
