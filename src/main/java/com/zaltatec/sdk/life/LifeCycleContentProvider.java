package com.zaltatec.sdk.life;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录各进程Activity生命周期状态的Provider（content://authority/item|first|lbmain），供LifeCycleHelper跨进程查询。
 * <ul>
 * <li>item：每个Activity一行（hashcode, pid, name, status），按最近进入前台的顺序，最后一行为栈顶；销毁时移除；delete按pid清除</li>
 * <li>first：第一个Activity创建后为1</li>
 * <li>lbmain：乐变自身页面（NextChapter、PromptActivity、AssistActivity）的最新状态（nc, p, a），没有记录为-1</li>
 * </ul>
 */
public class LifeCycleContentProvider extends ContentProvider {

    private static final String[] ITEM_COLUMNS = {"hashcode", "pid", "name", "status"};

    private final List<TaskItem> items = new ArrayList<TaskItem>();
    private int first;
    private int ncStatus = -1;
    private int promptStatus = -1;
    private int assistStatus = -1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String module(Uri uri) {
        return uri == null ? null : uri.getLastPathSegment();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String module = module(uri);
        if (LifeCycleHelper.MODULE_ITEM.equals(module)) {
            MatrixCursor cursor = new MatrixCursor(ITEM_COLUMNS);
            for (TaskItem item : items) {
                cursor.addRow(new Object[]{item.hashCode, item.pid, item.name, item.status});
            }
            return cursor;
        } else if (LifeCycleHelper.MODULE_FIRST.equals(module)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"first"});
            cursor.addRow(new Object[]{first});
            return cursor;
        } else if (LifeCycleHelper.MODULE_LBMAIN.equals(module)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"nc", "p", "a"});
            cursor.addRow(new Object[]{ncStatus, promptStatus, assistStatus});
            return cursor;
        }
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!LifeCycleHelper.MODULE_ITEM.equals(module(uri)) || values == null) {
            return null;
        }
        Integer hashCode = values.getAsInteger("hashcode");
        Integer pid = values.getAsInteger("pid");
        String name = values.getAsString("name");
        Integer status = values.getAsInteger("status");
        if (hashCode == null || pid == null || status == null) {
            return null;
        }
        TaskItem item = null;
        int index = items.size();
        for (int i = 0; i < items.size(); i++) {
            TaskItem t = items.get(i);
            if (t.hashCode == hashCode && t.pid == pid) {
                item = items.remove(i);
                index = i;
                break;
            }
        }
        if (item == null) {
            item = new TaskItem(hashCode, pid, name, status);
        }
        item.status = status;
        if (status == LifeCycleHelper.CREATE) {
            first = 1;
        }
        if (status != LifeCycleHelper.DESTROY) {
            if (status == LifeCycleHelper.CREATE || status == LifeCycleHelper.START
                    || status == LifeCycleHelper.RESUME) {
                items.add(item);
            } else {
                // 暂停/停止的页面保持原来的位置
                items.add(index, item);
            }
        }
        if (name != null) {
            if (name.contains("com.zaltatec.open.NextChapter")) {
                ncStatus = status;
            } else if (name.contains("com.zaltatec.open.PromptActivity")
                    || name.contains("com.zaltatec.open.NewPromptActivity")) {
                promptStatus = status;
            } else if (name.contains("com.zaltatec.open.AssistActivity")) {
                assistStatus = status;
            }
        }
        return Uri.withAppendedPath(uri, String.valueOf(hashCode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!LifeCycleHelper.MODULE_ITEM.equals(module(uri)) || selectionArgs == null || selectionArgs.length == 0) {
            return 0;
        }
        int pid;
        try {
            pid = Integer.parseInt(selectionArgs[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
        int count = 0;
        for (Iterator<TaskItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().pid == pid) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
