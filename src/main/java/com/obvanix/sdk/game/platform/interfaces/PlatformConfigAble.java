package com.obvanix.sdk.game.platform.interfaces;

/**
 * 游戏层拿到的平台配置。渠道层的PlatformConfig经ReflectResultFromChannel适配成此类型，
 * 这里声明的方法按同名转给PlatformConfig。
 */
public interface PlatformConfigAble {
}
