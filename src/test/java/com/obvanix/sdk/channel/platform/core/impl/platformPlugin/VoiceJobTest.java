/*
 * Verifies the voice bridge. With voice_flag 1, each PGV call produces one
 * onDoPDVoiceCallbackSuccess or onDoPDVoiceCallbackFailed message, and its func_code names the
 * operation. With voice_flag 0, no voice message arrives at all. enterGame sets the flag before
 * launch, then logs in and enters the game with a fixed role before any voice call is made. voice
 * clears the sent messages, runs one call, idles, and reduces the first voice callback to text
 * such as "ok 4". tearDown restores the settings changed here.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import static org.junit.Assert.assertEquals;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {

    @After
    public void tearDown() {
        UnityGame.restoreSettings();
    }

    /** Starts the game with this voice_flag, logs in and enters the game as player-3. */
    static MainActivity enterGame(String voiceFlag) {
        // The flag must be set before launch, because it is read when the game starts.
        UnityGame.setting("voice_flag", voiceFlag);
        MainActivity game = UnityGame.launch().get();
        game.Login("cp");
        UnityGame.await("onLoginSuccess");
        game.GameStart("{\"RoleId\":\"r1\",\"GameUid\":\"player-3\",\"RoleLevel\":\"3\",\"ServerId\":\"s1\","
                + "\"ServerName\":\"S1\",\"GameName\":\"hero\",\"Balance\":\"0\",\"PartyName\":\"p\",\"VipLevel\":\"0\","
                + "\"PushInfo\":\"\",\"RoleCreateTime\":\"1700000000\"}");
        // Gives the work queued by GameStart time to run before the first voice call.
        UnityGame.idle(100);
        return game;
    }

    /** Runs one voice call and returns what the game got: "ok"/"failed" and the func code. */
    static String voice(Runnable call) throws Exception {
        UnityPlayer.clearSentMessages();
        call.run();
        UnityGame.idle(50);
        // Only the first voice callback is read, and any other Unity messages are skipped. For
        // example, onDoPDVoiceCallbackFailed with func_code 4 becomes "failed 4".
        for (String[] m : UnityPlayer.getSentMessages()) {
            if (m[1].equals("onDoPDVoiceCallbackSuccess") || m[1].equals("onDoPDVoiceCallbackFailed")) {
                JSONObject json = new JSONObject(m[2]);
                return (m[1].endsWith("Success") ? "ok " : "failed ") + json.getInt("func_code");
            }
        }
        // Returned when no voice callback arrived within the idle period, as happens with
        // voice_flag 0.
        return "nothing";
    }

    @Test
    public void theGamesVoiceCallsReachTheVoiceModuleAndEachAnswerComesBack() throws Exception {
        MainActivity game = enterGame("1");

        assertEquals("ok 1", voice(() -> game.PGVSetMode(1)));
        assertEquals("ok 2", voice(() -> game.PGVJoinTeamRoom("team-1")));
        assertEquals("ok 4", voice(game::PGVOpenMic));
        assertEquals("ok 6", voice(game::PGVOpenSpeaker));
        assertEquals("ok 5", voice(game::PGVCloseMic));
        assertEquals("ok 7", voice(game::PGVCloseSpeaker));
        assertEquals("ok 3", voice(() -> game.PGVQuitRoom("team-1")));
        // After leaving the room, the same open-mic call that succeeded with code 4 now fails.
        assertEquals("failed 4", voice(game::PGVOpenMic));
        assertEquals("ok 2", voice(() -> game.PGVJoinNationalRoom("guild-9", 1)));

        assertEquals("ok 8", voice(game::PGVStartRecording));
        UnityPlayer.clearSentMessages();
        // Stopping for upload is awaited directly rather than through voice, because its data
        // carries the fileID and the local filePath that later steps use.
        game.PGVStopRecordingForUpdate("msg-1", 0L);
        JSONObject stopped = UnityGame.awaitJson("onDoPDVoiceCallbackSuccess");
        assertEquals("msg-1", stopped.getJSONObject("data").getString("fileID"));
        assertEquals("ok 13", voice(() -> game.PGVPlayServerRecordedFile("http://127.0.0.1:18080", "msg-1")));
        assertEquals("ok 14", voice(game::PGVStopPlayRecordedFile));
        assertEquals("ok 8", voice(game::PGVStartRecording));
        assertEquals("ok 9", voice(game::PGVCancelRecording));
        // After the cancel, stopping the recording fails with code 10.
        assertEquals("failed 10", voice(() -> game.PGVStopRecording(0L)));

        // the four calls GameHandleImpl makes beyond MainActivity's bridge
        PlatformGame.getGameVoiceHandle().PGVSetMaxMessageLength(30000);
        assertEquals("ok 11", voice(() -> PlatformGame.getGameVoiceHandle().PGVDownRecordedFile("http://127.0.0.1:18080", "msg-1")));
        // The local path of the recording stopped earlier feeds the local-play and translate
        // calls.
        String path = stopped.getJSONObject("data").getString("filePath");
        assertEquals("ok 18", voice(() -> PlatformGame.getGameVoiceHandle().PGVPlayLocalRecordedFile(path)));
        // Translating the recorded file is expected to fail with func_code 15.
        assertEquals("failed 15", voice(() -> PlatformGame.getGameVoiceHandle().PGVTranslateRecordedFile(path, 1)));

        // Deleting msg-1 answers with code 11, the same code as the download. Afterwards, playing
        // msg-1 from the server fails with code 13.
        assertEquals("ok 11", voice(() -> game.PGVDeleteRecordingFile("msg-1")));
        assertEquals("failed 13", voice(() -> game.PGVPlayServerRecordedFile("http://127.0.0.1:18080", "msg-1")));
    }

    @Test
    public void withVoiceOffTheCallsGoToTheEmptyModuleAndTheGameGetsNoAnswer() throws Exception {
        MainActivity game = enterGame("0");
        // Every call, including recording, yields no callback at all rather than a failure.
        assertEquals("nothing", voice(() -> game.PGVSetMode(1)));
        assertEquals("nothing", voice(() -> game.PGVJoinTeamRoom("team-1")));
        assertEquals("nothing", voice(game::PGVStartRecording));
    }
}
