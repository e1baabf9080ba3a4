/*
 * A pair of hooks for starting and ending a splash screen.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * 闪屏页接入
 */
public interface SplashAccessible {
    void initSplash();

    void endSplash();
}
