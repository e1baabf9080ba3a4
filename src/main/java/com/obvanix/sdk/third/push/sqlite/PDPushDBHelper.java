/*
 * Defines the local push database at schema version 1: one notify table with an autoincrement _id
 * and title, content and time columns.
 */
package com.obvanix.sdk.third.push.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地推送数据库
 */
public class PDPushDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "pd_push.db";
    public static final String TABLE = "notify";
    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String TIME = "time";

    public PDPushDBHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TITLE + " TEXT, " + CONTENT + " TEXT, " + TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade drops the table and then recreates it, so all stored pushes are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
