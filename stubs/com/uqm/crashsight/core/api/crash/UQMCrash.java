// Stand-in for Tencent CrashSight's UQMCrash (com.uqm.crashsight.core.api.crash), which no registry
// serves: the extra message, binary data and log file a game attaches to crash reports of one crash type.
// Here they are kept per crash type; nothing is attached until setAttachment is called.
package com.uqm.crashsight.core.api.crash;

import java.util.HashMap;
import java.util.Map;

public class UQMCrash {
    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();
    private static final Map<Integer, byte[]> DATAS = new HashMap<Integer, byte[]>();
    private static final Map<Integer, String> LOG_PATHS = new HashMap<Integer, String>();

    public static synchronized void setAttachment(int crashType, String message, byte[] data, String logPath) {
        MESSAGES.put(crashType, message);
        DATAS.put(crashType, data);
        LOG_PATHS.put(crashType, logPath);
    }

    public static synchronized String attachmentMessageForException(int crashType) {
        String message = MESSAGES.get(crashType);
        return message == null ? "" : message;
    }

    public static synchronized byte[] attachmentForException(int crashType) {
        return DATAS.get(crashType);
    }

    public static synchronized String attachmentLogPathForException(int crashType) {
        return LOG_PATHS.get(crashType);
    }
}
