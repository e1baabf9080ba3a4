package com.zaltatec.sdk.exception;

/**
 * SDK使用方式错误（如清单中缺少必需组件）时抛出。
 */
public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }
}
