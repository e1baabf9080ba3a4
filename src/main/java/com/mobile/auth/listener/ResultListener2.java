package com.mobile.auth.listener;

/**
 * 运营商 SDK 的结果回调，参数为运营商返回的 JSON
 */
public interface ResultListener2 {
    /**
     * Receives the JSON unparsed; the implementer does any parsing.
     */
    void onResult(String json);
}
