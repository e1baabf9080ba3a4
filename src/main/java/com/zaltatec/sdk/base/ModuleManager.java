/*
 * Manages the SDK's jar modules in a private directory under the app's data folder. Bundled jars
 * are copied from assets, or from a debug folder, into that directory. Module versions and flags
 * are kept in shared preferences, jars downloaded into a "new/" staging area are installed, and a
 * class loader is built for the must jar. init() runs first: it compares a marker file named after
 * the APK's modification time, and on a mismatch wipes the directory and extracts again. It then
 * records base version 270305, copies newer modules over from the older directory layout when
 * running on the VM, and installs the must jar. load() then checks the must jar and sets MUST_CL,
 * while the version getters cache their results in fields that saveVersions writes back.
 */
package com.zaltatec.sdk.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.zaltatec.sdk.LBSdkHelper;
import com.zaltatec.sdk.LebianSdk;
import com.zaltatec.sdk.assist.AssistCall;
import com.zaltatec.sdk.debug.DebugModule;
import com.zaltatec.sdk.preferences.PreferencesHelper;
import com.zaltatec.sdk.util.ClassLoaderFactory;
import com.zaltatec.sdk.log.Logger;
import com.zaltatec.sdk.util.ProcessUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.zip.ZipFile;

public class ModuleManager implements Serializable {

    public static final String          BASE_JAR            = "lebianbase.jar";

    public static final String          MUST_JAR            = "lbmust.jar";

    public static final String          UI_JAR              = "";

    public static final String          MAIN_JAR            = "zaltatec.jar";

    public static final String          VM_JAR              = "";

    public static final String          NEWVER_SDK_DIR      = "newver/";

    public static final String          BGSERVICE_CLASS_NAME= "com.zaltatec.sdk.main.BGService";

    /**
     * Class loader for the installed must jar, set by load() and copied into the SDK entry class's
     * static field; left unchanged when the jar is absent.
     */
    public static        ClassLoader    MUST_CL;

    /**
     * Lazily created singleton; newInstance() and the temporary manager built in init() do not
     * touch it.
     */
    private static       ModuleManager  instance;

    private Context             context;

    private String              baseDir;

    /**
     * Always ends with "/", so file names are appended directly; e.g. data dir /data/data/pkg
     * gives /data/data/pkg/.lebiansdk/newver/ when newVer is set.
     */
    private String              sdkDir;

    private String              externalDir;

    /**
     * Selects the newver/ subdirectory; updateSdkInfo strips it again to reach the parent
     * directory.
     */
    private boolean             newVer;

    /**
     * Cached module versions; -1 means the module jar was not found. Each getter overwrites its
     * field on every call.
     */
    private int                 mustVersion;

    private int                 mainVersion;

    private int                 vmVersion;

    private int                 uiVersion;

    /**
     * Flags parsed by the setters (0 on bad input) and persisted only by saveVersions(false).
     */
    private int                 mustFlag;

    private int                 mainFlag;

    private int                 vmFlag;

    private int                 uiFlag;

    /**
     * Created on the constructing thread, so updateSdkInfo posted by extractJars runs on that
     * thread's looper after extraction returns.
     */
    private Handler             handler             = new Handler();

    /**
     * Prepended to every per-instance preference key this class reads or writes.
     */
    private String              prefix;

    private ModuleManager(Context context) {
        // Chooses the newver layout exactly when the process is running on the VM.
        this(context, ProcessUtil.isRunningOnVm());
    }

    private ModuleManager(Context context, boolean newVer) {
        this.context = context;
        this.newVer = newVer;
        this.baseDir = this.context.getApplicationInfo().dataDir;
        this.externalDir = "/Android/data/" + this.context.getApplicationInfo().packageName + "/files";
        this.sdkDir = this.baseDir + "/" + ".lebiansdk/" + (newVer ? NEWVER_SDK_DIR : "");
        this.prefix = newVer ? "" : "";
    }

