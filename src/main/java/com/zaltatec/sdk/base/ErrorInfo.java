/*
 * Holds a numeric error code paired with a message text.
 */
package com.zaltatec.sdk.base;

class ErrorInfo {
    public int code;
    public String message;
}
