package com.vivo.push.restructure.provider;

/**
 * 默认推送配置
 */
public final class DefaultConfig implements ConfigProvider {
}
