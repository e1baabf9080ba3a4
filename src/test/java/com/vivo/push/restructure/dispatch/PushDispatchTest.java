/*
 * Runs vivo push Intents through the node registry's dispatch under Robolectric and checks how
 * each one ends: delivery to the app's receiver, alias and topic filtering, request responses,
 * unknown actions and conversion to an offline message. setUp registers AppReceiver with the
 * package manager for ACTION and gets the PushClient; the tests then use the PushComponents
 * singleton without calling init. Each dispatch gets a fresh Outcome listener, and the tests read
 * it as soon as dispatch returns, so they expect the chain to report before returning.
 */
package com.vivo.push.restructure.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.push.PushClient;
import com.vivo.push.PushManager;
import com.vivo.push.model.OfflineMessageInfo;
import com.vivo.push.restructure.PushComponents;
import com.vivo.push.restructure.message.PushMessage;
import com.vivo.push.restructure.request.RequestDispatcher;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.service.SystemPushService;
import com.vivo.push.util.PushExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {
    /**
     * The same action is the receiver's intent filter and the action of every message built by
     * message(), so only Intents with another action miss the receiver.
     */
    static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    /** The app's receiver, found by the action and created by name. */
    public static class AppReceiver implements PushMessageCallback {
        /**
         * Static because the receiver is created by name, so the test never holds that instance.
         * It is never cleared, so the test checks it with contains rather than by size.
         */
        static final List<String> received = new CopyOnWriteArrayList<>();

        @Override
        public void onReceiveMessage(Context context, String content) {
            received.add(content);
        }
    }

    /**
     * Keeps whichever callback fired last; code starts at -1, so a test can tell "no callback"
     * apart from success (0) or a failure code.
     */
    static class Outcome implements NodeListener<PushMessage> {
        /**
         * Kept so a test can read the failing node's chain and build an offline message from it.
         */
        MessageNode failedNode;
        int code = -1;
        PushMessage finished;

        @Override
        public void onNodeFailed(MessageNode node, PushMessage msg, int code) {
            failedNode = node;
            this.code = code;
        }

        @Override
        public void onChainFinished(PushMessage msg) {
            finished = msg;
            code = 0;
        }
    }

    private Application app;
    private String pkg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        ComponentName receiver = new ComponentName(pkg, AppReceiver.class.getName());
        // Registering the component and its filter lets an ACTION Intent resolve to AppReceiver.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ACTION));
        PushClient.getInstance(app);
    }

    @Test
    public void initBuildsTheComponentsOnceAndKeepsTheFirstContext() {
        PushComponents components = PushComponents.getInstance();
        Context first = components.getContext();
        // A second init with a different Application must leave the first context in place.
        components.init(new Application());
        assertSame(first, components.getContext());
        assertNotNull(components.getStorage());
        assertNotNull(components.getNodeRegistry());
        assertNotNull(components.getPushRouter());
        assertNotNull(components.getClientConfig());
    }

    @Test
    public void inboundMessageReachesTheAppReceiverFoundByName() {
        // Target type 0 with no target; the content extra is what should reach AppReceiver.
        Outcome outcome = dispatch(message("m1", 0, null).putExtra(PushManager.EXTRA_CONTENT, "hello"));
        assertEquals(0, outcome.code);
        assertEquals("m1", outcome.finished.getMessageId());
        assertTrue(AppReceiver.received.contains("hello"));
    }

    @Test
    public void aliasAndTopicMustMatchTheAppsOrTheServiceIsToldToDropThem() throws Exception {
        SystemPushService service = SystemPushService.getInstance();
        service.bindAlias(pkg, "player-1");
        service.setTopic(pkg, "news");

        // Type 3 carries an alias and type 4 a topic. A target that differs from the bound alias
        // fails with 2810, and one that differs from the set topic fails with 2811.
        assertEquals(2810, dispatch(message("a1", 3, "player-0")).code);
        assertEquals(2811, dispatch(message("t1", 4, "sports")).code);
        assertEquals(0, dispatch(message("a2", 3, "player-1")).code);
        assertEquals(0, dispatch(message("t2", 4, "news")).code);

        // Queues a latch task on PushExecutor and waits up to 5 s for it to run before reading the
        // commands sent for the dropped alias and topic.
        CountDownLatch drained = new CountDownLatch(1);
        PushExecutor.getExecutor().execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        List<String> commands = service.getCommands(pkg);
        assertTrue(commands.contains("unBindAlias player-0"));
        assertTrue(commands.contains("delTopic sports"));
        // Dropping a mismatched alias must not change the app's own bound alias.
        assertEquals("player-1", PushManager.getInstance().getAlias());
    }

    @Test
    public void requestResponsesGoToTheDispatcherAndUnknownActionsFail() {
        // With the response flag set, the message is handed to RequestDispatcher under its message
        // id instead of the receiver.
        Outcome response = dispatch(message("req-9", 0, null).putExtra(PushMessage.EXTRA_REQUEST_RESPONSE, true));
        assertEquals(0, response.code);
        assertNotNull(RequestDispatcher.getInstance().takeResponse("req-9"));

        // An action no node handles ends the chain with 2804.
        Intent unknown = new Intent("com.example.NOT_HANDLED").putExtra(PushMessage.EXTRA_MESSAGE_ID, "u1");
        assertEquals(2804, dispatch(unknown).code);
    }

    @Test
    public void failedChainBecomesAnOfflineMessage() throws Exception {
        Outcome outcome = dispatch(message("off-1", 4, "not-subscribed"));
        // A second PushMessage is built from an identical Intent, because the dispatched one is
        // not kept.
        PushMessage msg = new PushMessage(message("off-1", 4, "not-subscribed"));

        // The failed chain's toString must name ClientDispatchNode and carry its 2811 code.
        OfflineMessageInfo info = new OfflineMessage(msg, outcome.failedNode.getChain().toString()).toMessage();
        assertEquals("off-1", info.getMessageId());
        assertTrue(info.getNodeArrayInfo().contains("ClientDispatchNode"));
        assertTrue(info.getNodeArrayInfo().contains("2811"));
        // An empty chain string yields no offline message.
        assertNull(new OfflineMessage(msg, "").toMessage());
    }

    private static Intent message(String id, int targetType, String target) {
        return new Intent(ACTION).putExtra(PushMessage.EXTRA_MESSAGE_ID, id)
                .putExtra(PushMessage.EXTRA_TARGET_TYPE, targetType).putExtra(PushMessage.EXTRA_TARGET, target);
    }

    private static Outcome dispatch(Intent intent) {
        Outcome outcome = new Outcome();
        PushComponents.getInstance().getNodeRegistry().dispatch(new PushMessage(intent), outcome);
        return outcome;
    }
}
