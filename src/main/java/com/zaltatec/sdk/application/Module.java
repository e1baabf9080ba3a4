/*
 * Lifecycle contract for modules: attach to a host, then create, start and stop.
 */
package com.zaltatec.sdk.application;

public interface Module
{
	void onCreate();
	
	void attach(ModuleHost host);
	
	void onStart();
	
	void onStop();
}
