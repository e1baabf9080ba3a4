/*
 * Tests how images move between MainActivity, Unity and the system. The private doGetImagePath
 * method starts an album pick or a camera capture and reports either a file path or a failure code
 * to Unity. doSaveImageToPhotoLibrary writes images through a MediaStore provider that stores each
 * insert as a file. ImageFilePath.getPath turns file and content URIs into paths. Test files are
 * written to the app's files directory, and MediaSetup.restore runs after each test.
 */
package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.obvanix.PDUnitySDK.MainActivity;
import com.obvanix.testing.MediaSetup;
import com.obvanix.testing.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaImageTest {

    @After
    public void tearDown() {
        MediaSetup.restore();
    }

    private static File file(String name, String content) throws Exception {
        // Writes the content as UTF-8, replacing any earlier file with the same name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Calls the private method by reflection. In these tests type 0 opens the album and type 1 the
     * camera, and fromType is always 0.
     */
    private static void doGetImagePath(MainActivity game, int type, int fromType) {
        ReflectionHelpers.callInstanceMethod(game, "doGetImagePath",
                ReflectionHelpers.ClassParameter.from(int.class, type), ReflectionHelpers.ClassParameter.from(int.class, fromType));
    }

    @Test
    public void theChosenPictureAndTheNewPhotoReachUnityAsPaths() throws Exception {
        MainActivity game = UnityGame.launch().get();
        File chosen = file("chosen.png", "album picture");

        doGetImagePath(game, 0, 0);
        Intent album = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A cancelled pick with no data is reported as onGetImagePathFailed with state_code 1401.
        shadowOf(game).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals(1401, UnityGame.awaitJson("onGetImagePathFailed").getInt("state_code"));

        // Cleared so that the next await matches this round's callback, not the failure from the
        // round before.
        UnityPlayer.clearSentMessages();
        doGetImagePath(game, 0, 0);
        album = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // A picked file URI is reported to Unity as its absolute path.
        assertEquals(chosen.getAbsolutePath(), UnityGame.awaitJson("onGetImagePathSuccess").getString("data"));

        UnityPlayer.clearSentMessages();
        doGetImagePath(game, 1, 0);
        Intent camera = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the URI given in EXTRA_OUTPUT, and its result carries no data
        // intent. The test therefore writes the photo bytes itself before delivering RESULT_OK.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream photo = game.getContentResolver().openOutputStream(output)) {
            photo.write("camera photo".getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(game).receiveResult(camera, Activity.RESULT_OK, null);
        String path = UnityGame.awaitJson("onGetImagePathSuccess").getString("data");
        // The reported path must point to a file that holds the bytes written through the output
        // URI.
        assertEquals("camera photo", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    /** Plays the phone's media store: each inserted image gets a file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Shared between the provider instance and the test. An image's position in the list plus
         * one is the id appended to its URI, so the test clears the list before registering the
         * provider.
         */
        static final List<File> saved = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file is named by DISPLAY_NAME in the cache directory; nothing is created on disk
            // until the file is opened.
            File file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            saved.add(file);
            // Example: the first insert returns the URI with "/1" appended, and the second with
            // "/2".
            return uri.buildUpon().appendPath(String.valueOf(saved.size())).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Reverses the insert mapping: last segment "2" selects saved.get(1).
            File file = saved.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            // MODE_CREATE is added to the requested mode so the file is created on its first open
            // for writing.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void picturesAreSavedToThePhotoLibrary() throws Exception {
        MediaStoreStandIn.saved.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MainActivity game = UnityGame.launch().get();

        game.doSaveImageToPhotoLibrary("/no/such/picture.jpg");
        // A path with no file behind it is reported with state_code 1501.
        assertEquals(1501, UnityGame.awaitJson("onDoSaveImageToPhotoLibraryFailed").getInt("state_code"));

        game.doSaveImageToPhotoLibrary(file("a.jpg", "first").getAbsolutePath());
        UnityGame.awaitJson("onDoSaveImageToPhotoLibrarySuccess");
        UnityPlayer.clearSentMessages();
        game.doSaveImageToPhotoLibrary(Uri.fromFile(file("b.jpg", "second")).toString());
        UnityGame.awaitJson("onDoSaveImageToPhotoLibrarySuccess");
        assertEquals(2, MediaStoreStandIn.saved.size());
        // The second entry holds the bytes of b.jpg, which shows the image data was copied into
        // the media store file.
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(MediaStoreStandIn.saved.get(1).toPath()));
    }

    /** ImageFilePath.getPath: a file uri is its path, content is copied when no real path is known, others are nothing. */
    @Test
    public void pathsAreResolvedFromFileAndContentUris() throws Exception {
        // A plain Activity is enough here; ImageFilePath needs only a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = file("c.png", "shared picture");
        assertEquals(picture.getAbsolutePath(), ImageFilePath.getPath(activity, Uri.fromFile(picture)));

        // The authority is the package name plus ".PlatformShareProvider". The resulting content
        // URI has no known file path, so getPath copies the data into the cache directory.
        Uri content = androidx.core.content.FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".PlatformShareProvider", picture);
        String copy = ImageFilePath.getPath(activity, content);
        assertEquals(activity.getCacheDir().getAbsolutePath(), new File(copy).getParent());
        assertEquals("shared picture", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));

        // URI schemes other than file and content, and a null URI, both give null.
        assertNull(ImageFilePath.getPath(activity, Uri.parse("http://127.0.0.1:18080/c.png")));
        assertNull(ImageFilePath.getPath(activity, null));
    }
}
