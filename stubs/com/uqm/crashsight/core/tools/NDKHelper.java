// Stand-in for Tencent CrashSight's NDKHelper (com.uqm.crashsight.core.tools), which no registry serves:
// loads the native crash catcher (libCrashSight.so) that ships inside the real SDK. This stand-in has no native
// part: its catcher is the Java handler CrashReport.initCrashReport installs, which is always present, so
// loading succeeds.
package com.uqm.crashsight.core.tools;

public class NDKHelper {

    public static boolean loadSO() {
        return true;
    }
}
