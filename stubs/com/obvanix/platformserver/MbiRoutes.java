// Part of the platform-server stand-in (see PlatformServer): the MBI log service's upload,
// /pd-bi-log-service/UploadHttpServlet on the debug_mbi_log_url host. MBILogManager.sendHttpLog posts a form
// of appkey, type (active, start, gameevent, adhttp, adevent, login, ...) and log, one line of fields
// separated by \x01; the service keeps every log it receives, split into its fields.
package com.obvanix.platformserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MbiRoutes {

    /** One uploaded log line. */
    public static class Log {
        public final String appkey;
        public final String type;
        public final String[] fields;

        Log(String appkey, String type, String line) {
            this.appkey = appkey;
            this.type = type;
            this.fields = line.split("\u0001", -1);
        }
    }

    private static final List<Log> LOGS = Collections.synchronizedList(new ArrayList<Log>());

    static void register(PlatformServer s) {
        s.route("/pd-bi-log-service/UploadHttpServlet", call -> {
            String appkey = call.param("appkey");
            String type = call.param("type");
            String line = call.param("log");
            if (appkey == null || appkey.isEmpty() || type == null || type.isEmpty() || line == null) {
                return PlatformServer.Reply.status(400, "appkey, type and log are required");
            }
            LOGS.add(new Log(appkey, type, line));
            return PlatformServer.Reply.json(new JSONObject().put("code", 0).put("received", LOGS.size()).toString());
        });
    }

    /** The logs of this type received so far, oldest first. */
    public static List<Log> logs(String type) {
        List<Log> found = new ArrayList<>();
        synchronized (LOGS) {
            for (Log log : LOGS) {
                if (log.type.equals(type)) {
                    found.add(log);
                }
            }
        }
        return found;
    }
}
