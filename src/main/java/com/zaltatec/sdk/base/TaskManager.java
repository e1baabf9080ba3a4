/*
 * Keeps a process-wide registry of download tasks keyed by taskId and starts a DownloadThread for
 * each new id submitted. A later submit with an id that is still registered is ignored until
 * cancel or complete removes that entry. The Hashtable synchronizes each single map call.
 */
package com.zaltatec.sdk.base;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public class TaskManager {
    public final static String TAG = TaskManager.class.getSimpleName();

    private static TaskManager instance;

    private Map<String, DownloadTask> tasks;

    private TaskManager() {
        this.tasks = new Hashtable<String, DownloadTask>();
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    private void startTask(DownloadTask task, Context context) {
        new DownloadThread(this, task, context).start();
    }

    /**
     * With a callback, the task stays registered and only the callback is told. Without one, the
     * task is removed, so its id can be submitted again.
     */
    public void complete(DownloadTask task) {
        if (task.callback != null) {
            task.callback.onCompleted(task);
        } else {
            this.tasks.remove(task.taskId);
        }
    }

    public void submit(DownloadTask task, Context context) {
        DownloadTask oldTask = this.tasks.get(task.taskId);
        if (oldTask == null ) {
           this.tasks.put(task.taskId, task);
           startTask(task, context);
        }
    }

    public void cancel(String taskId) {
        this.tasks.remove(taskId);
    }

    public int getState(String taskId) {
        DownloadTask task = this.tasks.get(taskId);
        // Returns 0 for an unknown id, otherwise the task's current status (1 when newly built).
        return task != null ? task.status : 0;
    }

    interface TaskCallback {
        void onCompleted(DownloadTask task);
    }
}
