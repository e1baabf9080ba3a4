package com.obvanix.sdk.mbi.util;

import android.app.ActivityManager;
import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.FWLUtil;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.device.DeviceIdUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * MBI日志用到的设备/应用信息。与渠道层重名的项交给渠道层的SystemUtils/FWLUtil。
 */
public class SystemUtils {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

	public static String getDeviceId(Context context) {
		return DeviceIdUtils.getDeviceId(context);
	}

	public static String getAppVersionName(Context context) {
		return com.obvanix.sdk.channel.platform.tools.SystemUtils.getAppVersionName(context);
	}

	public static String getPackagename(Context context) {
		return context.getPackageName();
	}

	/**
	 * @return 应用签名的hashcode
	 */
	public static int getApkhashcode() {
		return FWLUtil.getCode(MBIServiceManager.getContext());
	}

	/**
	 * @return APK的META-INF摘要
	 */
	public static String getApkMetaInfMd5() {
		return FWLUtil.getApkMetaInfMd5();
	}

	public static String getSystemVersion() {
		return com.obvanix.sdk.channel.platform.tools.SystemUtils.getSystemVersion();
	}

	public static String getProduct() {
		return android.os.Build.PRODUCT;
	}

	public static String getModel() {
		return com.obvanix.sdk.channel.platform.tools.SystemUtils.getModel();
	}

	/**
	 * @return 屏幕宽，MBIServiceManager还没有初始化（context为null）时返回0
	 */
	public static int getScreenWidthSize(Context context) {
		return context == null ? 0 : com.obvanix.sdk.channel.platform.tools.SystemUtils.getScreenWidthSize(context);
	}

	public static int getScreenHeightSize(Context context) {
		return context == null ? 0 : com.obvanix.sdk.channel.platform.tools.SystemUtils.getScreenHeightSize(context);
	}

	/**
	 * @return 设备是否已root（存在su）
	 */
	public static boolean getRootAhth() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 当前用户在游戏里所处界面的信息 json {userid, activity}，activity为本应用当前任务栈顶的Activity
	 */
	public static String getActivityInfo(String userid) {
		String activity = "";
		try {
			Context context = MBIServiceManager.getContext();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> tasks = am.getAppTasks();
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).getTaskInfo().topActivity != null) {
				activity = tasks.get(0).getTaskInfo().topActivity.getClassName();
			}
		} catch (Exception e) {
			// 取不到时为空
		}
		try {
			JSONObject json = new JSONObject();
			json.put("userid", userid);
			json.put("activity", activity);
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return 整机CPU使用率（百分比，一位小数），/proc/stat不可读时返回"0"
	 */
	public static String getTotalCpuUsage() {
		try {
			long[] first = readCpuStat();
			Thread.sleep(100);
			long[] second = readCpuStat();
			long total = second[0] - first[0];
			long idle = second[1] - first[1];
			if (total <= 0) {
				return "0";
			}
			return String.format(Locale.US, "%.1f", (total - idle) * 100f / total);
		} catch (Exception e) {
			return "0";
		}
	}

	/** @return {总时间, 空闲时间} */
	private static long[] readCpuStat() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
		try {
			String[] parts = reader.readLine().trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < parts.length; i++) {
				total += Long.parseLong(parts[i]);
			}
			long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
			return new long[]{total, idle};
		} finally {
			reader.close();
		}
	}

	/**
	 * @return cpu0当前频率（KHz），读不到返回0
	 */
	public static int getCurCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			try {
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return 总内存（MB）
	 */
	public static long getMemoryTotalMB(Context context) {
		return getMemoryInfo(context).totalMem / (1024 * 1024);
	}

	/**
	 * @return 已用内存（MB）
	 */
	public static long getMemoryUsageMB(Context context) {
		ActivityManager.MemoryInfo info = getMemoryInfo(context);
		return (info.totalMem - info.availMem) / (1024 * 1024);
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			am.getMemoryInfo(info);
		}
		return info;
	}
}
