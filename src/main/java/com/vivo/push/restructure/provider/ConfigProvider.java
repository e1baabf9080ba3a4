package com.vivo.push.restructure.provider;

/**
 * 推送配置
 */
public interface ConfigProvider {
}
