package com.mobile.auth.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.SparseArray;

import com.mobile.auth.gatewayauth.manager.CarrierRequester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.base.ErrorInfo;
import com.mobile.auth.gatewayauth.model.ConfigRule;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.model.VendorConfig;
import com.mobile.auth.gatewayauth.utils.VendorKeyUtils;
import com.mobile.auth.request2.ConfigTask;
import com.mobile.auth.response.ResultResponse;
import com.mobile.auth.response.RuleResponse;
import com.mobile.auth.response.TaskResponse;
import com.mobile.auth.response.VendorConfigResponse;
import com.nirvana.tools.requestqueue.RequestQueue;
import com.nirvana.tools.requestqueue.TimeoutCallable;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of com.mobile.auth, each from its public class; the login test doubles as the README's example.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestJobsTest {
    static final String AES_KEY = "0123456789abcdef";

    /** Example: ask the carrier for a login token through the request queue. */
    @Test
    public void loginTokenTaskAsksTheCarrierThroughTheQueue() throws Exception {
        RequesterManager carriers = new RequesterManager(
                Collections.singletonMap("cu", new CarrierRequester("13812345678")));
        BlockingQueue<ResultResponse> answers = new ArrayBlockingQueue<>(1);

        RequestQueue.getInstance().pushRequest(new AuthRequest(carriers, answers::add, 3000, "cu",
                new Requester.RequestInfo("login-app", "login-1")));

        ResultResponse response = answers.poll(5, TimeUnit.SECONDS);
        assertTrue(response.isSuccess());
        assertEquals("0", response.getError().getCode());
    }

    @Test
    public void loginTaskAnswersTimeoutWhenTheCarrierIsSilent() throws Exception {
        Requester silent = new Requester() {
            @Override
            public void requestLogin(RequestCallback callback, RequestInfo requestInfo) {
            }
        };
        BlockingQueue<ResultResponse> answers = new ArrayBlockingQueue<>(1);

        RequestQueue.getInstance().pushRequest(new AuthRequest(new RequesterManager(Collections.singletonMap("cm", silent)),
                answers::add, 200, "cm", new Requester.RequestInfo("login-silent", "login-2")));

        ResultResponse response = answers.poll(5, TimeUnit.SECONDS);
        assertTrue(response.isTimeout());
        assertFalse(response.isSuccess());
        assertEquals("600015", response.getError().getCode());
    }

    @Test
    public void vendorConfigIsFetchedDecryptedAndHandedToTheCarrier() throws Exception {
        String body = "{\"response\":{\"request_id\":\"req-1\",\"result\":{\"code\":\"OK\",\"module_list\":{\"module\":["
                + module("cu-id", "cu-secret", "cu_app") + "," + module("cm-id", "cm-secret", "cm_app") + ","
                + module("xx-id", "xx-secret", "other") + "]}}}}";
        HttpServer server = serve(body);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/vendor";
        VendorConfigResponse[] parsed = new VendorConfigResponse[1];
        ConfigTask task = new ConfigTask(new RequesterManager(
                Collections.singletonMap("cu", new CarrierRequester("13812345678"))), "cu", 3000, "config-1") {
            @Override
            public void request(RequestCallback callback, Requester carrier) {
                try {
                    parsed[0] = new VendorConfigResponse(true, fetch(url), AES_KEY);
                    VendorConfig cucc = parsed[0].getVendorConfigs().get(VendorKeyUtils.TYPE_CUCC);
                    carrier.requestLogin(callback, new Requester.RequestInfo(cucc.getVendorAccessId(), "config-1"));
                } catch (Exception e) {
                    callback.onError(ErrorInfo.create("-1", e.toString()));
                }
            }
        };
        BlockingQueue<TaskResponse> answers = new ArrayBlockingQueue<>(1);

        RequestQueue.getInstance().pushRequest(new ConfigRequest(task, answers::add, 3000, "vendor"));

        TaskResponse response = answers.poll(5, TimeUnit.SECONDS);
        server.stop(0);
        assertTrue(response.isSuccess());
        assertEquals("138****5678", response.getAccessInfo().getPhoneNumber());
        assertTrue(parsed[0].isSuccess());
        assertEquals("req-1", parsed[0].getResult());
        SparseArray<VendorConfig> configs = parsed[0].getVendorConfigs();
        assertEquals(2, configs.size());
        assertEquals("cu-secret", configs.get(VendorKeyUtils.TYPE_CUCC).getVendorAccessSecret());
        assertEquals("cm_app", configs.get(VendorKeyUtils.TYPE_CMCC).getVendorKey());
    }

    @Test
    public void configRuleRequestAnswersOnlyTheLatestCaller() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        ConfigRule rule = new ConfigRule();
        TimeoutCallable<RuleResponse> fetchRule = new TimeoutCallable<RuleResponse>() {
            @Override
            public RuleResponse call() throws Exception {
                gate.await(5, TimeUnit.SECONDS);
                return new RuleResponse(false, rule);
            }

            @Override
            public RuleResponse onTimeout() {
                return new RuleResponse(true);
            }
        };
        BlockingQueue<RuleResponse> first = new ArrayBlockingQueue<>(1);
        BlockingQueue<RuleResponse> latest = new ArrayBlockingQueue<>(1);

        RequestQueue.getInstance().pushRequest(new TokenRequest(first::add, fetchRule, 3000, RuleResponse.class));
        RequestQueue.getInstance().pushRequest(new TokenRequest(latest::add, fetchRule, 3000, RuleResponse.class));
        gate.countDown();

        assertEquals(rule, latest.poll(5, TimeUnit.SECONDS).getRule());
        assertEquals(null, first.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void carrierTokenRepliesAreParsedAndRelayed() {
        TokenRequest owner = new TokenRequest(r -> { }, null, 1000, RuleResponse.class);
        Recorder login = new Recorder();
        long before = System.currentTimeMillis();

        new AClosure(owner, new MonitorStruct(), new AClosure2(owner, login), "login-3").onResult(
                "{\"resultCode\":0,\"traceId\":\"t1\",\"resultData\":{\"mobile\":\"138****5678\",\"accessCode\":\"ac1\",\"expires\":600}}");

        Requester.Result token = (Requester.Result) login.success;
        assertEquals("138****5678", token.getPhoneNumber());
        assertEquals("ac1", token.getAccessCode());
        assertTrue(token.getExpiredTime() >= before + 600_000);

        Recorder verify = new Recorder();
        new AClosure3(owner, new MonitorStruct(), verify).onResult(
                "{\"resultCode\":0,\"resultData\":{\"accessCode\":\"ac2\",\"expires\":60}}");
        assertEquals("ac2", ((Requester.Result) verify.success).getAccessCode());
        assertEquals(null, verify.error);
    }

    static class Recorder implements RequestCallback {
        Object success;
        ErrorInfo error;

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onError(Object e) {
            error = (ErrorInfo) e;
        }
    }

    static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String module(String id, String secret, String vendorKey) throws Exception {
        return "{\"vendor_access_id\":\"" + encrypt(id, AES_KEY) + "\",\"vendor_access_secret\":\""
                + encrypt(secret, AES_KEY) + "\",\"vendor_key\":\"" + encrypt(vendorKey, AES_KEY) + "\"}";
    }

    private static HttpServer serve(String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vendor", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
