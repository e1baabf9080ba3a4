/*
 * Static logger that writes to android.util.Log under one tag. Each message gets the prefix
 * "PDLOG:" and, when a caller frame is found, the caller's thread id, file name and line number
 * taken from the current stack trace. Debug output depends on a flag that is off by default and
 * set through setIsDebug; error, info, verbose and warning output is always written. The public
 * entry points are synchronized on the class, so messages from different threads are built one at
 * a time.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class PDLog {
    /**
     * 日志tag
     */
    private static String TAG = "com.obvanix";
    /**
     * debug日志输出开关,
     * true开启,false关闭
     */
    private static boolean isDebug = false;

    /**
     * debug 日志
     *
     * @param infomation
     */
    public synchronized static void d(Object infomation) {
        // 此处可以控制日志输出开关
        if (isDebug) {
            // Debug text is built only when isDebug is true, so while the flag is off the stack
            // walk is skipped too.
            debug(infomation);
        }
    }

    /**
     * debug日志
     *
     * @param content
     */
    private static void debug(Object content) {
        String newLog = getFunName();
        if (newLog == null) {
            // A null content throws NullPointerException here, from inside d.
            newLog = content.toString();
        } else {
            newLog += (":" + content.toString());
        }
        Log.d(TAG, "PDLOG:" + newLog);

    }

    /**
     * error 日志
     *
     * @param exception
     */
    public synchronized static void e(Exception exception) {
        error(exception);
    }

    /**
     * error 日志
     *
     * @param infomation
     */
    public synchronized static void e(Object infomation) {
        error(infomation);
    }

    /**
     * error日志
     *
     * @param exception
     */
    private static void error(Exception exception) {
        try {
            // 添加日志全信息
            {

                // Passing the exception as the throwable makes Log print its full stack trace.
                // This overload adds no caller prefix.
                Log.e(TAG, "PDLOG:", exception);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * error日志
     *
     * @param content
     */
    private static void error(Object content) {
        try {
            // A null content logs nothing and throws nothing.
            if (content != null) {
                String newLog = getFunName();
                if (newLog == null) {
                    newLog = content.toString();
                } else {
                    newLog += (":" + content.toString());
                }
                Log.e(TAG, "PDLOG:" + newLog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取调用日志处的线程ID，文件名，行号
     *
     * @return 格式[线程ID:文件名:行号]
     */
    private static String getFunName() {
        String tag = null;
        // The trace starts with frames from Thread.getStackTrace and from PDLog's own methods.
        // Skipping native frames, Thread frames and PDLog frames leaves the code that called the
        // logger as the first frame that remains.
        StackTraceElement[] restack = Thread.currentThread().getStackTrace();
        if (restack != null) {
            for (StackTraceElement st : restack) {
                // 只过滤Log工具的堆栈信息，其他需要依实际需求而定
                if (!st.isNativeMethod()
                        && !st.getClassName().equals(Thread.class.getName())
                        && !st.getClassName().equals(
                        PDLog.class.getName())) {
                    // 当前线程ID：当前堆栈文件名：行号
                    tag = "[";
                    tag += (Thread.currentThread().getId() + ":");
                    tag += st.getFileName() + ":" + st.getLineNumber();
                    tag += "]";
                    // Only the first frame that passes the filter is used.
                    return tag;
                }
            }
        }
        // This stays null when every frame is filtered out, and callers then log the bare message.
        return tag;
    }

    /**
     * info日志
     *
     * @param infomation
     */
    public synchronized static void i(Object infomation) {
        String newLog = getFunName();
        if (newLog == null) {
            newLog = infomation.toString();
        } else {
            newLog += (":" + infomation.toString());
        }
        Log.i(TAG, "PDLOG:" + newLog);
    }

    /**
     * 设置是否开启log
     *
     * @param isDebug true开启，false关闭
     */
    public static void setIsDebug(boolean isDebug) {
        // This is a plain static write and is not synchronized. It affects only d.
        PDLog.isDebug = isDebug;
    }

    /**
     * verbose日志
     *
     * @param information
     */
    public synchronized static void v(Object information) {
        // v and verbose both lock the class; the lock is reentrant, so the nested call does not
        // block.
        verbose(information);
    }

    /**
     * verbose日志
     *
     * @param information
     */
    private synchronized static void verbose(Object information) {
        String newLog = getFunName();
        if (newLog == null) {
            newLog = information.toString();
        } else {
            newLog += (":" + information.toString());
        }
        Log.v(TAG, "PDLOG:" + newLog);
    }

    /**
     * warning日志
     *
     * @param infomation
     */
    public synchronized static void w(Object infomation) {
        warn(infomation);
    }

    /**
     * warning日志
     *
     * @param warming
     */
    private synchronized static void warn(Object warming) {
        String newLog = getFunName();
        if (newLog == null) {
            newLog = warming.toString();
        } else {
            newLog += (":" + warming.toString());
        }
        Log.w(TAG, "PDLOG:" + newLog);
    }

}