    /**
     * Builds a non-negative value from the modification times of the debug files.
     */
    private long debugDirHash(DebugModule dm) {

        String path = dm.getAssetsPath();

        String[] files = new String[] { "",
                "",
                "",
                ""
        };

        // Joins the modification times of whichever listed files exist, so changing any of them
        // changes the string and usually its hash.
        String str = "";
        int i;
        for (i = 0; i < files.length; i++) {
            File f = new File(path + "/" + files[i]);
            if (f.isFile()) {
                str = str + f.lastModified();
            }
        }

        long hashCode = str.hashCode();
        // Adding 2^31 moves the int hash range into 0..2^32-1, e.g. hash -5 becomes 2147483643; a
        // zero hash stays zero, which getSdkVersion treats as no debug version.
        if (0 != hashCode) {
            hashCode = hashCode + 0x7FFFFFFF + 1;
        }
        return hashCode;
    }

    /**
     * Prefers a same-named file from the debug assets folder when debugging is enabled and that
     * file exists, otherwise opens the packaged asset; the caller must close the stream.
     */
    private InputStream openSdkStream(Context context, String name) throws IOException {
        DebugModule dm = (DebugModule) LBSdkHelper.getApplication().getModule("DebugModule");
        if (dm.isDebugEnabled()) {
            File f = new File(dm.getAssetsPath(), name);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        }
        return context.getAssets().open(name);
    }

    /**
     * Maps a jar file name to its staging subdirectory under new/: MAIN_JAR gives "main", and any
     * name other than MAIN_JAR and the empty name gives "must".
     */
    private String moduleName(String moduleFile) {
        if (moduleFile.equals(MAIN_JAR)) {
            return "main";
        } else {
            if (moduleFile.equals("")) {
                return "";
            } else {
                return moduleFile.equals("") ? "" : "must";
            }
        }
    }

    private void saveBaseVersion(int version) {
        // Uses the same key that getSavedVersion reads, so init's stored 270305 is what a later
        // sync check compares against.
        PreferencesHelper.putInt(this.context, "lebian_module_base", this.prefix + "", version);
    }

    /**
     * Copies each module that is newer in the source's staging area into the destination's, in a
     * fixed order; the individual results are ignored.
     */
    static void syncModules(ModuleManager from, ModuleManager to) {
        updateModule(from, to, "main");

        updateModule(from, to, "");

        updateModule(from, to, "must");
    }

