/*
 * Holds one lifecycle record: the activity's hashCode, its process id, class name and a
 * LifeCycleHelper status constant, which setActivityStatus copies into provider columns. Fields
 * are package-private so that helper reads them directly.
 */
package com.zaltatec.sdk.life;

public class TaskItem {

    int hashCode;
    int pid;
    String name;
    int status;

    public TaskItem() {
    }

    public TaskItem(int hashCode, int pid, String name, int status) {
        this.hashCode = hashCode;
        this.pid = pid;
        this.name = name;
        this.status = status;
    }

    @Override
    public String toString() {
        return "TaskItem{" +
                "hashCode=" + hashCode +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", status=" + status +
                '}';
    }
}
