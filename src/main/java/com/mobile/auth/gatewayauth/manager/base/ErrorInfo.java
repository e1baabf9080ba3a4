/*
 * Holds an error code and message, built either through the fluent Builder or in one step with
 * create.
 */
package com.mobile.auth.gatewayauth.manager.base;

/**
 * 错误信息：错误码与描述
 */
public class ErrorInfo {
    private String code;
    private String message;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shorthand for builder().setCode(code).setMessage(message).build(). Either argument may be
     * null and is stored as given.
     */
    public static ErrorInfo create(String code, String message) {
        return builder().setCode(code).setMessage(message).build();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final ErrorInfo info = new ErrorInfo();

        public Builder setCode(String code) {
            info.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            info.message = message;
            return this;
        }

        /**
         * Returns the held instance itself, so later setter calls on the same builder still change
         * it.
         */
        public ErrorInfo build() {
            return info;
        }
    }
}
