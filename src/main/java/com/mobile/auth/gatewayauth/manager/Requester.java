/*
 * Defines the contract for a carrier requester, plus the value types that flow in and out of it. A
 * caller builds a RequestInfo, passes it with a callback to requestLogin, and later receives
 * either a Result or an error through that callback. Result is filled only through its Builder,
 * one setter per field.
 */
package com.mobile.auth.gatewayauth.manager;

/**
 * 运营商请求者：向运营商网关取号/取 token，结果经 RequestCallback 回调
 * （成功为 {@link Result}，失败为 {@link com.mobile.auth.gatewayauth.manager.base.ErrorInfo}）
 */
public abstract class Requester {

    /**
     * The callback is a raw type, so the compiler does not tie success to Result or error to
     * ErrorInfo. Implementations and callers must agree on those types themselves.
     */
    public abstract void requestLogin(RequestCallback callback, RequestInfo requestInfo);

    /**
     * 请求参数：key 区分同一请求（用于合并），tag 标识本次请求的计时记录
     */
    public static class RequestInfo {
        private final String key;
        private final String tag;

        public RequestInfo(String key, String tag) {
            this.key = key;
            this.tag = tag;
        }

        public String getKey() {
            return key;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * 运营商返回的取号/取 token 结果
     */
    public static class Result {
        private String code;
        private String message;
        private String phoneNumber;
        private String protocolName;
        private String protocolUrl;
        private String accessCode;
        private long expiredTime;

        public static Builder builder() {
            return new Builder();
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAccessCode() {
            return accessCode;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public static class Builder {
            /**
             * Each Builder owns exactly one Result, and every setter writes straight into it.
             */
            private final Result result = new Result();

            public Builder code(String code) {
                result.code = code;
                return this;
            }

            public Builder message(String message) {
                result.message = message;
                return this;
            }

            public Builder phoneNumber(String phoneNumber) {
                result.phoneNumber = phoneNumber;
                return this;
            }

            public Builder protocolName(String protocolName) {
                result.protocolName = protocolName;
                return this;
            }

            public Builder protocolUrl(String protocolUrl) {
                result.protocolUrl = protocolUrl;
                return this;
            }

            public Builder accessCode(String accessCode) {
                result.accessCode = accessCode;
                return this;
            }

            public Builder expiredTime(long expiredTime) {
                result.expiredTime = expiredTime;
                return this;
            }

            /**
             * Returns the builder's own instance, not a copy. A setter called after build still
             * changes the Result already handed out, so use a fresh builder for each result.
             */
            public Result build() {
                return result;
            }
        }
    }
}
