/*
 * Forwards channel results to the game layer by looking up a game class by name and calling its
 * static methods through reflection, so the channel layer has no compile-time dependency on that
 * class. Each call passes its single argument together with the parameter type that ClassUtils
 * uses to find the method.
 */
package com.obvanix.sdk.channel.platform;

import com.obvanix.sdk.channel.platform.core.PlatformConfig;
import com.obvanix.sdk.channel.platform.interfaces.callback.OnHandleCallback;
import com.obvanix.sdk.channel.platform.tools.ClassUtils;

/**
 * 渠道层的结果回调：通过反射交给游戏层的 game.platform.ReflectResultFromChannel
 */
public class ReflectResultToGame implements OnHandleCallback {

    private static final String GAME_RESULT_CLASS = "com.obvanix.sdk.game.platform.ReflectResultFromChannel";

    @Override
    public void onCommonResult(String resultData) {
        ClassUtils.invokeStaticMethod(GAME_RESULT_CLASS, "onCommonResult",
                new Object[]{resultData}, String.class);
    }

    @Override
    public void onPlatformConfig(PlatformConfig platformConfig) {
        // The method is looked up with an Object parameter rather than PlatformConfig, so the game
        // method must declare Object.
        ClassUtils.invokeStaticMethod(GAME_RESULT_CLASS, "onPlatformConfig",
                new Object[]{platformConfig}, Object.class);
    }
}
