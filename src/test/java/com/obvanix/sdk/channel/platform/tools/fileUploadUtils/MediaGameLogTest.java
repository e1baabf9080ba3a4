/*
 * Drives the game-log upload: a started game with a role and a server zips a folder of logs,
 * uploads it to the local UploadRoutes stub and deletes the zip, and a missing folder is reported
 * instead. A second test runs GameLoguploadThread directly to show that a zip of 10 MB or more is
 * dropped before any upload. Results reach the game as MediaSetup results keyed by 2301 and 2302,
 * so recordResults must run before getGameLog, and restore undoes it after each test.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.platformserver.UploadRoutes;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.callback.GameLogUploadCallback;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils.FileUploadContants;
import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils.GameLoguploadThread;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MediaGameLogTest {

    @After
    public void tearDown() {
        // MediaSetup state is static, so the result recording must be reset or it would carry into
        // the next test.
        MediaSetup.restore();
    }

    /**
     * getGameLog is not public on MainActivity, so it is reached through reflection with its
     * single String parameter.
     */
    private static void getGameLog(MainActivity game, String path) {
        ReflectionHelpers.callInstanceMethod(game, "getGameLog", ReflectionHelpers.ClassParameter.from(String.class, path));
    }

    @Test
    public void theGameLogsAreZippedUploadedAndTheZipRemoved() throws Exception {
        MainActivity game = UnityGame.launch().get();
        MediaSetup.recordResults();
        // The ServerId and RoleId given here, together with the app key, become the prefix of the
        // uploaded file name checked below.
        game.GameStart(new JSONObject().put("RoleId", "r42").put("ServerId", "s7").put("GameUid", "u1").toString());
        File logs = new File(game.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "client.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "net.log").toPath(), "connected".getBytes(StandardCharsets.UTF_8));
        // UPLOADS is shared and only grows, so the index before this test's upload picks out this
        // test's entry.
        int before = UploadRoutes.UPLOADS.size();

        // A path that does not exist fails before any zipping: result 2302 carries the error code
        // inside its JSON "data" string.
        getGameLog(game, "/no/such/logs");
        JSONObject missing = MediaSetup.awaitResult(2302);
        assertEquals(FileUploadContants.GAMELOG_FILE_PATH_NOEXEIST, new JSONObject(missing.getString("data")).getInt("code"));

        getGameLog(game, logs.getAbsolutePath());
        assertEquals("上传成功", MediaSetup.awaitResult(2301).getString("data"));
        UploadRoutes.Upload upload = UploadRoutes.UPLOADS.get(before);
        assertEquals("MBI001", upload.fields.get("project"));
        assertTrue(upload.fileName, upload.fileName.startsWith("testappkey_s7_r42_"));
        assertEquals("started", upload.entries.get("client.log"));
        assertEquals("connected", upload.entries.get("net.log"));
        // gamelogzip being empty shows that the zip was deleted after the upload succeeded.
        assertEquals(0, new File(game.getFilesDir(), "gamelogzip").list().length);
    }

    /** The zip is checked before it goes out: 10 MB or more is not uploaded, and is removed. */
    @Test
    public void aZipOfTenMegabytesIsNotUploaded() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File big = new File(dir, "big.log");
        // Random bytes barely compress, so ten 1 MiB blocks still give a zip of at least 10 MB;
        // seed 1 makes the content the same on every run.
        byte[] noise = new byte[1024 * 1024];
        Random random = new Random(1);
        try (OutputStream out = new FileOutputStream(big)) {
            for (int i = 0; i < 10; i++) {
                random.nextBytes(noise);
                out.write(noise);
            }
        }
        File zip = new File(dir, "big.zip");
        // A one-element array lets the anonymous callback record the failure code; -1 stays if
        // onFailed is never called.
        final int[] failed = {-1};
        // run() is called directly rather than start(), so the whole check happens on the test
        // thread before the assertions.
        new GameLoguploadThread(new ArrayList<>(Arrays.asList(big)), zip.getAbsolutePath(), new GameLogUploadCallback() {
            @Override
            public void onSuccess(int code, String msg) {
            }

            @Override
            public void onFailed(int code, String msg) {
                failed[0] = code;
            }
        }).run();
        assertEquals(FileUploadContants.GAMELOG_UPLOAD_FAILED, failed[0]);
        assertFalse(zip.exists());
    }
}
