/*
 * Stores push messages in one SQLite table and rebuilds them as objects. init must run before
 * getInstance returns anything. insert writes each message's app id, message id and JSON. query
 * reads the JSON back, parses it into a PushMessage and wraps it in the requested entity class
 * through that class's PushMessage constructor. The data methods are synchronized on the single
 * instance.
 */
package com.iflytek.pushclient.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.pushclient.data.PushMessage;
import com.iflytek.pushclient.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送数据库：消息表的行保存消息的 appId、msgId 与 JSON 内容，
 * 查询时以 JSON 还原为实体（实体类需有以 PushMessage 为参数的构造方法）
 */
public class PushDatabase extends SQLiteOpenHelper {

    private static final String tag = "PushDatabase";
    private static final String DB_NAME = "db_xpush.db";
    private static PushDatabase instance;

    private PushDatabase(Context context) {
        // Schema version 1; onUpgrade is empty, so changing the version alone changes no tables.
        super(context, DB_NAME, null, 1);
    }

    /**
     * Repeat calls do nothing; the application context is used, so the helper never holds an
     * activity.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PushDatabase(context.getApplicationContext());
        }
    }

    public static PushDatabase getInstance() {
        // Null until init has run.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appId and msgId carry no unique constraint, so the same message can be stored twice.
        db.execSQL("CREATE TABLE t_cachedmsg (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, msgId TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized <T> List<T> query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // Only the message column is read, whatever columns the caller passes, and the entity
            // is rebuilt from that JSON alone.
            cursor = getReadableDatabase().query(table, new String[] { "message" }, selection, selectionArgs,
                    groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                PushMessage msg = PushMessage.parser(cursor.getString(0));
                // Rows for which parser returns null are skipped rather than ending the query.
                if (msg != null) {
                    // Needs a public constructor taking PushMessage, as CachedMessage has; a
                    // reflection failure ends the loop, and the rows gathered so far are returned.
                    result.add(clazz.getConstructor(PushMessage.class).newInstance(msg));
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so callers get a possibly partial list and never null.
            PushLog.error(tag, "query | error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized <T> long insert(String table, List<T> models) {
        long count = 0;
        for (T model : models) {
            // Each model must be a PushMessage or a subclass; any other type makes the cast throw
            // ClassCastException.
            PushMessage msg = (PushMessage) model;
            ContentValues values = new ContentValues();
            values.put("appId", msg.getAppId());
            values.put("msgId", msg.getMsgId());
            values.put("message", msg.toJson());
            // insert returns -1 on failure, so the count is the number of rows actually written;
            // each row is written by its own insert call.
            if (getWritableDatabase().insert(table, null, values) != -1) {
                count++;
            }
        }
        return count;
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed; a null whereClause deletes every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
