/*
 * Singleton holding the offset between the server clock, read from an HTTP Date header, and the
 * device clock.
 */
package com.obvanix.sdk.channel.platform.network.core.network.core;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 根据响应头 Date 记录服务器时间与本地时间的差值
 */
public class ServerDate {
    private static final ServerDate INSTANCE = new ServerDate();

    private long offsetMillis;

    private ServerDate() {
    }

    public static ServerDate getInstance() {
        return INSTANCE;
    }

    public synchronized void syncServerDate(Request<?> request, String dateString) {
        long serverTime = HttpHeaderParser.parseDateAsEpoch(dateString);
        // parseDateAsEpoch yields 0 for an unparsable header, so the previous offset is kept. For
        // example, server 12:00:05 against local 12:00:00 gives +5000.
        if (serverTime > 0) {
            offsetMillis = serverTime - System.currentTimeMillis();
            request.addMarker("sync-server-date:offset=" + offsetMillis);
        }
    }
}
