package com.obvanix.testing;

import com.obvanix.platformserver.MbiRoutes;

/** Waits for, and counts, the logs the MBI log-service stand-in received. */
public final class MbiLogs {
    private MbiLogs() {
    }

    /** Waits (turning the main looper) for a log of this type whose field at index has this value. */
    public static MbiRoutes.Log awaitLog(String type, int index, String value) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (MbiRoutes.Log log : MbiRoutes.logs(type)) {
                // Logs with too few fields are skipped, so a short log cannot throw out of range.
                if (log.fields.length > index && log.fields[index].equals(value)) {
                    return log;
                }
            }
            // Turning the looper lets pending uploads go out between checks.
            UnityGame.idle(20);
        }
        throw new AssertionError("no " + type + " log with " + value + " at field " + index);
    }

    /** How many logs of this type with this value at index arrived, after letting pending uploads land. */
    public static int count(String type, int index, String value) {
        // The wait is a fixed 500 ms. A log arriving later is not counted.
        UnityGame.idle(500);
        int n = 0;
        for (MbiRoutes.Log log : MbiRoutes.logs(type)) {
            if (log.fields.length > index && log.fields[index].equals(value)) {
                n++;
            }
        }
        return n;
    }
}
