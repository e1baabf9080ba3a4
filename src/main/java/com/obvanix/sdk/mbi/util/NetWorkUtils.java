/*
 * Reads network facts for MBI logs: carrier name, connection type and the first non-loopback IPv4
 * address. Each method catches exceptions and returns "" instead. A missing service or permission
 * therefore gives callers an empty string, not an error.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtils {

	/**
	 * @return 运营商名称（SIM卡的，没有时取当前网络的），取不到返回""
	 */
	public static String getOperator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return "";
			}
			String name = tm.getSimOperatorName();
			// An empty SIM operator name falls back to the network operator name, and a null from
			// either becomes "".
			if (TextUtils.isEmpty(name)) {
				name = tm.getNetworkOperatorName();
			}
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return "WIFI"、"2G"、"3G"、"4G"、"5G"、其他移动网络为"MOBILE"，无网络返回""
	 */
	@SuppressWarnings("deprecation")
	public static String getNetType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network gives null here. Null and a network that is not yet connected both
			// give "".
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				// Connected types other than Wi-Fi and mobile return the platform's own type name,
				// not one of the fixed labels.
				return info.getTypeName();
			}
			// The mobile subtype picks the generation: NETWORK_TYPE_LTE gives "4G" and HSPA gives
			// "3G". Any subtype not listed, including unknown, gives "MOBILE".
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GSM:
					return "2G";
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
				// IWLAN, cellular carried over Wi-Fi, counts as 4G here.
				case TelephonyManager.NETWORK_TYPE_IWLAN:
					return "4G";
				case TelephonyManager.NETWORK_TYPE_NR:
					return "5G";
				default:
					return "MOBILE";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return 本机第一个非回环的IPv4地址，没有返回""
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// Interfaces and addresses are scanned in the order the system lists them, so the
			// result is the first IPv4 match, not necessarily the active network's address. If
			// getNetworkInterfaces returns null, Collections.list throws and the catch leads to
			// "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 没有可用网卡
		}
		return "";
	}
}
