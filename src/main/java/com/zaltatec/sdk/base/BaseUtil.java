/*
 * Provides an SDK's shared helpers: hashing to hex, unpacking zip archives and background images
 * from an APK, deleting files, checking the privacy gate, detecting the foreground app or top
 * activity, shutting down the app's own services and processes, and building server URLs and
 * identifiers. The privacy gate, checkPrivacyState, is checked first by the foreground and
 * top-activity queries; when it fails they skip the ActivityManager and return a fixed default.
 * Instance methods use the context that the first getInstance call stores in the singleton, and
 * read manifest meta-data, GlobalSettingsUtil values and saved preferences. getUrlRoot tries
 * LocalSetting first, then a saved domain, then the area and https settings, and getHashedDeviceId
 * builds on getFakeImsi, generateRandomId and md5Upper.
 */
package com.zaltatec.sdk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatec.sdk.LBSdkHelper;
import com.zaltatec.sdk.life.LifeCycleFacade;
import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.service.ServiceCondition;
import com.zaltatec.sdk.service.ServiceStarter;
import com.zaltatec.sdk.settings.LocalSetting;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Combines stateless static helpers with a lazily created singleton whose instance methods depend
 * on the stored context.
 */
public class BaseUtil {

   public static final String TAG = BaseUtil.class.getSimpleName();

   /**
    * @param buffer The buffer
    * @return A hex string representation of the buffer
    */
   public static String toHex(byte[] buffer) {
      char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
      // Each input byte becomes two characters, high nibble first, so the result is always twice
      // the input length; an empty array gives an empty string.
      char[] hexChars = new char[buffer.length * 2];
      int v;
      int index = 0;
      for (byte b : buffer) {
         // Masking turns the signed byte into 0..255 before shifting; for example byte -81 becomes
         // 175, so v >>> 4 is 10 and v & 0x0F is 15, giving "af". Without the mask the shifted
         // value would not be a valid index.
         v = b & 0xFF;
         hexChars[index++] = hexArray[v >>> 4];
         hexChars[index++] = hexArray[v & 0x0F];
      }

      return new String(hexChars);
   }

   public static void startGuarded(Intent intent, Context context, boolean switchToForeground) {
      // The condition reports whether LifeCycleFacade sees the app in the foreground; how that
      // answer affects starting the service is left to ServiceStarter.
      ServiceCondition condition = new ServiceCondition() {
         @Override
         public boolean canStartForeground(Context context) {
            return LifeCycleFacade.isForeground(context);
         }
      };
      ServiceStarter serviceStarter = new ServiceStarter(condition);
      serviceStarter.start(context, intent);
   }

