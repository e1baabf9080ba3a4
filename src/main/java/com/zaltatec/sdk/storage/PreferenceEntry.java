package com.zaltatec.sdk.storage;

/**
 * 一条偏好设置，值以字符串形式给出。
 */
public class PreferenceEntry {

    private final String key;
    private final String value;

    public PreferenceEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
