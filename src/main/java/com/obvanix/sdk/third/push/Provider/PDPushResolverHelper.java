package com.obvanix.sdk.third.push.Provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvanix.sdk.third.push.sqlite.PDPushDAO;
import com.obvanix.sdk.third.push.sqlite.PDPushDBHelper;
import com.obvanix.sdk.third.push.utils.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过PDPushProvider读写本地推送
 */
public class PDPushResolverHelper {
    private final ContentResolver resolver;
    private final Uri uri;

    public PDPushResolverHelper(Context context) {
        resolver = context.getContentResolver();
        // This uses the same authority that PDPushProvider answers to; the trailing table segment
        // does not change which rows the provider touches.
        uri = Uri.parse("content://" + context.getPackageName() + ".PDPushProvider/" + PDPushDBHelper.TABLE);
    }

    public void addNotifyItem(PDPushDAO item) {
        ContentValues values = new ContentValues();
        values.put(PDPushDBHelper.TITLE, item.getTitle());
        values.put(PDPushDBHelper.CONTENT, item.getContent());
        values.put(PDPushDBHelper.TIME, item.getTime());
        // The returned row URI, or null when the insert failed, is only logged; callers get no
        // result.
        Uri row = resolver.insert(uri, values);
        PushLog.d("addNotifyItem " + row);
    }

    public void deleteAllNotifys() {
        resolver.delete(uri, null, null);
    }

    /**
     * @return 推送时间在[minTime, maxTime]内的推送，按时间先后
     */
    public List<PDPushDAO> queryNeedPushNotify(long minTime, long maxTime) {
        List<PDPushDAO> list = new ArrayList<PDPushDAO>();
        // Both bounds are inclusive. The millisecond times are bound as strings, and rows are
        // ordered earliest first.
        Cursor cursor = resolver.query(uri, null, PDPushDBHelper.TIME + " >= ? AND " + PDPushDBHelper.TIME + " <= ?",
                new String[]{String.valueOf(minTime), String.valueOf(maxTime)}, PDPushDBHelper.TIME + " ASC");
        // A null cursor gives an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PDPushDAO item = new PDPushDAO();
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(PDPushDBHelper.ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(PDPushDBHelper.TITLE)));
                item.setContent(cursor.getString(cursor.getColumnIndexOrThrow(PDPushDBHelper.CONTENT)));
                item.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(PDPushDBHelper.TIME)));
                list.add(item);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a column lookup throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 删除推送时间早于time的（已错过的）推送
     */
    public void deleteOutTimeNotify(long time) {
        // The comparison is strict, so a push scheduled at exactly time is kept.
        resolver.delete(uri, PDPushDBHelper.TIME + " < ?", new String[]{String.valueOf(time)});
    }

    public void deleteSelectNotify(PDPushDAO item) {
        resolver.delete(uri, PDPushDBHelper.ID + " = ?", new String[]{String.valueOf(item.getId())});
    }
}