    /**
     * Walks a directory tree deleting the .odex and .vdex files that share the jar's base name,
     * e.g. "lbmust.jar" matches "lbmust.odex" and "lbmust.vdex"; target_dex must contain a '.'.
     */
    private void deleteCompiledFiles(File dir, String target_dex) {
        int count = 0;

        String target_odex = target_dex.substring(0, target_dex.lastIndexOf('.')) + ".odex";
        String target_vdex = target_dex.substring(0, target_dex.lastIndexOf('.')) + ".vdex";
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, so there is nothing to
        // delete.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteCompiledFiles(child, target_dex);
            }
            else if (child.getName().equals(target_odex)
                    || child.getName().equals(target_vdex)) {
                Logger.log("", "remove " + child.getPath());
                child.delete();
                count++;
                // The counter is local to each recursive call, so it stops scanning one directory
                // after both matches there, but subdirectories are still searched independently.
                if (count == 2) {
                    break;
                }
            }
        }
    }

    /**
     * Chooses the version getters, source jar, destination path and flag key for the module,
     * copies only when the source version is strictly greater than the destination's, and returns
     * whether that copy succeeded; it returns false when no copy is needed and true for an unknown
     * module name.
     */
    private static boolean updateModule(ModuleManager src, ModuleManager dest, String moduleName) {
        int newVer;
        File modfp;
        String valueSrc;
        boolean update;

        int oriVer;
        if ("".equals(moduleName)) {

            newVer = src.getUIVer();
            update = (newVer > dest.getUIVer());
            modfp = new File(src.getDownloadDir() + moduleName, "");
            valueSrc = dest.getDownloadDir() + moduleName + File.separator + "";
            oriVer = PreferencesHelper.getInt(src.context, "lebian_module_base", src.prefix + "uiflag", 0);

        } else if ("main".equals(moduleName)) {

            newVer = src.getMainVer();
            update = (newVer > dest.getMainVer());
            modfp = new File(src.getDownloadDir() + moduleName, "");
            valueSrc = dest.getDownloadDir() + moduleName + File.separator + "";
            oriVer = PreferencesHelper.getInt(src.context, "lebian_module_base", src.prefix + "mainflag", 0);

        } else if ("must".equals(moduleName)) {

            newVer = src.getMustVer();
            update = (newVer > dest.getMustVer());
            modfp = new File(src.getDownloadDir() + moduleName, "");
            valueSrc = dest.getDownloadDir() + moduleName + File.separator + "";
            oriVer = PreferencesHelper.getInt(src.context, "lebian_module_base", src.prefix + "mustflag", 0);

        } else {
            return true;
        }

        if (update) {
            String tmpTarget = null;
            File destfp = new File(valueSrc);
            // The copy goes to a ".tmp" file and is renamed afterwards, so the destination path
            // never holds a partially written jar.
            tmpTarget = valueSrc + ".tmp";
            boolean success = true;

            if (!destfp.getParentFile().exists()) {
                destfp.getParentFile().mkdirs();
            }
            if (!modfp.exists())
                modfp = new File(src.sdkDir, "");
            success = modfp.exists() && modfp.canRead();
            if (success) {
                FileChannel in = null;
                FileChannel out = null;

                File destfd = new File(dest.getDownloadDir());
                if (!destfd.exists()) {
                    destfd.mkdirs();
                }

                try {
                    FileInputStream inStream;
                    inStream = new FileInputStream(modfp.getPath());
                    in = inStream.getChannel();

                    FileOutputStream outStream;
                    outStream = new FileOutputStream(tmpTarget);
                    out = outStream.getChannel();
                    out.transferFrom(in, 0, in.size());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (success) {
                    File tmp = new File(tmpTarget);
                    success = tmp.renameTo(destfp);
                }

                if (success) {
                    // Keys go to the source context's preference store but with the destination
                    // prefix, so the destination's getters see the new version and the
                    // carried-over flag.
                    PreferencesHelper.putInt(src.context, "lebian_module_base", dest.prefix + "new" + moduleName, newVer);

                    PreferencesHelper.putInt(src.context, "lebian_module_base", dest.prefix + moduleName + "flag", oriVer);
                } else {
                    // Any failed copy or rename removes the destination so a stale or partial jar
                    // is not picked up.
                    destfp.delete();
                }
            }
            return success;
        }

        return update;
    }

    /**
     * Moves a staged jar, e.g. sdkDir/new/must/lbmust.jar, to sdkDir/lbmust.jar after opening it
     * as a zip to reject corrupt files. It then removes the staging subdirectory. Nothing happens
     * when no staged jar exists.
     */
    private void installModule(String moduleName) {
        File file = new File(sdkDir + "new/" + moduleName(moduleName), moduleName);
        if (file.exists()) {
            // For this one module, background files in internal storage and, when mounted,
            // external storage are deleted and then re-extracted from the staged jar.
            if (moduleName.equals("")) {
                String path = this.context.getApplicationInfo().dataDir + "/lebian/";
                BaseUtil.deleteBackgroundFiles(new File(path));
                if (Environment.getExternalStorageState().equals("mounted")) {
                    String externalPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                            + this.context.getPackageName() + "/files" + "/lebian/";
                    BaseUtil.deleteBackgroundFiles(new File(externalPath));
                }
                BaseUtil.extractBackgroundFromApk(file.getAbsolutePath(), path);
            }
            try {
                new ZipFile(file).close();
                File outputFile = new File(sdkDir, moduleName);
                // Before replacing an existing jar, its compiled output (a sibling .dex, or else
                // .odex/.vdex files in a subdirectory) and its native library folder are removed
                // so they are not reused with the new jar.
                if (outputFile.exists()) {
                    outputFile.delete();
                    File dex = new File(outputFile.getPath().substring(0, outputFile.getPath().lastIndexOf('.')) + ".dex");
                    if (dex.exists()) {
                        Logger.log("", "remove " + dex.getPath());
                        dex.delete();
                    } else {
                        dex = new File(outputFile.getParentFile(), "");
                        if (dex.exists() && dex.isDirectory()) {
                            deleteCompiledFiles(dex, moduleName);
                        }
                    }

                    File libfd = new File(sdkDir + "lib" + moduleName(moduleName));
                    BaseUtil.deleteRecursive(libfd);
                }
                file.renameTo(outputFile);
                // Marks the installed jar read-only.
                outputFile.setReadOnly();
                File fd = new File(sdkDir + "new/" + moduleName(moduleName));
                BaseUtil.deleteRecursive(fd);
            } catch (Exception e) {
                // On failure the staged jar is deleted and the "new" version key removed, so
                // getters fall back to the default key or the jar's own version code.
                file.delete();
                PreferencesHelper.remove(this.context, "lebian_module_base", prefix +"new" + moduleName);
                e.printStackTrace();
            }
        }
    }

    private int getSavedVersion() {
        // Returns 0 when no base version has been saved yet.
        return PreferencesHelper.getInt(context, "lebian_module_base", prefix + "", 0);
    }

    private boolean hasMustJar() {
        return new File(sdkDir, MUST_JAR).exists();
    }

    private boolean hasMainJar() {
        return new File(sdkDir, MAIN_JAR).exists();
    }

    private boolean hasVmJar() {
        return new File(sdkDir, "").exists();
    }

    private boolean hasUiJar() {
        return new File(sdkDir, "").exists();
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static ModuleManager getInstance(Context context) {
        synchronized (ModuleManager.class) {
            if (instance == null) {
                instance = new ModuleManager(context);
            }
        }
        return instance;
    }

    /**
     * Uses the debug file hash when debugging yields a positive value, otherwise the APK's
     * modification time, which changes on reinstall or update and so triggers re-extraction in
     * init().
     */
    private long getSdkVersion() {
        long ver = 0;

        DebugModule dm = (DebugModule) LBSdkHelper.getApplication().getModule("DebugModule");
        if (dm.isDebugEnabled()) {
            ver = debugDirHash(dm);
        }

        if (ver <= 0) {
            File apk = new File(this.context.getPackageResourcePath());
            ver = apk.lastModified();
        }

        return ver;
    }

    public static ModuleManager newInstance(Context context, boolean newVer) {
        return new ModuleManager(context, newVer);
    }

    /**
     * Reads only the three ints written by writeObject, in the same order; no other fields are
     * restored and field initializers do not run, so handler and context stay null after
     * deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        this.mainVersion = in.readInt();
        this.vmVersion = in.readInt();
        this.uiVersion = in.readInt();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(this.mainVersion);
        out.writeInt(this.vmVersion);
        out.writeInt(this.uiVersion);
    }

    protected void installAllModules() {
        // The must jar is installed before the main jar.
        installModule("lbmust.jar");
        installModule("zaltatec.jar");
        installModule("");
        installModule("");
    }

    /**
     * With isDefVer set, writes the "def" keys that describe the bundled jars and serve as
     * fallbacks; otherwise writes the "new" keys for staged updates plus all four flags.
     */
    protected void saveVersions(boolean isDefVer) {
        String prefix = this.prefix;
        if (isDefVer) {
            PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "defmust", this.mustVersion);
            PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "defmain", this.mainVersion);
            PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "", this.vmVersion);
            PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "defui", this.uiVersion);
            return;
        }
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "newmust", this.mustVersion);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "newmain", this.mainVersion);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "", this.vmVersion);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "", this.uiVersion);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "mustflag", this.mustFlag);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "mainflag", this.mainFlag);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "vmflag", this.vmFlag);
        PreferencesHelper.putInt(this.context, "lebian_module_base", prefix + "uiflag", this.uiFlag);
    }

    protected void extractJars() {
        String[] jars = new String[] { "",
                "",
                "",
                ""
        };
        File dir = new File(this.sdkDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String jar : jars) {
            String file = this.sdkDir + jar;
            // Copies each asset in 1 KiB chunks into a temporary file, which replaces the target
            // only after it opens as a zip; an invalid copy is deleted and any existing jar is
            // left in place.
            byte[] buf = new byte[1024];
            try {
                InputStream input = openSdkStream(this.context, jar);
                OutputStream output = new FileOutputStream(file + "");
                int readLen;
                while ((readLen = input.read(buf)) > 0) {
                    output.write(buf, 0, readLen);
                }
                output.flush();
                output.close();
                input.close();
                File tmp = new File(file + "");
                try {
                    new ZipFile(tmp).close();
                    File dst = new File(file);
                    dst.delete();
                    tmp.renameTo(dst);
                    dst.setReadOnly();
                } catch (Exception e) {
                    Logger.log("", "invalid " + jar);
                    Logger.logException("", e);
                    tmp.delete();
                }
            } catch (Exception e) {
                Logger.log("", "extract jar failed: " + jar);
                new File(file + "").delete();
            }
        }
        // Version reading is deferred to the handler so it runs after extraction and the
        // background refresh below have finished.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                ModuleManager.this.updateSdkInfo();
            }
        });
        // When a UI jar is present, background files are cleared from internal and external
        // storage and re-extracted from it.
        if (hasUiJar()) {
            String path = this.context.getApplicationInfo().dataDir + "/lebian/";
            BaseUtil.deleteBackgroundFiles(new File(path));
            if (Environment.getExternalStorageState().equals("mounted")) {
                String externalPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                        + this.context.getPackageName() + "/files" + "/lebian/";
                BaseUtil.deleteBackgroundFiles(new File(externalPath));
            }
            BaseUtil.extractBackgroundFromApk(sdkDir + "", path);
        }
    }

    public String getDownloadDir() {
        // Root of the staging area; per-module subdirectories are appended by the callers.
        return this.sdkDir + "new/";
    }

    /**
     * Returns -1 unless a staged or installed main jar exists. Otherwise it tries the "newmain"
     * key, the "defmain" key, the staged jar's version code, then the installed jar's. E.g. with
     * newmain unset and defmain 12 it returns 12.
     */
    public int getMainVer() {
        int ver = -1;

        if (new File(this.sdkDir + "new/main/", MAIN_JAR).exists()
                || hasMainJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "newmain", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defmain", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context)
                        .getApkVersionCode(this.sdkDir + "new/main/" + MAIN_JAR, true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context)
                        .getApkVersionCode(this.sdkDir + MAIN_JAR, true);
            }
        }
        this.mainVersion = ver;
        return this.mainVersion;
    }

    /**
     * Same lookup order as getMainVer, for the must jar and its keys.
     */
    public int getMustVer() {
        int ver = -1;

        if (new File(this.sdkDir + "new/must/", MUST_JAR).exists()
                || hasMustJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "newmust", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defmust", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context)
                        .getApkVersionCode(this.sdkDir + "new/must/" + MUST_JAR, true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context)
                        .getApkVersionCode(this.sdkDir + MUST_JAR, true);
            }
        }
        this.mustVersion = ver;
        return this.mustVersion;
    }

    /**
     * Ignores staged jars and "new" keys: uses the "defmain" key, or the installed jar's version
     * code, and returns -1 when no main jar is installed.
     */
    public int getOriginalMainVer() {
        int ver = -1;
        if (this.hasMainJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defmain", -1);
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + MAIN_JAR,
                        true);
            }
        }
        return ver;
    }

    public int getOriginalMustVer() {
        int ver = -1;
        if (this.hasMustJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defmust", -1);
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + MUST_JAR,
                        true);
            }
        }
        return ver;
    }

    public int getOriginalUIVer() {
        int ver = -1;
        if (this.hasUiJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defui", -1);
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "", true);
            }
        }
        return ver;
    }

    /**
     * Follows the same preference-then-jar order as getMainVer for the UI module.
     */
    public int getUIVer() {
        int ver = -1;

        if (new File(this.sdkDir + "new/ui/", "").exists()
                || this.hasUiJar()) {
            ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "defui", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "", true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "", true);
            }
        }
        this.uiVersion = ver;
        return this.uiVersion;
    }

    /**
     * Trusts the stored VM version first only when the "vmupdate" flag is set; otherwise it reads
     * jar version codes, including newver/lbvmrt.jar, before falling back to preferences.
     */
    public int getVMVer() {
        int ver = -1;

        if (new File(this.sdkDir + "new/vm/", "").exists()
                || this.hasVmJar()) {
            if (PreferencesHelper.getBoolean(this.context, "lebian_module_base", "vmupdate", false)) {
                ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "", true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "newver/lbvmrt.jar", true);
            }
            if (ver == -1) {
                ver = PreferencesHelper.getInt(this.context, "lebian_module_base", this.prefix + "", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(this.context).getApkVersionCode(this.sdkDir + "", true);
            }
        }
        this.vmVersion = ver;
        return this.vmVersion;
    }

    public void init() {
        // The marker file is named after the SDK version, e.g. version 12345 gives sdkDir/12345; a
        // missing marker means the APK or debug files changed.
        long version = this.getSdkVersion();
        File verFile = new File(this.sdkDir, String.valueOf(version));
        if (!verFile.exists()) {
            Logger.log("", "reinstalled, runningOnVm=" + ProcessUtil.isRunningOnVm());

            // Wiping the whole directory also removes old marker files, so only the current one
            // exists afterwards.
            BaseUtil.deleteRecursive(new File(this.sdkDir));

            if (!ProcessUtil.isRunningOnVm()) {
                long last = ((Long) new BaseUtil.PrefsWrapper(this.context, "lebian_base")
                        .get("lastVersionSdk", Long.valueOf(0L))).longValue();
                // "firstInstalled" is written only while no earlier SDK version has been recorded.
                if (last == 0) {
                    new BaseUtil.PrefsWrapper(this.context, "lebian_base").put("firstInstalled", version);
                }
                new BaseUtil.PrefsWrapper(this.context, "lebian_base").put("lastVersionSdk", version);
                PreferencesHelper.putBoolean(this.context, "lebian_module_base", "reinstalled", true);
            }
            this.extractJars();
            try {
                // The marker is created after extraction, so an interrupted extraction is retried
                // on the next start.
                verFile.getParentFile().mkdirs();
                verFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.saveBaseVersion(270305);
        if (!this.sdkExists()) {
            this.extractJars();
        }

        if (ProcessUtil.isRunningOnVm()) {
            // On the VM, a manager for the non-newver layout is checked, and its modules are
            // copied only when it recorded the same base version.
            ModuleManager prev = new ModuleManager(this.context, false);
            if (prev.getSavedVersion() == 270305) {
                syncModules(prev, this);
            }
        }

        // Installing the must jar here lets load() pick up a staged update.
        installModule("lbmust.jar");
    }

    /**
     * Expects init() to have run. A must jar that fails to open as a zip causes re-extraction
     * before the class loader is built.
     */
    public void load(String processName) {
        if (!sdkExists()) {
            extractJars();
        }

        File must = new File(this.sdkDir, MUST_JAR);
        try {
            new ZipFile(must).close();
        } catch (Exception e) {
            extractJars();
            Logger.log("", "load: after " + must.exists() + " error" + e);
        }

        if (must.exists()) {
            // Native library path is the jar name up to its first '.', e.g. sdkDir/liblbmust.
            String libPath = must.getParent() + "/lib" + MUST_JAR.substring(0, MUST_JAR.indexOf('.'));
            // Processes whose names end in ":lebian.bugreport" or ":lbmain" get a loader from
            // ClassLoaderFactory; all others get a DexClassLoader whose parent is the app's class
            // loader.
            if (processName.endsWith(":lebian.bugreport")
                    || processName.endsWith(":lbmain")) {
                MUST_CL = ClassLoaderFactory.createClassLoader(must.getPath(), must.getParent(), libPath, this.context
                        .getClassLoader(), false, false);
            } else {
                MUST_CL = new DexClassLoader(must.getPath(), must.getParent(), libPath,
                        this.context.getClassLoader());
            }

            LebianSdk.MUST_CL = MUST_CL;
        }
    }

    public boolean sdkExists() {
        // The VM jar is required only while the "USE_REGENG" setting is true, which is the
        // default.
        boolean shouldNotRegZaiSdk = !GlobalSettingsUtil.getBoolean2(this.context, "USE_REGENG",
                true);
        if (shouldNotRegZaiSdk) {
            return this.hasMainJar()
                    && this.hasMustJar()
                    && this.hasUiJar();
        }
        return (this.hasMainJar()
                && this.hasMustJar()
                && this.hasUiJar()
                && this.hasVmJar());
    }

    /**
     * Parses a decimal flag, e.g. "7" gives 7; non-numeric text or null makes Integer.valueOf
     * throw NumberFormatException, giving 0.
     */
    public void setMainFlag(String flag) {
        try {
            this.mainFlag = Integer.valueOf(flag).intValue();
        }
        catch (NumberFormatException e) {
            this.mainFlag = 0;
        }
    }

    /**
     * The value lasts only until the next getMainVer call recomputes the field; saveVersions
     * persists it.
     */
    public void setMainVer(int oriver) {
        this.mainVersion = oriver;
    }

    public void setMustFlag(String flag) {
        try {
            this.mustFlag = Integer.valueOf(flag).intValue();
        }
        catch (NumberFormatException e) {
            this.mustFlag = 0;
        }
    }

    public void setMustVer(int oriver) {
        this.mustVersion = oriver;
    }

    public void setUIFlag(String flag) {
        try {
            this.uiFlag = Integer.valueOf(flag).intValue();
        }
        catch (NumberFormatException e) {
            this.uiFlag = 0;
        }
    }

    public void setUIVer(int oriver) {
        this.uiVersion = oriver;
    }

    public void setVMFlag(String flag) {
        try {
            this.vmFlag = Integer.valueOf(flag).intValue();
        }
        catch (NumberFormatException e) {
            this.vmFlag = 0;
        }
    }

    public void setVMVer(int oriver) {
        this.vmVersion = oriver;
    }

    public void startBase() {
        try {
            Intent intent;
            Logger.log("", "start base");
            // On the VM the intent targets BaseService explicitly, carries the host flag, SDK
            // version 270305 and from=4; otherwise it is a plain explicit intent with from=1.
            if (ProcessUtil.isRunningOnVm()) {
                intent = new Intent(
                        "com.zaltatec.sdk.action.BaseService");
                intent.setPackage(this.context.getPackageName());
                intent.setComponent(new ComponentName(this.context, BaseService.class.getName()));
                intent.putExtra("extra.lbsdk.hostintent", true);
                intent.putExtra("sdkVersion", 270305);
                intent.putExtra("from", 4);
            } else {
                intent = new Intent(this.context, BaseService.class);
                intent.putExtra("from", 1);
            }
            boolean startSuc = AssistCall.getInstance(this.context).sendIntent(
                    intent);
            // BaseUtil.startService is used only when the assist call reports failure; all
            // exceptions are just logged.
            if (!startSuc) {
                BaseUtil.startService(intent, this.context);
            }
        } catch (Exception e) {
            Logger.log("", "startBase e=" + e);
        }
    }

    /**
     * Does nothing unless sdkExists(). A non-null bundle replaces all extras on the intent.
     */
    public void startBg(Bundle extras) {
        if (this.sdkExists()) {
            Logger.log("", "start dns");
            try {
                Intent intent = new Intent(
                        "com.zaltatec.open.action.gameverchk");
                ComponentName cn = new ComponentName(this.context,
                        BGSERVICE_CLASS_NAME);
                intent.setComponent(cn);
                if (extras != null) {
                    intent.replaceExtras(extras);
                }
                intent.setPackage(this.context.getPackageName());
                BaseUtil.startService(intent, this.context);
            } catch (Exception e) {
                Logger.log("", "startBg e=" + e);
            }
        }
    }

    /**
     * Reads the VM jar version code from the parent SDK directory and from sdkDir. In the newver
     * layout, equal codes or a set "vmupdate" flag leave vmVersion at the parent's code and skip
     * saving. Otherwise vmVersion takes sdkDir's code, the other versions are reread from the
     * parent directory, and the result is stored as defaults. E.g. parent 5 and newver 6 with the
     * flag unset gives vmVersion 6.
     */
    public void updateSdkInfo() {
        String sdkPath = this.sdkDir;
        if (sdkPath.endsWith(NEWVER_SDK_DIR)) {
            sdkPath = sdkPath.substring(0, sdkPath.indexOf(NEWVER_SDK_DIR));
        }
        this.vmVersion = -1;

        BaseUtil bu = BaseUtil.getInstance(this.context);
        boolean vmFileValid = true;
        File vmFile = new File(sdkPath, VM_JAR);
        if (vmFile.exists()) {
            this.vmVersion = bu.getApkVersionCode(sdkPath + VM_JAR);
        }
        int newVmCode = -1;
        vmFile = new File(this.sdkDir, VM_JAR);
        if (vmFile.exists()) {
            newVmCode = bu.getApkVersionCode(this.sdkDir + VM_JAR);
        }
        if (this.sdkDir.endsWith(NEWVER_SDK_DIR)) {
            // The flag is false when the VM jar is unchanged or already marked updated, and true
            // in every other case.
            vmFileValid = this.sdkDir.endsWith(NEWVER_SDK_DIR) && (this.vmVersion
                    == newVmCode ||
                    PreferencesHelper.getBoolean(this.context, "lebian_module_base", "vmupdate", false)) ? false
                    : true;
        }
        if (vmFileValid) {
            this.vmVersion = newVmCode;
        }
        if (vmFileValid) {
            // Versions are reset to -1 first, so a jar missing from the parent directory is
            // recorded as -1.
            this.mainVersion = this.mustVersion = this.uiVersion = -1;
            File sdkFile = new File(sdkPath, MUST_JAR);
            if (sdkFile.exists()) {
                this.mustVersion = bu.getApkVersionCode(sdkPath + MUST_JAR);
            }
            sdkFile = new File(sdkPath, MAIN_JAR);
            if (sdkFile.exists()) {
                this.mainVersion = bu.getApkVersionCode(sdkPath + MAIN_JAR);
            }
            sdkFile = new File(sdkPath, "");
            if (sdkFile.exists()) {
                this.uiVersion = bu.getApkVersionCode(sdkPath + "");
            }
            this.saveVersions(true);
        }
    }
}
