// Part of the platform-server stand-in (see PlatformServer): the feedback upload server that takes the
// game's zipped logs (GameLoguploadThread's multipart POST to /feedback-service/UploadFileServlet,
// reached through the debug_upload_url setting). It keeps every zip it got, with the files inside.
package com.obvanix.platformserver;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UploadRoutes {

    /** One uploaded log zip: its form fields, its file name and the files inside (name -> content). */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String fileName;
        public final Map<String, String> entries = new LinkedHashMap<>();
    }

    /** The log zips received so far, oldest first. */
    public static final List<Upload> UPLOADS = Collections.synchronizedList(new ArrayList<Upload>());

    static void register(PlatformServer s) {
        s.route("/feedback-service/UploadFileServlet", call -> {
            String type = call.headers.getOrDefault("content-type", "");
            int b = type.indexOf("boundary=");
            Upload upload = b < 0 ? null : parse(call.bytes, type.substring(b + 9).trim());
            boolean success = upload != null && upload.fileName != null && !upload.entries.isEmpty();
            if (success) {
                UPLOADS.add(upload);
            }
            return PlatformServer.Reply.json(new JSONObject().put("success", success).toString());
        });
    }

    /** Splits a multipart/form-data body into its fields and the zip file, whose entries are read. */
    private static Upload parse(byte[] body, String boundary) throws Exception {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        Upload upload = new Upload();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2; // the CRLF before the next delimiter
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                upload.fileName = fileName;
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, contentStart, contentEnd - contentStart));
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    zip.transferTo(content);
                    upload.entries.put(entry.getName(), content.toString(StandardCharsets.UTF_8.name()));
                }
            } else if (name != null) {
                upload.fields.put(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return upload;
    }

    private static String attribute(String headers, String key) {
        String marker = "; " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
