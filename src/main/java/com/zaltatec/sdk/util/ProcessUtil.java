package com.zaltatec.sdk.util;

/**
 * 进程信息。更新后的游戏由乐变的运行环境（VM）从 .lebiansdk 目录中的新包加载，
 * 因此以本类所在的ClassLoader的来源判断当前是否运行在更新后的环境中。
 */
public class ProcessUtil {

    private static final String SDK_DIR = "/.lebiansdk/";

    private static Boolean runningOnVm;

    public static synchronized boolean isRunningOnVm() {
        if (runningOnVm == null) {
            boolean onVm = false;
            for (ClassLoader cl = ProcessUtil.class.getClassLoader(); cl != null; cl = cl.getParent()) {
                if (String.valueOf(cl).contains(SDK_DIR)) {
                    onVm = true;
                    break;
                }
            }
            runningOnVm = onVm;
        }
        return runningOnVm;
    }

    /**
     * 当前进程是否是热更新后启动的（即运行在VM中）。
     */
    public static boolean isAfterUpdate() {
        return isRunningOnVm();
    }
}
