package com.obvanix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvanix.PDUnitySDK.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helpers for the web-page jobs: a started game, the screen the SDK opens next, the page's JS bridge as the
 * page would call it, the page fetched from the platform-server stand-in, and common.properties switches.
 */
public final class WebPages {

    public static final String ROLE = "{\"GameUid\":\"u1001\",\"RoleId\":\"r7\",\"RoleLevel\":\"30\",\"ServerId\":\"s1\","
            + "\"ServerName\":\"一区\",\"GameName\":\"勇者\",\"Balance\":88,\"VipLevel\":3,\"PartyName\":\"公会\"}";

    private WebPages() {
    }

    /** Launches the game (init against the stand-in), logs in and starts the role. */
    public static MainActivity startGame() {
        MainActivity game = UnityGame.launch().get();
        game.Login("");
        UnityGame.await("onLoginSuccess");
        game.GameStart(ROLE);
        UnityGame.idle(200);
        return game;
    }

    /** The activity the SDK started last from this context, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T screen = Robolectric.buildActivity(cls, intent).setup().get();
            UnityGame.idle(50);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the page's JS bridge object (addJavascriptInterface name) as the page's script would. */
    public static Object js(WebView web, String bridge, String method, Object... args) {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        if (target == null) {
            throw new AssertionError("the page has no JS object " + bridge);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    Object result = m.invoke(target, args);
                    UnityGame.idle(50);
                    return result;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError(bridge + " has no " + method + "/" + args.length);
    }

    public static String lastUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** GETs the page from the stand-in as the web view would: {status, body}. */
    public static String[] fetch(String url) {
        try {
            URL u = new URL(browserEscaped(url));
            try (Socket socket = new Socket(u.getHost(), u.getPort())) {
                OutputStream out = socket.getOutputStream();
                out.write(("GET " + u.getFile() + " HTTP/1.0\r\nHost: " + u.getHost() + ":" + u.getPort() + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                int bodyAt = reply.indexOf("\r\n\r\n");
                return new String[]{reply.split(" ")[1], bodyAt < 0 ? "" : reply.substring(bodyAt + 4)};
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A browser percent-encodes control and non-ASCII characters before it sends the URL (the device id has \u0002). */
    private static String browserEscaped(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b <= 0x20 || b == 0x7f) {
                sb.append(String.format("%%%02X", b & 0xff));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /** Switches a common.properties setting for this test (PropertiesUtil caches the file once per process). */
    public static void setting(String key, String value) {
        UnityGame.setting(key, value);
    }

    /** Puts back the settings changed with setting(). */
    public static void restoreSettings() {
        UnityGame.restoreSettings();
    }
}
