/*
 * Process-wide singleton that logs, for each tag, every event's offset from the first time
 * recorded for that tag.
 */
package com.mobile.auth.gatewayauth.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求计时：每个 tag 以首次记录为起点，记录各事件距起点的耗时
 */
public class TimeRecorder {
    private static final String TAG = "PNS-Time";
    private static final TimeRecorder INSTANCE = new TimeRecorder();

    /**
     * Entries are never removed, so each distinct tag stays in the map for the life of the
     * process.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    public static TimeRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized keeps the check-then-put on the shared map atomic across threads.
     */
    public synchronized void recordTime(String tag, String event, long timeMs) {
        Long start = startTimes.get(tag);
        if (start == null) {
            startTimes.put(tag, timeMs);
            start = timeMs;
        }
        // For example, recordTime("t", "start", 1000) logs t start +0ms, and a later
        // recordTime("t", "end", 1250) logs t end +250ms.
        Log.i(TAG, tag + " " + event + " +" + (timeMs - start) + "ms");
    }
}
