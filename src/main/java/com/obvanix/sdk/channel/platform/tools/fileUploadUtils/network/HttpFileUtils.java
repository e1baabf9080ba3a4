/*
 * Sends form fields and files as one multipart/form-data POST over HttpURLConnection and returns
 * the response body decoded as UTF-8. Text parts are written first, then each file streamed in 8
 * KB chunks, then the closing boundary. I/O and network errors propagate to the caller, and the
 * connection is disconnected on every path.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.network;

import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 文件上传
 */
public class HttpFileUtils {

    private static final String LINE_END = "\r\n";
    /**
     * Thirty seconds, used for both connect and read timeouts.
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * @return 服务端返回的内容；响应码不是 200 时返回 "not200"
     */
    public static String httpPostFile(String actionUrl, Map<String, String> params, Map<String, File> files) throws Exception {
        // A random UUID makes it unlikely the boundary text appears inside any part's content.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
        conn.setReadTimeout(TIME_OUT);
        conn.setConnectTimeout(TIME_OUT);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--" plus boundary, headers, an empty line, then content and
                    // CRLF; a null value is sent as the text "null".
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(entry.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The file stream closes even when a read or write throws.
                        in.close();
                    }
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The boundary followed by "--" closes the body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // Reading the status sends the request and waits for the reply; only 200 is accepted,
            // so 201 or 204 also yield "not200".
            int code = conn.getResponseCode();
            if (code != 200) {
                PlatformLog.e("httpPostFile response code:" + code);
                return "not200";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            // The whole reply is buffered in memory before decoding.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
