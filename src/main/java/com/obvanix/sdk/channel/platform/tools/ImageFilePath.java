/*
 * Handles image picking, resolving picked images to file paths, and saving images into the shared
 * photo collection. ShowFileChoose starts a camera or gallery activity, the host must forward
 * onActivityResult, and the outcome reaches PlatformCallbackHandle.callBackImagePath. Saving goes
 * through an optional storage-permission check, a background thread and MediaStore, and reports
 * through callBackDoSaveImageToPhotoLibrary.
 */
package com.obvanix.sdk.channel.platform.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.tools.ShareUtils.tools.PlatformShareProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 选图（相册/拍照）取本地路径，保存图片到相册
 */
public class ImageFilePath {

    /**
     * Request codes that onActivityResult uses to recognise results of this class's own picker
     * intents; any other code is ignored.
     */
    public static final int IMAGE_ALBUM_REQUEST_CODE = 1987101501;
    public static final int IMAGE_CAMERA_REQUEST_CODE = 1987101502;
    /** 图片来源：拍照 **/
    public static final int IMAGE_TYPE_CAMERA = 1;

    /**
     * Camera output file kept between ShowFileChoose and onActivityResult. If it is lost, for
     * instance after the process is recreated, the camera result is reported as failed.
     */
    private static File mCameraFile;

    /**
     * 取 Uri 对应的本地文件路径；拿不到真实路径时把内容复制到缓存目录，返回副本路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris map directly to their path; schemes other than file and content return null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // First asks the provider for the DATA column and uses that path only if the file
                // can actually be read.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = index >= 0 ? cursor.getString(index) : null;
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (Exception e) {
                PlatformLog.d("getPath query error:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                // Fallback: copies the content into a new cache file named by the current
                // millisecond, so every call creates another copy that this class does not delete.
                File copy = new File(context.getCacheDir(), "pd_image_" + System.currentTimeMillis());
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                copy(in, new FileOutputStream(copy));
                return copy.getAbsolutePath();
            } catch (Exception e) {
                PlatformLog.e("getPath copy error:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 游戏选图：type 为 1 时拍照，否则从相册选；结果经 PlatformCallbackHandle.callBackImagePath 返回
     */
    public static void ShowFileChoose(Activity activity, int type, int fromType) {
        // fromType only appears in the log.
        PlatformLog.d("ShowFileChoose type:" + type + " fromType:" + fromType);
        try {
            if (type == IMAGE_TYPE_CAMERA) {
                // Falls back to internal files when external storage is unavailable. The provider
                // authority built below must match the one declared for PlatformShareProvider, or
                // getUriForFile throws and the failure callback fires.
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                mCameraFile = new File(dir == null ? activity.getFilesDir() : dir, "pd_camera_" + System.currentTimeMillis() + ".jpg");
                Uri uri = PlatformShareProvider.getUriForFile(activity, activity.getPackageName() + ".PlatformShareProvider", mCameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(intent, IMAGE_CAMERA_REQUEST_CODE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, IMAGE_ALBUM_REQUEST_CODE);
            }
        } catch (Exception e) {
            // Covers cases such as no activity being able to handle the intent: the image callback
            // still receives FAILED with an empty path.
            PlatformLog.e("ShowFileChoose error:" + e.getMessage());
            PlatformCallbackHandle.callBackImagePath(Result.FAILED, "");
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes return without a callback, so the host can forward every result
        // here; each matching code produces exactly one callBackImagePath.
        if (requestCode != IMAGE_ALBUM_REQUEST_CODE && requestCode != IMAGE_CAMERA_REQUEST_CODE) {
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_CAMERA_REQUEST_CODE) {
                // The camera path ignores data and checks that the output file exists; a cancelled
                // pick or capture reports FAILED with an empty path.
                path = mCameraFile != null && mCameraFile.exists() ? mCameraFile.getAbsolutePath() : null;
            } else if (data != null) {
                path = getPath(activity, data.getData());
            }
        }
        if (TextUtils.isEmpty(path)) {
            PlatformCallbackHandle.callBackImagePath(Result.FAILED, "");
        } else {
            PlatformCallbackHandle.callBackImagePath(Result.SUCCESS, path);
        }
    }

    /**
     * 保存图片（本地路径或 http 地址）到相册，Android 10 以下先申请存储权限
     */
    public static void checkStoragePermissionAndSave(final Activity activity, final String url) {
        // From Android 10, inserting into MediaStore needs no storage permission, so saving starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveInBackground(activity, url);
            return;
        }
        PermissionCheckUtils.getInstance().initPermissionUtils(activity);
        PermissionCheckUtils.getInstance().checkAndrequestPermission(
                activity.getString(ResourcesUtil.getString("pd_sdk_permission_storage_tips")),
                activity.getString(ResourcesUtil.getString("pd_sdk_permission_storage_warning")),
                PermissionCheckUtils.PLATFORM_STORAGE_PERMISSION_REQUEST_CODE,
                PermissionCheckUtils.PLATFORM_STORAGE_PERMISSIONS,
                new PermissionCheckUtils.CheckLoginPermissionCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        saveInBackground(activity, url);
                    }

                    @Override
                    public void onFailed(String msg) {
                        PlatformCallbackHandle.callBackDoSaveImageToPhotoLibrary(Result.FAILED);
                    }

                    // No result is reported from this callback.
                    @Override
                    public void onPermissionSetting(String msg, String permission) {
                    }

                    @Override
                    public void onPermissionSettingExit(String msg, String permission) {
                        PlatformCallbackHandle.callBackDoSaveImageToPhotoLibrary(Result.FAILED);
                    }
                });
    }

    private static void saveInBackground(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread because it may download or read files, so the save callback
                // is invoked on that thread, not on the main thread.
                boolean ok = saveToPhotoLibrary(activity, url);
                PlatformCallbackHandle.callBackDoSaveImageToPhotoLibrary(ok ? Result.SUCCESS : Result.FAILED);
            }
        }).start();
    }

    private static boolean saveToPhotoLibrary(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != 200) {
                    return false;
                }
                in = conn.getInputStream();
            } else {
                File file = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
                if (!file.exists()) {
                    return false;
                }
                in = new FileInputStream(file);
            }
            ContentValues values = new ContentValues();
            // Always saved as a JPEG entry under a timestamped name, whatever the source format.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "pd_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri target = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (target == null) {
                return false;
            }
            OutputStream out = context.getContentResolver().openOutputStream(target);
            if (out == null) {
                return false;
            }
            // copy closes both streams, so in is cleared to stop the finally block closing it a
            // second time.
            copy(in, out);
            in = null;
            return true;
        } catch (Exception e) {
            PlatformLog.e("saveToPhotoLibrary error:" + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Streams in 8 KB chunks and closes both streams even when reading or writing fails, so
     * callers must not use them afterwards.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
