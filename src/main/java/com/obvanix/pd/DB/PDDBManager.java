/*
 * Stores accounts that logged in successfully in a local SQLite table with one row per account
 * name. The store is a lazily created singleton whose database lives under the login screen's
 * application context, and login upserts a row with the current time.
 */
package com.obvanix.pd.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.LogUtils.PDLog;

/**
 * 本地账号记录（登录过的账号，最近一次登录排在最前）
 */
public class PDDBManager {

    private static final String DB_NAME = "pd_account.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_ACCOUNT = "account";

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static PDDBManager instance;

    private final SQLiteOpenHelper helper;

    private PDDBManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // account_name is the primary key, which is what makes a repeat login with the
                // same name replace its row.
                db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (account_name TEXT PRIMARY KEY, token TEXT,"
                        + " userid TEXT, login_type TEXT, account_type TEXT, login_time INTEGER)");
            }

            // The schema version is 1, and an upgrade leaves the existing table untouched.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** 账号库建在 PD 登录界面所在应用的目录下 */
    public static synchronized PDDBManager getInstance() {
        if (instance == null) {
            // Requires PDSDKMainActivity.myActivity to be set, meaning the login screen's onCreate
            // has run; otherwise this throws NullPointerException. Only the application context is
            // kept, not the activity.
            instance = new PDDBManager(PDSDKMainActivity.myActivity.getApplicationContext());
        }
        return instance;
    }

    /**
     * 记录一次登录成功的账号
     */
    public void login(String accountName, String token, String userid, String loginType, String accountType) {
        ContentValues values = new ContentValues();
        values.put("account_name", accountName);
        values.put("token", token);
        values.put("userid", userid);
        values.put("login_type", loginType);
        values.put("account_type", accountType);
        // Records when this login happened, in epoch milliseconds.
        values.put("login_time", System.currentTimeMillis());
        // Opens the database, or creates it and runs onCreate the first time, doing disk work on
        // the calling thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row with the same account_name and inserts this one.
        // Logging in again under one name therefore updates token, userid and time instead of
        // adding a row.
        db.insertWithOnConflict(TABLE_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        PDLog.d("pd account saved: " + accountName + " " + accountType);
    }
}
