package com.mobile.auth.gatewayauth.model;

/**
 * SDK 配置规则，由配置规则请求（TokenRequest）取回
 */
public class ConfigRule {
}
