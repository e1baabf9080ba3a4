package com.obvanix.sdk.game.platform.tools;

/**
 * 游戏层的反射工具，与渠道层的ClassUtils是同一个工具
 */
public class ClassUtils extends com.obvanix.sdk.channel.platform.tools.ClassUtils {
}
