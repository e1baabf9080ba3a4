/*
 * Renders a throwable and its full stack trace, causes included, into a single string.
 */
package com.nirvana.tools.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 线程与异常工具
 */
public class ExecutorManager {

    /**
     * 异常的完整信息（含堆栈），用于日志与错误上报
     */
    public static String getErrorInfoFromException(Throwable e) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes into the StringWriter instead of standard error.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
