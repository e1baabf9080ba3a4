/*
 * Drives the hot-update engine's full-resource download from a launched game. First GameStart
 * passes a role below and then at lebian_fulldown_level, then the game calls openDownload and
 * downloadFullRes itself. Sizes come from BwbxUtilHelper's static package sizes and downloaded
 * counter, less the must-download size, and are read through MainActivity's getters. setUp resets
 * the engine and sets the level to 10 and the must-download size to 1000; tearDown restores both.
 */
package com.obvanix.plugin.lebian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.UnityGame;
import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.main.BGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Hot update: the full-resource download, at the role level and on the game's request, with its sizes and status. */
@RunWith(RobolectricTestRunner.class)
public class LebianJobsTest {
    /**
     * The action of the download service intents the program starts.
     */
    private static final String DOWNLOAD = "com.zaltatec.open.action.bwbxdla";
    private String oldLevel;
    private String oldMust;

    @Before
    public void setUp() {
        LebianTesting.resetEngine();
        oldLevel = UnityGame.setting("lebian_fulldown_level", "10");
        oldMust = UnityGame.setting("lebian_must_down_size", "1000");
    }

    @After
    public void tearDown() {
        UnityGame.setting("lebian_fulldown_level", oldLevel);
        UnityGame.setting("lebian_must_down_size", oldMust);
        LebianTesting.resetEngine();
    }

    @Test
    public void theFullResourcesDownloadAtTheRoleLevelThenOnTheGamesRequest() {
        MainActivity game = UnityGame.launch().get();
        // Drains the services started at launch, so later counts hold only those from GameStart.
        LebianTesting.startedServices(null);
        BwbxUtilHelper.setResSizes(4000, 11000); // what the engine reports of the package

        // Level 9 is below 10, so no download is asked for.
        game.GameStart(role("9"));
        UnityGame.idle(100);
        assertTrue(LebianTesting.startedServices(DOWNLOAD).isEmpty());

        // 1: the role reaches lebian_fulldown_level
        game.GameStart(role("10"));
        UnityGame.idle(100);
        List<Intent> asked = LebianTesting.startedServices(DOWNLOAD);
        assertEquals(1, asked.size());
        assertEquals(1, asked.get(0).getIntExtra("dlsType", 0));
        // Robolectric only records started services, so the service is run by hand with the
        // captured intent.
        Robolectric.buildService(BGService.class, asked.get(0)).create().startCommand(0, 1);
        assertEquals(BwbxUtilHelper.STATUS_DOWNLOADING, game.getDownloadStatus());
        // 11000 less the 1000 must-download bytes gives 10000.
        assertEquals(10000, game.getTotalSize(true)); // less the must-download part
        BwbxUtilHelper.addDownloaded(5000);
        // 5000 downloaded less 1000 must-download gives 4000.
        assertEquals(4000, game.getCurrentDlSize());
        game.closeDownload();
        assertEquals(BwbxUtilHelper.STATUS_PAUSED, game.getDownloadStatus());

        // 2: the game asks for it
        game.openDownload();
        game.downloadFullRes(false);
        assertEquals(BwbxUtilHelper.STATUS_DOWNLOADING, game.getDownloadStatus());
        // The game's request starts a second download intent alongside the first.
        assertEquals(2, LebianTesting.startedServices(DOWNLOAD).size());
        BwbxUtilHelper.addDownloaded(6000);
        // 5000 plus 6000 makes 11000, the full total, so the status turns finished and the current
        // size is 11000 − 1000.
        assertEquals(BwbxUtilHelper.STATUS_FINISHED, game.getDownloadStatus());
        assertEquals(10000, game.getCurrentDlSize());
    }

    /**
     * Builds the GameStart JSON for role r1 at the given level.
     */
    private static String role(String level) {
        return "{\"RoleId\":\"r1\",\"GameUid\":\"u1\",\"RoleLevel\":\"" + level
                + "\",\"ServerId\":\"s1\",\"ServerName\":\"S1\",\"GameName\":\"hero\"}";
    }
}
