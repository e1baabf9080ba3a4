/*
 * Invokes a provider's call method through a ContentProviderClient: on API 17 and up through
 * client.call, below that by reading the client's mContentProvider field and invoking call on it
 * through ProviderCallMethod.
 */
package com.zaltatec.sdk.ipc;

import android.content.ContentProviderClient;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatec.sdk.reflect.FieldRef;
import com.zaltatec.sdk.reflect.RefName;
import com.zaltatec.sdk.reflect.ReflectBinder;

import java.lang.reflect.Field;

public class ContentProviderCaller
{
	public static Class contentProviderClientClass = ReflectBinder.bindStaticRefs(ContentProviderCaller.class, ContentProviderClient.class);
	
	@RefName(name = "mContentProvider")
	public static FieldRef<Object> mContentProvider;
	
	/**
	 * Runs after the binder initializer above, because static initializers run in source order; it
	 * fills the field only if it is still null, and on failure leaves it null.
	 */
	static
	{
		if (mContentProvider == null)
		{
			try
			{
				Field f = ContentProviderClient.class.getDeclaredField("mContentProvider");
				f.setAccessible(true);
				mContentProvider = new FieldRef<Object>(f);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static Bundle callProvider(ContentProviderClient client, String method, String extra, Bundle extras) throws RemoteException
	{
		Bundle result = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			result = client.call(method, extra, extras);
		}
		else
		{
			// 低版本通过反射直接调用内部 IContentProvider 的 call
			Object provider = mContentProvider.read(client);
			// A null provider gives a null result.
			if (provider != null)
			{
				result = ProviderCallMethod.getCallMethod().invoke(provider, method, extra, extras);
			}
		}
		
		return result;
	}
}
