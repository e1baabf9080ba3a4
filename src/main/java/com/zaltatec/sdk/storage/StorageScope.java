package com.zaltatec.sdk.storage;

/**
 * 存储的作用范围。
 */
public class StorageScope {

    public enum Kind {
        /** 当前用户（应用私有目录） */
        USER
    }
}
