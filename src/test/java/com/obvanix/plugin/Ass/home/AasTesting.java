package com.obvanix.plugin.Ass.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvanix.pd.utils.AASInnercontants;
import com.obvanix.platformserver.AasRoutes;
import com.obvanix.platformserver.PlatformServer;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helpers of the anti-addiction tests: the account's real-name data, the screens started. */
final class AasTesting {
    private AasTesting() {
    }

    /** The account server's real-name answer at login, as the account login stores it. */
    static void account(String certificate, String isRealName, String idcard) {
        // These are static fields, so they outlive a test unless reset clears them.
        AASInnercontants.certificate = certificate;
        AASInnercontants.isRealName = isRealName;
        AASInnercontants.idcard = idcard;
        // A parsable registration time and a non-ad user by default; tests set other values after
        // calling this.
        AASInnercontants.regDateTime = "1700000000000";
        AASInnercontants.isAdUser = "0";
        AASInnercontants.idToken = "";
    }

    /** Clears what the tests set; AASAct only after the program created it (its URLs need the started SDK). */
    static void reset() {
        account(null, null, null);
        AasRoutes.reset();
        // no role from an earlier test's GameStart
        com.obvanix.sdk.channel.platform.core.InstanceCore.setGameInfo(new com.obvanix.sdk.channel.platform.bean.ChannelGameInfo());
        // Zeroed so a screen counted in an earlier test does not carry over.
        AASMainactivity.AssShowing_count = 0;
        try {
            // The field is read directly so that a not-yet-created AASAct stays uncreated.
            Field f = AASAct.class.getDeclaredField("mInsance");
            f.setAccessible(true);
            if (f.get(null) == null) {
                return;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Stops the timer so a heartbeat begun in an earlier test does not land among this test's
        // requests.
        AASAct.getInstance().stopTimer();
        AASAct.getInstance().setLogin(false);
        AASAct.saveAASLoginType("");
        AASAct.getInstance().aasBean = new com.obvanix.plugin.Ass.Bean.AASBean();
    }

    /** The bodies of the AAS requests received so far. */
    static List<JSONObject> aasRequests() {
        List<JSONObject> out = new ArrayList<>();
        for (PlatformServer.Call c : UnityGame.server().calls()) {
            // Only calls to timeCheck.do are AAS requests; every other server call is skipped.
            if (c.path.endsWith("timeCheck.do")) {
                try {
                    // A body that is not JSON fails the test rather than being skipped.
                    out.add(new JSONObject(c.body));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return out;
    }

    /** Waits for the n-th AAS request (1-based). */
    static JSONObject awaitAasRequest(int n) {
        // Bounded at 20 s, polling every 20 ms while the program idles.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            List<JSONObject> all = aasRequests();
            if (all.size() >= n) {
                // n is 1-based, hence n - 1.
                return all.get(n - 1);
            }
            UnityGame.idle(20);
        }
        throw new AssertionError("no AAS request #" + n + "; got " + aasRequests());
    }

    /** Waits until the program starts the AAS screen with this fragment and returns its intent. */
    static Intent awaitAasScreen(String type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // getNextStartedActivity consumes each intent it returns, so other activities started
            // while waiting are dropped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(AASMainactivity.class.getName())
                    && type.equals(i.getStringExtra("type"))) {
                return i;
            }
            UnityGame.idle(20);
        }
        throw new AssertionError("the AAS screen with " + type + " was not started");
    }
}
