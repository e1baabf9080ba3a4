/*
 * Eagerly created singleton that hands out one shared PDInfo configuration object.
 */
package com.obvanix.pd;

/**
 * PD 账号 SDK 的入口，持有 SDK 的配置信息
 */
public class PDManager {

    private static final PDManager instance = new PDManager();

    private final PDInfo pdInfo = new PDInfo();

    /**
     * The private constructor makes getInstance the only way to reach the instance.
     */
    private PDManager() {
    }

    public static PDManager getInstance() {
        return instance;
    }

    public PDInfo getPdInfo() {
        return pdInfo;
    }
}
