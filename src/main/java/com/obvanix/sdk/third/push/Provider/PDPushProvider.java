/*
 * Exposes the one push table of PDPushDBHelper through ContentProvider calls, so every process
 * that resolves this provider shares the same database. onCreate only builds the helper. query,
 * insert, delete and update each open the readable or writable database when called and pass the
 * selection on unchanged. The URI path is not used to pick rows.
 */
package com.obvanix.sdk.third.push.Provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvanix.sdk.third.push.sqlite.PDPushDBHelper;

/**
 * 本地推送的ContentProvider（authority: 包名 + ".PDPushProvider"），让服务进程和游戏进程共用推送库
 */
public class PDPushProvider extends ContentProvider {
    private PDPushDBHelper dbHelper;

    @Override
    public boolean onCreate() {
        // This only builds the helper; the database file is opened on the first query or write.
        dbHelper = new PDPushDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(PDPushDBHelper.TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The MIME type is built from the authority, e.g. authority pkg.PDPushProvider gives
        // vnd.android.cursor.dir/vnd.pkg.PDPushProvider.notify.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + PDPushDBHelper.TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(PDPushDBHelper.TABLE, null, values);
        // SQLite insert returns -1 on failure, which is reported as null; otherwise the new row id
        // is appended, e.g. .../notify/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(PDPushDBHelper.TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update(PDPushDBHelper.TABLE, values, selection, selectionArgs);
    }
}
