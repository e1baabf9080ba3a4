/*
 * Saves a process id per name as a file under lebian/proc in the app data directory, written by
 * DataOutputStream as a 4-byte big-endian int. getInstance lazily builds one instance whose
 * constructor creates that directory, and record overwrites the named file on each call.
 */
package com.zaltatec.sdk.life;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.zaltatec.sdk.log.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ProcessRecorder {

    private static ProcessRecorder instance;

    private File procDir = null;

    private ProcessRecorder(Context context) {
        final String dataDir = context.getApplicationInfo().dataDir;
        procDir = new File(dataDir + "/" + "lebian/proc/");

        if (!procDir.exists()) {
            procDir.mkdirs();
        }
    }

    public static ProcessRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessRecorder(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void record(final String name, final int pid) {
        Logger.log("ProcessManager", "record: name:" + name + " pid:" + pid);

        // The name is the file name, so a repeat call for the same name replaces the old pid;
        // write errors are caught and dropped.
        File processFile = new File(procDir, name);
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(processFile))) {
            dos.writeInt(pid);
        } catch (Exception e) {

        }
    }
}
