/*
 * Checks the hot-update plug-in with no running game. It covers when init hands privacy consent to
 * the SDK and starts BaseService, how sizes are derived, and what LebianSdk.queryUpdate reports to
 * its callback. setUp nulls the SDK singletons and the receiver flag by reflection and resets the
 * engine's statics, so each test begins like a new process. It also clears show_policy_flag, which
 * tearDown restores.
 */
package com.obvanix.plugin.lebian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils.PlatformPropertySP;
import com.obvanix.testing.UnityGame;
import com.zaltatec.sdk.LBSdkHelper;
import com.zaltatec.sdk.LebianSdk;
import com.zaltatec.sdk.base.BaseService;
import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.base.ModuleManager;
import com.zaltatec.sdk.main.BGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The hot-update plug-in's rules: privacy hand-over, its preferences and settings, the update query's answers. */
@RunWith(RobolectricTestRunner.class)
public class LebianRulesTest {
    /**
     * The show_policy_flag value before the test, put back in tearDown.
     */
    private String oldPolicy;

    @Before
    public void setUp() throws Exception {
        // a new process: the SDK's singletons start afresh
        setStatic(LBSdkHelper.class, "instance", null);
        setStatic(ModuleManager.class, "instance", null);
        setStatic(LebianSdk.class, "updateReceiverRegistered", false);
        setStatic(PlatformPropertySP.class, "preferenceUtils", null);
        LebianTesting.resetEngine();
        oldPolicy = UnityGame.setting("show_policy_flag", null);
    }

    @After
    public void tearDown() {
        UnityGame.setting("show_policy_flag", oldPolicy);
        LebianTesting.resetEngine();
    }

    @Test
    public void privacyIsHandedToTheSdkOnceAfterThePlayerAcceptedThePolicyAndStartsTheModuleUpdater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains services started earlier, so updaterStarts sees only those started by init.
        LebianTesting.startedServices(null);

        // With the policy flag on, init waits for the player's consent before handing privacy
        // over.
        UnityGame.setting("show_policy_flag", "1");
        new LebianHotFixImpl().init(activity); // policy dialog shown, not accepted yet
        // As this asserts, reading policy_lebian_comfirm_flag throws
        // UnsupportedOperationException, rather than giving the default, until init has handed
        // privacy over.
        assertThrows(UnsupportedOperationException.class,
                () -> PlatformPropertySP.GetValueFormSP(activity, "policy_lebian_comfirm_flag", "0"));
        assertTrue(updaterStarts().isEmpty());

        // The player's acceptance as the policy dialog stores it; the next init finds it and
        // writes the plug-in's own key.
        PlatformPropertySP.SetValueFormSP(activity, "policy_comfirm_flag", "1");
        new LebianHotFixImpl().init(activity);
        assertEquals("1", PlatformPropertySP.GetValueFormSP(activity, "policy_lebian_comfirm_flag", "0"));
        List<Intent> updater = updaterStarts();
        assertEquals(1, updater.size());
        // The updater's intent carries the extra from = 1.
        assertEquals(1, updater.get(0).getIntExtra("from", 0));

        // A third init finds the plug-in's key already 1 and starts no updater.
        new LebianHotFixImpl().init(activity); // later launches: already handed over
        assertTrue(updaterStarts().isEmpty());
    }

    @Test
    public void sizesLeaveOutTheMustDownloadPartAndNeverGoBelowZero() {
        Context context = RuntimeEnvironment.getApplication();
        // With sizes 300 and 1000, 200 downloaded and 250 must-download: true gives 1000 − 250 =
        // 750, false gives 300 − 250 = 50, and 200 − 250 is held at 0.
        BwbxUtilHelper.setResSizes(300, 1000);
        BwbxUtilHelper.addDownloaded(200);
        // A static, set directly; LebianTesting.resetEngine sets it back to 0.
        LebianHotFixImpl.must_down_size = 250;
        LebianHotFixImpl hotFix = new LebianHotFixImpl();
        assertEquals(750, hotFix.getTotalSize(context, true));
        assertEquals(50, hotFix.getTotalSize(context, false));
        assertEquals(0, hotFix.getCurrentDlSize(context));
    }

    @Test
    public void theUpdateQueryNeedsTheModuleJarsAndReportsTheEnginesAnswerOrATimeout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> results = new ArrayList<>();
        LebianTesting.startedServices(null);

        // No module jars exist yet, so the callback gets −2 at once and no query service is
        // started.
        LebianSdk.queryUpdate(context, results::add, null);
        assertEquals(List.of(-2), results);
        assertTrue(LebianTesting.startedServices("com.zaltatec.open.action.gameverchk").isEmpty());

        // the module jars as the SDK's start-up extracts them
        File sdkDir = new File(context.getApplicationInfo().dataDir, ".lebiansdk");
        sdkDir.mkdirs();
        // Both MUST_JAR and MAIN_JAR must exist in .lebiansdk under the data directory before a
        // query is sent.
        new File(sdkDir, ModuleManager.MUST_JAR).createNewFile();
        new File(sdkDir, ModuleManager.MAIN_JAR).createNewFile();
        results.clear();
        LebianSdk.queryUpdate(context, results::add, null);
        List<Intent> query = LebianTesting.startedServices("com.zaltatec.open.action.gameverchk");
        assertEquals(1, query.size());
        assertTrue(query.get(0).getBooleanExtra("queryUpdate", false));
        // Runs the query service by hand, since Robolectric only records the start.
        Robolectric.buildService(BGService.class, query.get(0)).create().startCommand(0, 1);
        // answerQuery gives true here, with a query waiting; its answer 1 reaches the callback
        // only once the main looper runs.
        assertTrue(BGService.answerQuery(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), results);

        results.clear();
        LebianSdk.queryUpdate(context, results::add, null); // the engine never answers
        // Idling the main looper 21 s of clock time with no answer makes the query report −4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(List.of(-4), results);
    }

    /**
     * Takes the services started since the last call and keeps only those aimed at BaseService.
     */
    private static List<Intent> updaterStarts() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : LebianTesting.startedServices(null)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(BaseService.class.getName())) {
                out.add(i);
            }
        }
        return out;
    }

    /**
     * Writes a static field by reflection, whether private or not.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
