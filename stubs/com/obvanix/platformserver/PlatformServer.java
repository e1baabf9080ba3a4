// Stand-in for the platform's servers (billing/gateway, account, activity, notice, AAS, upload, MBI log),
// which can't be had here: one small HTTP server on 127.0.0.1 that the example run and the tests start.
// The SDK reaches it through its own settings (debug_mode=1 and the debug_*_url keys of
// assets/common.properties). Each area of routes lives in its own class (BillingRoutes, ...) and is
// registered in start(); a route keeps real state from the requests it gets, no canned answers.
package com.obvanix.platformserver;

import com.obvanix.sdk.channel.platform.tools.DesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

    public static final int PORT = 18080;

    /** One request as the server saw it: body already decrypted when the SDK sent it encrypted. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;
        /** The body's bytes as sent (a multipart upload carries binary files). */
        public byte[] bytes;

        Call(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** Value of a form (a=1&b=2) or query parameter. */
        public String param(String name) {
            for (String source : new String[]{query, body}) {
                if (source == null) {
                    continue;
                }
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).equals(name)) {
                        return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }
    }

    /** What a route answers. */
    public static class Reply {
        final int status;
        final String body;
        final String contentType;

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(String json) {
            return new Reply(200, json, "application/json; charset=utf-8");
        }

        /** A reply encrypted the way the SDK decodes pdxv answers (DesUtil.getPdxvReceiveString). */
        public static Reply pdxv(String json) {
            try {
                return new Reply(200, new DesUtil().encrypt(json), "text/plain; charset=utf-8");
            } catch (Exception e) {
                return new Reply(500, e.toString(), "text/plain");
            }
        }

        public static Reply html(String html) {
            return new Reply(200, html, "text/html; charset=utf-8");
        }

        public static Reply status(int status, String body) {
            return new Reply(status, body, "text/plain; charset=utf-8");
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static PlatformServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server (once per process) with every area's routes. */
    public static synchronized PlatformServer start() throws IOException {
        if (running == null) {
            PlatformServer s = new PlatformServer(PORT);
            BillingRoutes.register(s);
            WxAccountRoutes.register(s);
            AasRoutes.register(s);
            OrderRoutes.register(s);
            WebRoutes.register(s);
            UploadRoutes.register(s);
            DialogRoutes.register(s);
            MbiRoutes.register(s);
            s.server.start();
            running = s;
        }
        return running;
    }

    /** The routes answer on paths ending with the given suffix; a later route with the same suffix wins. */
    public void route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
    }

    /** The requests received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request whose path ends with the suffix, or null. */
    public Call lastCall(String pathSuffix) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathSuffix)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String raw = new String(bytes, StandardCharsets.UTF_8);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        String body = raw;
        // the SDK sends gateway bodies DES-encrypted (NetworkBuilder's default body); other bodies are plain
        if (!raw.isEmpty() && !raw.startsWith("{") && !raw.startsWith("[")) {
            try {
                body = new DesUtil().decrypt(raw);
            } catch (Exception e) {
                body = raw;
            }
        }
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), headers, body);
        call.bytes = bytes;
        calls.add(call);
        Route route = null;
        int best = -1;
        for (Map.Entry<String, Route> r : routes.entrySet()) {
            if (path.endsWith(r.getKey()) && r.getKey().length() > best) {
                route = r.getValue();
                best = r.getKey().length();
            }
        }
        Reply reply;
        try {
            reply = route == null ? Reply.status(404, "no route " + path) : route.answer(call);
        } catch (Exception e) {
            reply = Reply.status(500, e.toString());
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }
}
