/*
 * Services a host gives its modules: lookup of other modules by name, and the context.
 */
package com.zaltatec.sdk.application;

import android.content.Context;

public interface ModuleHost
{
	Module getModule(String name);
	
	Context getContext();
}
