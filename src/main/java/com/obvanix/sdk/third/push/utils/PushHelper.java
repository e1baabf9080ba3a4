/*
 * Time and icon helpers for local pushes. They turn a date with hour and minute from the game into
 * epoch milliseconds in the default time zone, format milliseconds back to text, and pick the
 * notification icon.
 */
package com.obvanix.sdk.third.push.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushHelper {

    /**
     * 游戏传来的推送时间转为本地时间戳
     *
     * @param date 日期 yyyy-MM-dd
     * @param hour 时
     * @param min  分
     * @return 毫秒时间戳，转换失败返回0
     */
    public static Long StringTimeToLocalTime(String date, String hour, String min) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as hour 25 or month 13 instead of
            // rolling them over.
            format.setLenient(false);
            // Hour and minute are parsed as integers and zero-padded, e.g. "9" and "5" become
            // 09:05; non-numeric text throws and ends in the 0 return.
            String time = String.format(Locale.US, "%s %02d:%02d", date.trim(),
                    Integer.parseInt(hour.trim()), Integer.parseInt(min.trim()));
            return format.parse(time).getTime();
        } catch (Exception e) {
            PushLog.e("push time error:" + date + " " + hour + ":" + min);
            return 0L;
        }
    }

    /**
     * @return 应用图标，没有时用系统默认应用图标
     */
    public static int getApplicationIconId(Context context) {
        int icon = context.getApplicationInfo().icon;
        // icon is 0 when the manifest declares no application icon.
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    public static String getTimeToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
