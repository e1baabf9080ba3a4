package com.zaltatec.sdk.log;

import com.zaltatec.sdk.application.ModuleBase;
import com.zaltatec.sdk.debug.DebugModule;

/**
 * 日志模块：调试模式（DebugModule）打开时输出debug级别日志。
 */
public class LogModule extends ModuleBase {

    @Override
    public void onStart() {
        super.onStart();
        DebugModule debugModule = getModule("DebugModule");
        Logger.setDebugEnabled(debugModule != null && debugModule.isDebugEnabled());
    }
}
