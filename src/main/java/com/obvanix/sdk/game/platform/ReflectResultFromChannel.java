/*
 * Receives results that the channel layer delivers by reflection and hands them to the one game
 * callback stored by setHandleCallback. That callback is a shared static field, so it has to be
 * set before results arrive. If it is not set, each result is logged as an error and dropped. A
 * channel configuration object that does not already implement PlatformConfigAble is wrapped in a
 * dynamic proxy. The proxy forwards each call to the channel object's public method with the same
 * name and parameter types.
 */
package com.obvanix.sdk.game.platform;

import android.util.Log;

import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 接收渠道层（channel.platform.ReflectResultToGame）反射送来的结果，交给游戏的回调
 */
public class ReflectResultFromChannel {
	private static final String TAG = "ReflectResultFromChannel";

	/**
	 * A later setHandleCallback replaces the earlier callback, and setting null makes every later
	 * result get dropped.
	 */
	private static OnGameHandleCallback handleCallback;

	public static void setHandleCallback(OnGameHandleCallback callback) {
		handleCallback = callback;
	}

	/**
	 * 统一结果，json {state_code,message,data}
	 */
	public static void onCommonResult(String result) {
		if (handleCallback == null) {
			Log.e(TAG, "no game callback, result dropped: " + result);
			return;
		}
		handleCallback.onCommonResult(result);
	}

	/**
	 * 渠道层的PlatformConfig，适配成PlatformConfigAble交给游戏
	 */
	public static void onPlatformConfig(Object platformConfig) {
		if (handleCallback == null) {
			Log.e(TAG, "no game callback, platform config dropped");
			return;
		}
		handleCallback.onPlatformConfig(toPlatformConfigAble(platformConfig));
	}

	/**
	 * PlatformConfigAble的方法按同名同参数转给渠道层的配置对象
	 */
	private static PlatformConfigAble toPlatformConfigAble(final Object platformConfig) {
		// A null config reaches the game as null, and an object that already implements the
		// interface is passed through without a proxy.
		if (platformConfig == null || platformConfig instanceof PlatformConfigAble) {
			return (PlatformConfigAble) platformConfig;
		}
		return (PlatformConfigAble) Proxy.newProxyInstance(PlatformConfigAble.class.getClassLoader(),
				new Class<?>[]{PlatformConfigAble.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// toString, hashCode and equals on the proxy also come here and are
						// forwarded to the channel object. A name with no public match throws
						// NoSuchMethodException, which the game sees as
						// UndeclaredThrowableException.
						Method target = platformConfig.getClass().getMethod(method.getName(), method.getParameterTypes());
						try {
							return target.invoke(platformConfig, args);
						} catch (InvocationTargetException e) {
							// Unwraps the reflection wrapper so the game sees the exception the
							// channel method itself threw.
							throw e.getCause();
						}
					}
				});
	}
}
