/*
 * Lazily resolves and caches the call(String, String, Bundle) method of
 * android.content.IContentProvider: the binder is tried first, then a direct lookup if the field
 * is still null.
 */
package com.zaltatec.sdk.ipc;

import android.os.Bundle;

import com.zaltatec.sdk.reflect.MethodRef;
import com.zaltatec.sdk.reflect.MethodSig;
import com.zaltatec.sdk.reflect.ReflectBinder;

import java.lang.reflect.Method;

public class ProviderCallMethod
{
	public static Class providerInterfaceClass;
	
	@MethodSig(name="call",paramTypes={String.class, String.class, Bundle.class})
	private static MethodRef<Bundle>  callMethod;
	
	/**
	 * synchronized, so concurrent first calls resolve the method once.
	 */
	public static synchronized MethodRef<Bundle> getCallMethod()
	{
		if (callMethod == null)
		{
            providerInterfaceClass = ReflectBinder.bindStaticRefsByName(ProviderCallMethod.class, "android.content.IContentProvider");
     
            if (callMethod == null)
            {
            	try
            	{
            		Method m = Class.forName("android.content.IContentProvider").getDeclaredMethod("call", String.class, String.class, Bundle.class);
            		m.setAccessible(true);
            		callMethod = new MethodRef<Bundle>(m);
				}
            	catch (Exception e)
				{
					// The field stays null, so the next call tries again.
					e.printStackTrace();
				}
            }
		}
		
		return callMethod;
	}
}
