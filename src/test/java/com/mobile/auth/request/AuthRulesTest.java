/*
 * Checks four rules of the carrier-login request layer under Robolectric. AES decryption returns a
 * value encrypted by the AuthRequestJobsTest helper, and returns null for a different key.
 * VendorConfigResponse treats code 600015 as a timeout, and an empty code with no modules as
 * neither timeout nor success. AClosure and AClosure3 report carrier refusals, replies with no
 * number, and unparseable or empty bodies as errors on a recorder. Two AuthRequests sharing one
 * RequestInfo reach the carrier once, yet both callers get a success.
 */
package com.mobile.auth.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Requester;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.AESUtils;
import com.mobile.auth.response.ResultResponse;
import com.mobile.auth.response.RuleResponse;
import com.mobile.auth.response.VendorConfigResponse;
import com.nirvana.tools.requestqueue.RequestQueue;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    @Test
    public void aesDecryptsWhatTheServerEncryptedAndRefusesAWrongKey() throws Exception {
        // The AuthRequestJobsTest helper plays the server's side, so its output is decrypted here
        // with the same 16-character key.
        String cipherText = AuthRequestJobsTest.encrypt("secret-42", "0123456789abcdef");
        assertEquals("secret-42", AESUtils.decrypt(cipherText, "0123456789abcdef"));
        // A different key of the same length must give null rather than text.
        assertNull(AESUtils.decrypt(cipherText, "fedcba9876543210"));
    }

    @Test
    public void vendorConfigTimeoutIsTheCode600015AndAFailedQueryIsNoSuccess() {
        assertTrue(new VendorConfigResponse(false,
                "{\"response\":{\"request_id\":\"r\",\"result\":{\"code\":\"600015\"}}}", "k").isResultTimeout());
        // An empty code and an empty module list make a reply that parses but carries no vendors,
        // so getVendorConfigs gives an empty list, not null.
        VendorConfigResponse empty = new VendorConfigResponse(false,
                "{\"response\":{\"request_id\":\"r\",\"result\":{\"code\":\"\",\"module_list\":{\"module\":[]}}}}", "k");
        assertFalse(empty.isResultTimeout());
        assertFalse(empty.isSuccess());
        assertEquals(0, empty.getVendorConfigs().size());
    }

    @Test
    public void carrierFailuresReachTheCallerAsErrors() {
        // One TokenRequest with a no-op callback owns every closure below; the results are read
        // from the recorders, not from this callback.
        TokenRequest owner = new TokenRequest(r -> { }, null, 1000, RuleResponse.class);

        AuthRequestJobsTest.Recorder refused = new AuthRequestJobsTest.Recorder();
        // A nonzero resultCode becomes the error code in string form, with resultMsg as the
        // message.
        new AClosure(owner, new MonitorStruct(), refused, "t").onResult("{\"resultCode\":1,\"resultMsg\":\"denied\"}");
        assertEquals("1", refused.error.getCode());
        assertEquals("denied", refused.error.getMessage());

        AuthRequestJobsTest.Recorder noNumber = new AuthRequestJobsTest.Recorder();
        // resultCode 0 alone is not a success: resultData holds only accessCode and expires, so
        // the closure reports error code 0 and success stays unset.
        new AClosure(owner, new MonitorStruct(), noNumber, "t").onResult(
                "{\"resultCode\":0,\"resultData\":{\"accessCode\":\"ac\",\"expires\":60}}");
        assertEquals("0", noNumber.error.getCode());
        assertNull(noNumber.success);

        AuthRequestJobsTest.Recorder unreadable = new AuthRequestJobsTest.Recorder();
        // Text that is not JSON makes AClosure3 report -10008.
        new AClosure3(owner, new MonitorStruct(), unreadable).onResult("not json");
        assertEquals("-10008", unreadable.error.getCode());

        AuthRequestJobsTest.Recorder empty = new AuthRequestJobsTest.Recorder();
        // An empty body only has to produce some error; its code is not pinned here.
        new AClosure(owner, new MonitorStruct(), empty, "t").onResult("");
        assertNotNull(empty.error);
    }

    @Test
    public void sameKeyLoginsRunOnceAndAnswerEveryCaller() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch gate = new CountDownLatch(1);
        // The carrier counts its calls and answers on its own thread only after the gate opens, so
        // both requests are queued while the first call is still pending.
        Requester slowCarrier = new Requester() {
            @Override
            public void requestLogin(RequestCallback callback, RequestInfo requestInfo) {
                asked.incrementAndGet();
                new Thread(() -> {
                    try {
                        gate.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    callback.onSuccess(Result.builder().code("0").accessCode("ac").build());
                }).start();
            }
        };
        RequesterManager carriers = new RequesterManager(Collections.singletonMap("ct", slowCarrier));
        Requester.RequestInfo info = new Requester.RequestInfo("shared-login", "t");
        BlockingQueue<ResultResponse> answers = new ArrayBlockingQueue<>(2);

        // Both requests carry the same RequestInfo; the test expects the queue to run the carrier
        // once and give its answer to each request.
        RequestQueue.getInstance().pushRequest(new AuthRequest(carriers, answers::add, 3000, "ct", info));
        RequestQueue.getInstance().pushRequest(new AuthRequest(carriers, answers::add, 3000, "ct", info));
        gate.countDown();

        assertTrue(answers.poll(5, TimeUnit.SECONDS).isSuccess());
        assertTrue(answers.poll(5, TimeUnit.SECONDS).isSuccess());
        // One carrier call answered both callers.
        assertEquals(1, asked.get());
    }
}