   public static void unzip(File source, String targetDir) throws IOException {
      // Paths below are built by plain string concatenation, so the directory must end in a
      // separator, or entry "a.txt" under "/x" would become "/xa.txt".
      if (!targetDir.endsWith(File.separator)) {
         targetDir = targetDir + File.separator;
      }
      ZipFile zipFile = new ZipFile(source);
      Enumeration<?> entries = zipFile.entries();
      ZipEntry entry = null;
      String entryName = null;
      String targetFileName = null;
      // One buffer is reused for every entry; only the first bytesRead bytes of each read are
      // written.
      byte[] buffer = new byte[1024];
      int bytesRead;
      while (entries.hasMoreElements()) {
         entry = (ZipEntry) entries.nextElement();

         // 如果entry是文件夹,则创建目录
         if (entry.isDirectory()) {
            entryName = entry.getName();
            // Any entry name containing "../" stops the whole extraction with an IOException,
            // leaving the entries already written in place.
            if (entryName.contains("../")) {
               throw new IOException("entry name contains illegal characters ../");
            }
            targetFileName = targetDir + entryName;
            File dir = new File(targetFileName);
            // mkdir creates only the last path level; files whose parent directories have no entry
            // of their own are covered by the mkdirs call in the file branch.
            dir.mkdir();
         } else {
            entryName = entry.getName();
            if (entryName.contains("../")) {
               throw new IOException("entry name contains illegal characters ../");
            }
            new File(targetDir + entryName).getParentFile().mkdirs();
            // Data goes to a ".tmp" sibling first, and the old target is deleted and replaced by a
            // rename only after the entry has been copied in full, so a read error never leaves a
            // half-written file under the real name.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir + entryName + ".tmp"));
            BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
            while ((bytesRead = bis.read(buffer, 0, 1024)) != -1) {
               bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            bos.close();
            bis.close();
            if (entryName.contains("../")) {
               throw new IOException("entry name contains illegal characters ../");
            }
            File target = new File(targetDir + entryName);
            target.delete();
            File tmp = new File(targetDir + entryName + ".tmp");
            tmp.renameTo(target);
         }
      }
      zipFile.close();
   }

   /**
    * Copies numbered background images res/<srcName>/lebian_main_background_normal_N.jpg for N =
    * 0, 1, 2 and so on into targetDir under the same file names. Once an index is missing and
    * index is above 0, it copies the unnumbered image in place of the missing index and stops. A
    * missing index 0 does not stop the loop; the search moves on to index 1.
    */
   private static void extractBackgroundImages(File source, String srcName, String targetDir) throws IOException {
      if (!new File(targetDir).exists()) {
         new File(targetDir).mkdirs();
      }
      ZipFile zipFile = new ZipFile(source);
      String entryName = null;
      String targetFileName = null;
      byte[] buffer = new byte[1024];
      int bytesRead;
      int index = 0;
      while (true) {
         // Entries are looked up by exact path in the archive rather than by scanning, so each
         // index costs one getEntry call.
         entryName = "res/" + srcName + "/lebian_main_background_normal_" + index + ".jpg";
         ZipEntry zipEntry = zipFile.getEntry(entryName);
         if (zipEntry != null) {
            targetFileName = "lebian_main_background_normal_" + index + ".jpg";
            File file = new File(targetDir + targetFileName);
            if (file.exists()) {
               file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir
                  + targetFileName));
            BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            while ((bytesRead = bis.read(buffer, 0, 1024)) != -1) {
               bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            bos.close();
            bis.close();
         } else if (index > 0) {
            zipEntry = zipFile.getEntry("res/" + srcName + "/lebian_main_background_normal.jpg");
            if (zipEntry != null) {
               targetFileName = "lebian_main_background_normal.jpg";
               // The unnumbered file is removed from targetDir and never written back; its content
               // is stored under a numbered name instead.
               File file = new File(targetDir + targetFileName);
               if (file.exists()) {
                  file.delete();
               }
               int targetIndex = index;
               // If no _0 file is on disk, the unnumbered image becomes _0. In the trace above it
               // is therefore saved as lebian_main_background_normal_0.jpg, not _1. When _0
               // exists, it fills the first missing index.
               file = new File(targetDir + "lebian_main_background_normal_0.jpg");
               if (!file.exists()) {
                  targetIndex = 0;
               }
               BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetDir
                     + "lebian_main_background_normal_" + targetIndex + ".jpg"));
               BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
               while ((bytesRead = bis.read(buffer, 0, 1024)) != -1) {
                  bos.write(buffer, 0, bytesRead);
               }
               bos.flush();
               bos.close();
               bis.close();
            }
            break;
         }
         index++;
      }
      zipFile.close();
   }

   /**
    * Extracts background images from the APK at srcFile, first from drawable-nodpi-v4 and then
    * from drawable-nodpi. A missing source file does nothing, and extraction errors are only
    * logged, so callers get no failure signal.
    */
   public static void extractBackgroundFromApk(String srcFile, String dstFileDir) {
      File source = new File(srcFile);
      if (source.exists()) {
         if (!dstFileDir.endsWith("/")) {
            dstFileDir += File.separator;
         }
         try {
            extractBackgroundImages(source, "drawable-nodpi-v4", dstFileDir);
         } catch (IOException e) {
            Logger.error(TAG, "unzip", e.getMessage());
         }
         // The second directory is tried whenever no unnumbered background file exists in the
         // destination after the first pass.
         File f = new File(dstFileDir + "lebian_main_background_normal.jpg");
         if (!f.exists()) {
            try {
               extractBackgroundImages(source, "drawable-nodpi", dstFileDir);
            } catch (IOException e) {
               Logger.error(TAG, "unzip_v4", e.getMessage());
            }
         }
      }
   }

   /**
    * Returns true exactly when the asset "tryflag" can be opened; its content is never read, so an
    * empty file counts.
    */
   public static boolean hasTryFlag(Context context) {
      boolean result = false;
      InputStream is = null;
      try {
         is = context.getAssets().open("tryflag");
         result = true;
      } catch (IOException ignored) {
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               // ignore
            }
         }
      }
      return result;
   }

   /**
    * Never looks at the running process. It compares myProcessName with the process declared for
    * this package's launcher activity, or with the application's default process when no launcher
    * activity resolves. myProcessName must not be null because equals is called on it.
    */
   public static boolean isCurrentProcess(Context context, String myProcessName) {
      PackageManager packageManager = context.getPackageManager();
      Intent HOME = new Intent(Intent.ACTION_MAIN);
      HOME.addCategory(Intent.CATEGORY_LAUNCHER);
      HOME.setPackage(context.getPackageName());
      ResolveInfo lanucherInfo = packageManager.resolveActivity(HOME, 1);
      String processName = null;
      if (lanucherInfo != null && lanucherInfo.activityInfo != null) {
         processName = lanucherInfo.activityInfo.processName;
      }
      if (processName == null) {
         processName = context.getApplicationInfo().processName;
      }
      return myProcessName.equals(processName);
   }

   /**
    * 通过递归方式，删除目录和目录下的文件
    * 
    * @param file 待删除的目录，或文件
    */
   public static boolean deleteRecursive(File file) {
      // Deletes depth-first and stops at the first child that cannot be deleted, returning false
      // with the remaining entries left on disk. A plain file is simply deleted. A missing path
      // returns false because delete fails.
      if (file.isDirectory()) {
         String[] children = file.list();
         // list() returns null on an I/O error; the directory itself is then still attempted and
         // fails if it is not empty.
         if (children != null) {
            for (int i = 0; i < children.length; i++) {
               boolean ret = deleteRecursive(new File(file, children[i]));
               if (!ret) {
                  return false;
               }
            }
         }
      }
      return file.delete();
   }

   /**
    * Judges only the top activity of the first task in the list. An empty or null list gives
    * false, while a null top activity or an empty class or package name gives true.
    */
   private static boolean isForegroundTask(List<ActivityManager.RunningTaskInfo> taskList, Context context) {
      boolean isForeground = false;
      if (taskList != null && !taskList.isEmpty()) {
         ComponentName cpn = taskList.get(0).topActivity;
         if (cpn != null) {
            String runPackageName = cpn.getPackageName();
            // Besides this app's own package, a fixed set of other packages and activity class
            // patterns, such as the system permission-request screen, count as foreground, so
            // screens shown over the game do not make it look backgrounded.
            if (runPackageName.equals(context.getPackageName()) // 本应用
                  // 是gionee手机service
                  || runPackageName.equals("com.gionee.gsp")
                  // 小米游戏中心服务
                  || runPackageName.equals("com.xiaomi.gamecenter.sdk.service")
                  // 华为游戏中心
                  || runPackageName.equals("com.huawei.gamebox")
                  // 华为帐号
                  || runPackageName.equals("com.huawei.hwid")
                  // 谷歌游戏服务
                  || cpn.getClassName().startsWith("com.google.android.gms.games")
                  // 系统权限申请界面
                  || cpn.getClassName().contains("GrantPermissionsActivity")
                  // 小黑鲨申请权限拦截
                  || cpn.getClassName().equals("com.blackshark.gamesdkapp.activity.BsCheckOverlayPermissionActivity")) {
               Logger.info(TAG, "is forwardground pkg=" + runPackageName);
               isForeground = true;
            }
            Logger.info(TAG, "top=" + cpn.getClassName() + ", pkg=" + runPackageName + ", isForeground=" + isForeground);
            if (TextUtils.isEmpty(cpn.getClassName()) || TextUtils.isEmpty(runPackageName)) {
               isForeground = true;
            }
         } else {
            isForeground = true;
         }
      }
      return isForeground;
   }

   /**
    * Returns null when the privacy gate fails, when no task is reported, or when the top task has
    * no top activity; only the first running task is asked for.
    */
   public static String getTopActivityClassName(Context context) {
      String topClassName = null;
      boolean hasPrivacyGranted = isPrivacyGranted(context);
      if (hasPrivacyGranted) {
         ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
         if (taskList != null && !taskList.isEmpty()) {
            ComponentName cpn = taskList.get(0).topActivity;
            if (cpn != null) {
               topClassName = cpn.getClassName();
            }
         }
      }
      return topClassName;
   }

   /**
    * Calls the platform's hidden SystemProperties.get(key, default) by reflection. Any reflection
    * failure or null result yields the same empty default, so callers cannot tell a missing
    * property from a failed lookup.
    */
   public static String getSystemProperty(String key) {
      try {
         Method method = Class.forName("android.os.SystemProperties")
               .getDeclaredMethod("get", String.class, String.class);
         method.setAccessible(true);
         String value = (String) method.invoke(null, key, "");
         if (value != null) {
            return value;
         }
      } catch (Exception e) {
         // ignore
      }
      return "";
   }

   public static ClassLoader getAppClassLoader(Context paramContext) {
      // Prefers the application context's class loader and falls back to the given context's own
      // loader when no application context is attached yet.
      if (paramContext.getApplicationContext() != null) {
         return paramContext.getApplicationContext().getClassLoader();
      } else {
         return paramContext.getClassLoader();
      }
   }

   /**
    * Holds one SharedPreferences and one editor created at construction; every put call reuses
    * that editor, so values from an earlier put that failed to commit are retried with the next
    * commit.
    */
   static public class PrefsWrapper {
      private SharedPreferences        prefs      = null;
      private SharedPreferences.Editor editor     = null;
      int                              retryCount = 0;

      public PrefsWrapper(Context context, String name) {
         int mode = Context.MODE_PRIVATE;
         // MODE_MULTI_PROCESS is only OR'd in from API 11, where the flag exists; older devices
         // open the file in private mode only.
         if (Build.VERSION.SDK_INT >= 11) {
            mode |= Context.MODE_MULTI_PROCESS;
         }
         prefs = context.getSharedPreferences(name, mode);
         editor = prefs.edit();
      }

      /**
       * The runtime type of param picks the editor method. Unsupported types, including null and
       * Double, store nothing but still trigger a commit.
       */
      public boolean put(String key, Object param) {
         if (param instanceof Boolean) {
            editor.putBoolean(key, (Boolean) param);
         } else if (param instanceof Float) {
            editor.putFloat(key, (Float) param);
         } else if (param instanceof Integer) {
            editor.putInt(key, (Integer) param);
         } else if (param instanceof Long) {
            editor.putLong(key, (Long) param);
         } else if (param instanceof String) {
            editor.putString(key, (String) param);
         }

         boolean result = false;
         // Commits are tried at most three times: retryCount goes 0→1 after the first failure, 1→2
         // after the second, and reaching 3 after the third breaks out with result still false.
         while (!(result = editor.commit())) {
            if ((++retryCount) >= 3) {
               break;
            }
         }
         // Resetting the counter gives the next put a full three attempts regardless of how this
         // one ended.
         retryCount = 0;
         return result;
      }

      /**
       * The default's type selects the getter, so a value stored under another type makes
       * SharedPreferences throw ClassCastException. A null default reads the key as a String; any
       * other default type returns null without reading.
       */
      public Object get(String key, Object param) {
         if (param instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) param);
         } else if (param instanceof Float) {
            return prefs.getFloat(key, (Float) param);
         } else if (param instanceof Integer) {
            return prefs.getInt(key, (Integer) param);
         } else if (param instanceof Long) {
            return prefs.getLong(key, (Long) param);
         } else if (param instanceof String) {
            return prefs.getString(key, (String) param);
         } else if (param == null) {
            return prefs.getString(key, null);
         }
         return null;
      }
   }

   /**
    * Removes only direct children whose names contain the background-image prefix, numbered and
    * unnumbered alike; subdirectories are not searched, and a non-directory argument does nothing.
    */
   public static void deleteBackgroundFiles(File file) {
      if (file.isDirectory()) {
         String[] children = file.list();
         if (children != null) {
            for (int i = 0; i < children.length; i++) {
               if (children[i].contains("lebian_main_background_normal")) {
                  new File(file, children[i]).delete();
               }
            }
         }
      }
   }

   /**
    * Returns the lowercase 32-character hex MD5 of the file, or null for a null or empty path, a
    * missing file, or any exception while reading or hashing.
    */
   public static String fileMd5(String path) {
      if (path == null || path.length() == 0) {
         return null;
      }

      File f = new File(path);
      if (!f.exists()) {
         return null;
      }

      String value = null;
      // bufferSize is a static field set during class initialization, so it holds 64 KiB before
      // any call here even though it is declared further down.
      byte[] buffer = new byte[bufferSize];
      int length = -1;
      MessageDigest messagedigest = null;
      InputStream is = null;
      try {
         messagedigest = MessageDigest.getInstance("MD5");
         is = new BufferedInputStream(new FileInputStream(f));
         while ((length = is.read(buffer, 0, bufferSize)) != -1) {
            messagedigest.update(buffer, 0, length);
         }
         is.close();
         byte[] tmp = messagedigest.digest();
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < tmp.length; i++) {
            // Adding 256 forces three hex digits so substring(1) keeps a zero-padded pair; for
            // example byte 0x0a gives 266, "10a", then "0a".
            sb.append(Integer.toString(256 + (tmp[i] & 0xff), 16).substring(1));
         }
         value = sb.toString();
         return value;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   public static boolean isPrivacyGranted(Context context) {
      return checkPrivacyState(context);
   }

   /**
    * Starts as granted. When START_CHECK_PRIVACY_PERMISSION is on, it requires the marker file
    * "lebian_privacy" in the parent of the cache directory. A nonzero SELECTED_AREA then overrides
    * a missing marker. Trace: check on, no marker, area 0 gives false; the same with area 3 gives
    * true; check off always gives true.
    */
   public static boolean checkPrivacyState(Context context) {
      boolean result = true;
      boolean isPrivacySupported = GlobalSettingsUtil.getBoolean2(context, "START_CHECK_PRIVACY_PERMISSION", false);
      if (isPrivacySupported) {
         File privacy = new File(context.getCacheDir().getParent(), "lebian_privacy");
         result = privacy.exists();
      }
      if (!result) {
         int area = GlobalSettingsUtil.getInt2(context, "SELECTED_AREA", 0);
         if (area == 0) { // 国内要等用户选择了再继续
            result = false;
         } else {
            result = true;
         }
      }
      return result;
   }

   /**
    * Creates the empty marker file read by checkPrivacyState; an I/O error is only printed, so the
    * gate may stay closed without the caller knowing.
    */
   public static void createPrivacyMarker(Context context) {
      try {
         File privacy = new File(context.getCacheDir().getParent(), "lebian_privacy");
         if (!privacy.exists()) {
            privacy.createNewFile();
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * 用户已同意隐私与下载（LebianSdk.allowPermission / setPrivacyChecked）：写隐私标记并记下用户许可。
    */
   public static void setPermissionAllowed(Context context) {
      // Writing the marker first means that, with checking on and area 0, this one call satisfies
      // both halves of isDownloadAllowed.
      createPrivacyMarker(context);
      PreferencesHelper.putBoolean(context, PreferencesHelper.MODULE_USER_PERMISSION, "permission_allowed", true);
   }

   /**
    * 隐私已通过且用户已许可时才允许后台下载资源。
    */
   public static boolean isDownloadAllowed(Context context) {
      // Both conditions must hold; the stored flag defaults to false, so downloads stay blocked
      // until setPermissionAllowed has run at least once.
      return checkPrivacyState(context)
            && PreferencesHelper.getBoolean(context, PreferencesHelper.MODULE_USER_PERMISSION, "permission_allowed", false);
   }

   /**
    * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
    * characters; a null string throws inside the try and yields null.
    */
   public static String md5Upper(String s) {
      try {
         MessageDigest md5 = MessageDigest.getInstance("MD5");
         byte[] bytes = md5.digest(s.getBytes());
         return toHex(bytes).toUpperCase();
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * When the privacy gate fails, reports foreground without querying tasks. Otherwise the top
    * activity's package must equal this app's package; a null top activity counts as foreground
    * and an empty task list as background.
    */
   public static boolean isAppInForeground(Context context) {
      boolean foreground = false;
      boolean hasPrivacyGranted = isPrivacyGranted(context);
      if (hasPrivacyGranted) {
         ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
         if (taskList != null && !taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
            ComponentName cpn = runningTaskInfo.topActivity;
            if (cpn != null) {
               String runPackageName = cpn.getPackageName();
               Logger.info(TAG, "runPackageName=" + runPackageName);
               foreground = runPackageName.length() > 0 && runPackageName.equals(context.getPackageName());
            } else {
               foreground = true;
            }
         }
      } else {
         foreground = true;
      }
      return foreground;
   }

   /**
    * Finishes every activity found through reflection; when the lookup fails, the list is empty
    * and nothing is finished.
    */
   public static void finishActivitys() {
      List<Activity> list = getAllActivities();
      for (Activity activity : list) {
         Logger.info(TAG, "gactivity:" + activity);
         activity.finish();
      }
   }

   /**
    * Reads the hidden mActivities map of the current ActivityThread and each record's activity
    * field by reflection. A failure part-way is logged and returns the activities collected up to
    * that point.
    */
   public static List<Activity> getAllActivities() {
      List<Activity> list = new ArrayList<Activity>();
      Class activityThreadClass;
      try {
         activityThreadClass = Class.forName("android.app.ActivityThread");
         Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
         Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
         activitiesField.setAccessible(true);
         Map activities = (Map) activitiesField.get(activityThread);
         for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field activityField = activityRecordClass.getDeclaredField("activity");
            activityField.setAccessible(true);
            Activity activity = (Activity) activityField.get(activityRecord);
            list.add(activity);
         }
      } catch (Exception e) {
         Logger.info(TAG, "getTopActivitys", e);
      }
      return list;
   }

   /**
    * Stops every running service that shares this app's uid, except those whose process contains
    * ":lebian." or ends with ":lbcore" or ":lbmain", which are kept alive. At most 3000 services
    * are listed, and every exception is swallowed.
    */
   public static void stopOtherServices(Context context) {
      try {
         int myUid = android.os.Process.myUid();
         int myPid = android.os.Process.myPid();
         ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(3000);
         for (ActivityManager.RunningServiceInfo service : list) {
            if (service.uid == myUid) {
               if (service.process.contains(":lebian.") || service.process.endsWith(":lbcore")
                        || service.process.endsWith(":lbmain")) {
                  continue;
               }
               Intent intent = new Intent();
               intent.setComponent(service.service);
               context.stopService(intent);
               Logger.info(TAG, "stop services in pid=" + service.pid + ", pname=" + service.process);
            }
         }

      } catch (Exception e) {}
   }

   private static int  bufferSize = 1024 * 64;
   private static int  cachedCode = -1;

   /**
    * Created once by getInstance; the first context passed in is kept for all later calls, and
    * later arguments are ignored.
    */
   private static BaseUtil instance;
   private Context         context;

   private BaseUtil(Context applicationContext) {
      this.context = applicationContext;
   }

   public synchronized static BaseUtil getInstance(Context applicationContext) {
      if (instance == null) {
         instance = new BaseUtil(applicationContext);
      }
      return instance;
   }

   /**
    * Walks the hidden ActivityThread records in map order and returns the first activity that is
    * not paused. Failing that, it returns the first one that is paused but not stopped, and
    * otherwise null. Any reflection error also gives null.
    */
   public static Activity getTopActivity() {
      try {
         Class activityThreadClass = Class.forName("android.app.ActivityThread");
         Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
         Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
         activitiesField.setAccessible(true);
         Map activities = (Map) activitiesField.get(activityThread);
         Activity topActvity = null;
         for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
               Field activityField = activityRecordClass.getDeclaredField("activity");
               activityField.setAccessible(true);
               Activity activity = (Activity) activityField.get(activityRecord);
               return activity;
            } else {
               Field stopedField = activityRecordClass.getDeclaredField("stopped");
               stopedField.setAccessible(true);
               if (!stopedField.getBoolean(activityRecord)) {
                  if (topActvity == null) {
                     Field activityField = activityRecordClass.getDeclaredField("activity");
                     activityField.setAccessible(true);
                     Activity activity = (Activity) activityField.get(activityRecord);
                     topActvity = activity;
                  }
               }
            }
         }
         return topActvity;
      } catch (Exception e) {
         Logger.info(TAG, "getTopActivity", e);
      }
      return null;
   }

   public static boolean isBwbxEnabled(Context context) {
      return GlobalSettingsUtil.getBoolean2(context, "USE_BWBX", false);
   }

   /**
    * Builds a 16-character id: for each position, one of three classes is chosen uniformly, then a
    * decimal digit, an uppercase letter or a lowercase letter is drawn from SecureRandom.
    */
   public static String generateRandomId() {
      StringBuilder builder = new StringBuilder();
      Random rand = new SecureRandom();
      for (int i = 0; i < 16; ++i) {
         switch (rand.nextInt(3)) {
            case 0:
               builder.append(rand.nextInt(10));
               break;
            case 1:
               builder.append((char) ('A' + rand.nextInt('Z' - 'A')));
               break;
            case 2:
               builder.append((char) ('a' + rand.nextInt('z' - 'a')));
               break;
         }
      }
      return builder.toString();
   }

   public static boolean isLandscape(Context activityContext, String activityName) {
      // -1 stays when the manifest lookup fails; it is also the value of
      // SCREEN_ORIENTATION_UNSPECIFIED, so both cases fall back to the current configuration.
      int orientation = -1;
      try {
         ComponentName component = new ComponentName(activityContext.getPackageName(), activityName);
         PackageManager packageManager = activityContext.getPackageManager();
         ActivityInfo info = packageManager.getActivityInfo(component, PackageManager.MATCH_DEFAULT_ONLY);
         orientation = info.screenOrientation;
      } catch (PackageManager.NameNotFoundException e) {
         Logger.info("SwitchView", "isLandscape: err", e);
      }
      Logger.info("SwitchView", "orientation : " + orientation);

      boolean result = false;
      // Without a declared orientation, the answer depends on how the device is held at call time.
      // With one, only the three landscape constants count; portrait, sensor and the other values
      // give false.
      if (orientation == -1) {
         Configuration config = activityContext.getResources().getConfiguration();
         result = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
      } else {
         // 横屏: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE(0)、ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE(8)
         // 也包括SCREEN_ORIENTATION_SENSOR_LANDSCAPE传感器横屏(6)
         result = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
               || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
               || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
      }

      return result;
   }

   /**
    * Defaults to foreground when the privacy gate fails or any exception occurs, including a null
    * process list. From API 21 it requires some process of this uid at IMPORTANCE_FOREGROUND whose
    * top task passes isForegroundTask, and stops at the first match. Older devices check the top
    * task only.
    */
   public static boolean isAppForeground(Context context) {
      boolean foreground = true;
      boolean hasPrivacyGranted = isPrivacyGranted(context);
      if (hasPrivacyGranted) {
         try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
               foreground = false;
               int myUid = android.os.Process.myUid();
               List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
               for (ActivityManager.RunningAppProcessInfo process : runningApps) {
                  if (process.uid == myUid) {
                     if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                        foreground = isForegroundTask(taskList, context);
                        if (foreground) {
                           break;
                        }
                     }
                  }
               }
            } else {
               List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
               foreground = isForegroundTask(taskList, context);
            }
         } catch (Exception e) {
            foreground = true;
         }
      }
      Logger.info(TAG, "isForeground : " + foreground);
      return foreground;
   }

   /**
    * Stops this uid's other services first, then clears the LifeCycleFacade stack for each
    * same-uid process outside the kept name patterns and kills it. The calling process is treated
    * like any other, so if its name is not kept it is killed as well.
    */
   public static void killGameProcesses(Context context) {
      try {
         stopOtherServices(context);
         ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         int myUid = android.os.Process.myUid();
         List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
         for (ActivityManager.RunningAppProcessInfo e : runningApps) {
            if (e.uid == myUid) {
               Logger.info(TAG, "alive " + e.processName + ", pid=" + e.pid);
               if (e.processName.contains(":lebian.") || e.processName.endsWith(":lbcore")
                        || e.processName.endsWith(":lbmain")) {
                  continue;
               }
               LifeCycleFacade.clearStack(context, e.pid);
               android.os.Process.killProcess(e.pid);
               continue;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private LocalSetting localSetting;

   /**
    * A null API server from LocalSetting is what makes getUrlRoot build the root from settings
    * instead.
    */
   private String getLocalSettingValue(Context context) {
      return getLocalSetting(context).getApiServer();
   }

   /**
    * Fetches the LocalSetting module from the SDK application once and caches it on the singleton;
    * the context argument is not used for the lookup.
    */
   private LocalSetting getLocalSetting(Context context) {
      LocalSetting localSetting = this.localSetting;
      if (localSetting == null) {
         localSetting = (LocalSetting) LBSdkHelper.getApplication().getModule("LocalSetting");
         this.localSetting = localSetting;
      }
      return localSetting;
   }

   public static void startService(Intent intent, Context context) {
      startGuarded(intent, context, true);
   }

   /**
    * The shorter overloads fill in main channel 1, restartActivity true and a null bundle.
    */
   public static void switchToDownloadFullRes(Context context) {
      switchToDownloadFullRes(context, 1);
   }

   public static void switchToDownloadFullRes(Context context, int mainLauncheChannel) {
      switchToDownloadFullRes(context, mainLauncheChannel, true, null);
   }

   public static void switchToDownloadFullRes(Context context, int mainLauncheChannel, Bundle bd) {
      switchToDownloadFullRes(context, mainLauncheChannel, true, bd);
   }

   public static void switchToDownloadFullRes(Context context, int mainLauncheChannel, boolean restartActivity) {
      switchToDownloadFullRes(context, mainLauncheChannel, restartActivity, null);
   }

   public static void switchToDownloadFullRes(Context context, int mainLauncheChannel, boolean restartActivity,
         Bundle bd) {
      Logger.info(TAG, "switchToDownloadFullRes enter");
      try {
         // The class is loaded through the app's class loader without initializing it and its
         // static method is invoked by reflection. Any failure, including a missing class or a
         // signature mismatch, is only printed, so the switch silently does nothing.
         Class<?> gameUtilCls = Class.forName("com.zaltatec.sdk.main.GameUtil", false, getAppClassLoader(context));
         Method method = gameUtilCls.getDeclaredMethod("switchToDownloadFullRes",
               new Class[] { Context.class, int.class, boolean.class, Bundle.class });
         method.setAccessible(true);
         method.invoke(null, new Object[] { context, mainLauncheChannel, restartActivity, bd });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public int getApkVersionCode(String apkPath) {
      return getApkVersionCode(apkPath, false);
   }

   public int getApkVersionCode(String apkPath, boolean compatible) {
      int ver = readApkVersionCode(apkPath, compatible, false);
      return ver;
   }

   /**
    * Returns -1 when the APK file does not exist. With isAssetVerFirst, it reads the first line of
    * LEBIAN_VERCODE.MF, from the app's own assets when apkPath is the installed package and
    * otherwise from the archive entry.
    */
   public int readApkVersionCode(String apkPath, boolean compatible, boolean isAssetVerFirst) {
      int ver = 0;
      File file = new File(apkPath);
      if (!file.exists()) {
         return -1;
      }

      if (isAssetVerFirst) { // 需要优先读取VERCODE文件
         try {
            if (apkPath.equals(context.getPackageResourcePath())) {
               InputStream ais = context.getAssets().open("lebian/LEBIAN_VERCODE.MF");
               BufferedReader reader = new BufferedReader(new InputStreamReader(ais, "UTF-8"));
               String value = reader.readLine();
               ver = Integer.valueOf(value);
               reader.close();
               ais.close();
            } else {
               ZipFile zipFile = new ZipFile(apkPath);
               ZipEntry zipEntry = zipFile.getEntry("assets/lebian/LEBIAN_VERCODE.MF");
               if (zipEntry != null) {
                  InputStream is = zipFile.getInputStream(zipEntry);
                  BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                  String value = reader.readLine();
                  ver = Integer.valueOf(value);
                  reader.close();
                  is.close();
               }
               zipFile.close();
            }
         } catch (IOException e) {
            // ignore
         }
      }

      // Falls back to the archive's manifest when no positive asset value was found. Unless
      // compatible, the LEBIAN_VERCODE meta-data wins, then versionCode. A null package info
      // throws inside the try and leaves 0.
      if (ver <= 0) {
         try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
                  PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (!compatible) {
               Bundle metaData = packageInfo.applicationInfo.metaData;
               if (metaData != null) {
                  ver = metaData.getInt("LEBIAN_VERCODE", 0);
               }
            }
            if (ver <= 0) {
               ver = packageInfo.versionCode;
            }
         } catch (Exception e) {
            // ignore
         }
      }

      return ver;
   }

   public String getBkUrl() {
      // Area values 1, 2 and 3 select a regional host tag and anything else keeps the default. A
      // nonzero https setting switches the scheme and appends "s" to the tag.
      int area = GlobalSettingsUtil.getInt2(context, "SELECTED_AREA", 0);
      int https = GlobalSettingsUtil.getInt2(context, "USE_HTTP_OR_HTTPS", 0);
      String prefix = "http://";
      String tag = "cn";
      switch (area) {
         case 1:
            tag = "hk";
            break;
         case 2:
            tag = "tw";
            break;
         case 3:
            tag = "sg";
            break;
      }
      if (https == 0) {
         return prefix + tag + ".bk-server.example/getbk.php";
      }
      prefix = "https://";
      tag = tag + "s";
      return prefix + tag + ".bk-server.example/getbk.php";
   }

   public int getSdkVersion() {
      return 270305;
   }

   /**
    * Reads the MainChId meta-data as an int. A missing meta-data bundle or failed lookup becomes a
    * RuntimeException, while a present bundle without the key gives Bundle's default of 0.
    */
   public int getMainChannelId() {
      try {
         ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
               context.getPackageName(), PackageManager.GET_META_DATA);
         int chId = appInfo.metaData.getInt("MainChId");
         return chId;
      } catch (Exception e) {
         throw new RuntimeException("No meta-data MainChId found in manifest");
      }
   }

   /**
    * Accepts ClientChId of any stored type by converting it with String.valueOf. An absent value
    * or a lookup error ends as "0", and the result is trimmed, so " 12 " becomes "12".
    */
   public String getClientChannelId() {
      String clientChannel = null;
      try {
         Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
               PackageManager.GET_META_DATA).metaData;
         Object chId = metaData.get("ClientChId");
         clientChannel = chId == null ? null : String.valueOf(chId);

         if (clientChannel == null) {
            // -123456 serves only as a sentinel meaning absent, so it is never returned as a
            // channel id.
            int intValue = metaData.getInt("ClientChId", -123456);
            if (intValue != -123456) {
               clientChannel = String.valueOf(intValue);
            }
         }

      } catch (Exception e) {
         Logger.info(TAG, "getClientChId e:" + e);
      }
      if (clientChannel == null) {
         clientChannel = "0";
      }
      return clientChannel.trim();
   }

   /**
    * A stored preference value wins over the manifest's LEBIAN_SECID, which is trimmed. A stored
    * empty string is not null, so the manifest is skipped and the result falls through to "def.d",
    * as does any missing or empty value.
    */
   public String getSecId() {
      String secId = null;
      String res = null;
      try {
         secId = PreferencesHelper.getString(context, "lebian_module_extractinfo", "LEBIAN_SECID", null);
         if (secId == null) {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                  PackageManager.GET_META_DATA).metaData;
            if (metaData.containsKey("LEBIAN_SECID")) {
               Object value = metaData.get("LEBIAN_SECID");
               res = String.valueOf(value);
               secId = res.trim();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return secId == null || secId.length() == 0 ? "def.d" : secId;
   }

   /**
    * Without BWBX the code is 109. Otherwise the branches test prefixes of a fixed literal, and as
    * written only the "zaltatec" test matches, so BWBX enabled yields 212.
    */
   public int computeFlavorCode() {
      int code = -1;
      boolean isBwbx = isBwbxEnabled(context);
      if (!isBwbx) {
         code = 109;
      } else if ("zaltatec.jar".startsWith("lebian")) {
         code = 210;
      } else if ("zaltatec.jar".startsWith("assetsonly")) {
         code = 211;
      } else if ("zaltatec.jar".startsWith("zaltatec")) {
         code = 212;
      } else {
         code = 209;
      }
      return code;
   }

   public String getLogUrl() {
      String lDomain = PreferencesHelper.getString(context, "lebian_module_base", "lDomain", null);
      int area = GlobalSettingsUtil.getInt2(context, "SELECTED_AREA", 0);
      int https = GlobalSettingsUtil.getInt2(context, "USE_HTTP_OR_HTTPS", 0);

      String prefix = "log.dscn";
      if (lDomain != null && lDomain.length() != 0) {
         // 使用已配置的域名
      } else if (https == 0) {
         lDomain = ".update-primary.example/";
      } else {
         lDomain = ".update-secure.example/";
      }
      switch (area) {
         case 1:
            prefix = "log.dshk";
            break;
         case 2:
            prefix = "log.dstw";
            break;
         case 3:
            prefix = "log.dssg";
            break;
         default:
            prefix = "log.dscn";
      }
      if (https == 0) {
         prefix = "http://" + prefix;
      } else {
         prefix = "https://" + prefix;
      }

      return prefix + lDomain;
   }

   public String getUrlRoot() {
      return getUrlRoot("r");
   }

   public String getUrlRoot(String mode) {
      String root = getLocalSettingValue(context);
      if (root == null) {
         PrefsWrapper sp = new PrefsWrapper(context, "lebian_base");
         String sDomain = (String) sp.get("sDomain", null);
         int area = GlobalSettingsUtil.getInt2(context, "SELECTED_AREA", 0);
         int https = GlobalSettingsUtil.getInt2(context, "USE_HTTP_OR_HTTPS", 0);
         Logger.info(TAG, "getUrlRoot: https=" + https);
         String prefix = "http://";
         if (https != 0) {
            prefix = "https://";
         }
         String middle = "cn";
         // Area 2 takes the else branch, which uses the stored sDomain right after the scheme or,
         // without one, fixed hosts picked by https 2 versus any other value.
         if (area != 2) { // 非台湾地区
            if (https == 2) { // https
               if (area == 0) {
                  root = prefix + "sdkssl.update-primary.example/";
               } else {
                  root = prefix + "sdkovssl.update-primary.example/";
               }
               return root;
            }

            String tail = (sDomain == null) || "".equals(sDomain)
                  ? (https == 0 ? ".update-primary.example/" : ".update-secure.example/")
                  : sDomain;
            // Only areas 1 and 3 change the region code; area 0 and unknown values keep "cn".
            String cc = "cn";
            switch (area) {
               case 1:
                  cc = "hk";
                  break;
               case 3:
                  cc = "sg";
                  break;
            }
            middle = cc + tail;
         } else { // tw
            if ((sDomain == null) || "".equals(sDomain)) {
               if (https == 2) {
                  root = prefix + "sdktwssl.update-alt.example/";
                  return root;
               } else {
                  root = prefix + "sdktw.update-alt.example/";
                  return root;
               }
            }
            root = prefix + sDomain;
            return root;
         }
         root = prefix + getSecId() + mode + middle;
      }
      return root;
   }

   /**
    * Generates the random id on first use and persists it, so later calls, and later processes
    * reading the same store, return the same value.
    */
   public String getFakeImsi() {
      String fakeImsi = PreferencesHelper.getString(context, "lebian_device_info",
            "FakeIMSI", null);
      if (fakeImsi == null) {
         fakeImsi = generateRandomId();
         PreferencesHelper.putString(context, "lebian_device_info",
               "FakeIMSI", fakeImsi);
      }
      return fakeImsi;
   }

   public String getDeviceId(Context baseContext) {
      // With USE_KWWD on, the platform ANDROID_ID is returned; otherwise the persisted random id
      // from getFakeImsi is used.
      boolean removeDeviceId = GlobalSettingsUtil.getBoolean2(baseContext, "USE_KWWD", false);
      String deviceId = null;
      if (removeDeviceId) {
         deviceId = android.provider.Settings.Secure.getString(baseContext.getContentResolver(),
               android.provider.Settings.Secure.ANDROID_ID);
      } else {
         deviceId = getFakeImsi();
      }
      return deviceId;
   }

   /**
    * Only the random id is hashed to uppercase MD5; with USE_KWWD on, ANDROID_ID is returned
    * unhashed. The flag is read through baseContext, while the random id comes from the
    * singleton's own context.
    */
   public String getHashedDeviceId(Context baseContext) {
      String hashedId = null;
      boolean removeDeviceId = GlobalSettingsUtil.getBoolean2(baseContext, "USE_KWWD", false);
      if (removeDeviceId) {
         hashedId = android.provider.Settings.Secure.getString(baseContext.getContentResolver(),
               android.provider.Settings.Secure.ANDROID_ID);
      } else {
         hashedId = getFakeImsi();
         hashedId = md5Upper(hashedId);
      }
      return hashedId;
   }
}
