/*
 * Holds the MBI SDK version string and the log directory paths derived from MBIServiceManager's
 * context.
 */
package com.obvanix.sdk.mbi.constant;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obvanix.sdk.mbi.manager.MBIServiceManager;

import java.io.File;

public class MBIConstant {
	/** sdk版本号，由MBIServiceManager.setSdkVersion设置 */
	public static String SDK_VER = "";

	/**
	 * 日志目录：应用内存目录与外部存储目录（未挂载时为""），CMBI游戏日志放在其下以日志目录名命名的子目录。
	 * 在MBIServiceManager初始化（设置context和日志目录名）后取值。
	 */
	public static class DIR {
		/**
		 * Static fields are computed once, when DIR is first loaded. If MBIServiceManager has no
		 * context then, they stay "" and are never recomputed.
		 */
		public static String MEMORY_DIR = memoryDir();
		/**
		 * Static fields initialize in declaration order, so MEMORY_DIR must stay above this line.
		 * If it were moved below, it would still be null here and this path would become "".
		 */
		public static String MEMORY_CMBI_GAME_LOG_DIR = gameLogDir(MEMORY_DIR);
		public static String SDCARD_DIR = sdcardDir();
		public static String SDCARD_CMBI_GAME_LOG_DIR = gameLogDir(SDCARD_DIR);

		private static String memoryDir() {
			Context context = MBIServiceManager.getContext();
			return context == null ? "" : context.getFilesDir().getAbsolutePath();
		}

		private static String sdcardDir() {
			Context context = MBIServiceManager.getContext();
			if (context == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return "";
			}
			File dir = context.getExternalFilesDir(null);
			return dir == null ? "" : dir.getAbsolutePath();
		}

		private static String gameLogDir(String root) {
			if (TextUtils.isEmpty(root)) {
				return "";
			}
			String name = MBIServiceManager.getLogDirName();
			// With root "/a" and no configured log dir name, the result is "/a/CMBI".
			return root + File.separator + (TextUtils.isEmpty(name) ? "CMBI" : name);
		}
	}
}
