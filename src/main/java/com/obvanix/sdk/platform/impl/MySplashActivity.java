package com.obvanix.sdk.platform.impl;

import com.obvanix.sdk.channel.platform.ui.activity.PlatformSplashActivity;

/**
 * 启动闪屏：即平台的 PlatformSplashActivity（按 splash_screen_flag 播放闪屏图后 endSplash()），
 * 以游戏/渠道启动页继承的名字提供。子类实现 initSplash() 与 endSplash()。
 */
public abstract class MySplashActivity extends PlatformSplashActivity {
}
