// Stand-in for Tencent CrashSight's NDKHelper (com.uqm.crashsight.core.tools), which no registry serves:
// loads CrashSight's native crash catcher. Here it tries to load libCrashSight.so and says whether it could.
package com.uqm.crashsight.core.tools;

public class NDKHelper {

    public static boolean loadSO() {
        try {
            System.loadLibrary("CrashSight");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
