package com.zaltatec.sdk.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 乐变SDK的日志输出，所有模块共用（旧的util.Logger / q.Logger / debug.DebugLog 都指向这里）。
 * debug级别只在调试模式（LogModule根据DebugModule打开）下输出。
 */
public class Logger {

    private static final String PREFIX = "LB_";

    private static volatile boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * msg可以是格式串（args为参数），最后一个参数为Throwable时附带其堆栈。
     */
    public static void info(String tag, String msg, Object... args) {
        Throwable tr = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0 && msg.indexOf('%') >= 0) {
            try {
                text = String.format(msg, args);
            } catch (IllegalFormatException e) {
                text = msg;
            }
        }
        if (tr != null) {
            Log.i(PREFIX + tag, String.valueOf(text), tr);
        } else {
            Log.i(PREFIX + tag, String.valueOf(text));
        }
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(tr), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg == null ? String.valueOf(tr) : msg, tr);
    }

    public static void error(String tag, String msg, String detail) {
        Log.e(PREFIX + tag, msg + ": " + detail);
    }

    public static void exception(String tag, Throwable tr) {
        Log.e(PREFIX + tag, "exception", tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logException(String tag, Throwable tr) {
        exception(tag, tr);
    }
}
