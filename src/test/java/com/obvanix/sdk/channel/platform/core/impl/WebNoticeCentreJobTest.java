/*
 * Checks that a notice-centre state request sent through the Unity bridge reaches the test
 * server's /singleNode.do route, and that the answer comes back to Unity as a success or a failure
 * message. Each test launches the game, calls noticeCenterState and then waits for the matching
 * Unity callback. WebRoutes holds the server's node counts and is reset after each test, so a node
 * seeded here never carries over into the next test.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import static org.junit.Assert.assertEquals;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.WebRoutes;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebNoticeCentreJobTest {

    @After
    public void tearDown() {
        WebRoutes.reset();
    }

    @Test
    public void noticeCenterStateTellsUnityTheNodesUnreadNotices() throws Exception {
        // Seeds an unread count of 2 for the node "mail" before the game starts.
        WebRoutes.NOTICE_NODES.put("mail", 2);
        MainActivity game = UnityGame.launch().get();
        game.noticeCenterState(1, "mail");
        JSONObject state = UnityGame.awaitJson("onNoticeCenterStateSuccess");
        assertEquals("mail", state.getString("notice_id"));
        // The data field is itself a JSON string: count 2 is the value seeded above, and state
        // matches the 1 that was passed to noticeCenterState.
        assertEquals("{\"nodeName\":\"mail\",\"count\":2,\"state\":1}", state.getString("data"));
        assertEquals("mail", new JSONObject(UnityGame.server().lastCall("/singleNode.do").body).getString("nodeName"));
    }

    @Test
    public void aNodeTheServerRefusesIsReportedAsFailed() throws Exception {
        MainActivity game = UnityGame.launch().get();
        // With an empty node name and nothing seeded, the failure callback arrives, and it still
        // carries the empty notice_id.
        game.noticeCenterState(1, "");
        assertEquals("", UnityGame.awaitJson("onNoticeCenterStateFailed").getString("notice_id"));
    }
}
