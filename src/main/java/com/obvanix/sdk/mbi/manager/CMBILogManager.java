/*
 * Appends one event line per call to a per-day file named cmbi_ plus yyyyMMdd plus .log. LogUtils
 * builds the header and content lines and writes them.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

import com.obvanix.sdk.mbi.constant.MBIConstant;
import com.obvanix.sdk.mbi.log.MBILog;
import com.obvanix.sdk.mbi.util.DateUtils;
import com.obvanix.sdk.mbi.util.LogUtils;

import java.io.File;
import java.util.Date;

/**
 * CMBI事件日志：按天写到CMBI游戏日志目录下的文件，新文件先写表头
 */
public class CMBILogManager {
	private static MBILog log = MBILog.getInstance();

	/**
	 * @param behaviorStartTime 行为开始时间
	 * @param behaviorId        事件ID
	 * @param remark            参数
	 */
	public static synchronized void printEventLog(Context context, String behaviorStartTime, String behaviorId, String remark) {
		// Without a context nothing is written, and only an error log records the skipped event.
		if (context == null) {
			log.e("printEventLog context is null");
			return;
		}
		// The date uses the device's default time zone, so a new file starts at local midnight.
		String filename = "cmbi_" + DateUtils.formatDate(new Date(), "yyyyMMdd") + ".log";
		File file = new File(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, filename);
		// The header goes in only when today's file is missing. Because the method is
		// synchronized, two concurrent events cannot both see it missing and write two headers.
		if (!file.exists()) {
			LogUtils.printLogLine(context, LogUtils.getEventFirstLine(context), filename);
		}
		LogUtils.printLogLine(context, LogUtils.getEventContent(context, behaviorStartTime, behaviorId, remark), filename);
	}
}
