/*
 * Opens a named, versioned SQLite database through SQLiteOpenHelper but defines no schema itself:
 * creation only logs, and upgrades go to an optional callback. Without a callback, a version bump
 * just logs and leaves the schema as it was.
 */
package com.iflytek.croods.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.logger.UnicLog;

/**
 * 数据库构造
 */
public class CroodsDBHelper extends SQLiteOpenHelper {
    /**
     * 便于日志记录和排查<br>
     * */
    private static final String TAG = CroodsDBHelper.class.getSimpleName();
    /**
     * Null when the four-argument constructor is used.
     */
    private DBUpgradeCallback mCallback;

    public CroodsDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public CroodsDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, DBUpgradeCallback callback) {
        super(context, databaseName, factory, databaseVersion);
        this.mCallback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates no tables, so a new database starts empty here.
        UnicLog.i(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVerson, int newVerson) {
        UnicLog.i(TAG, "onUpgrade");
        if (mCallback != null){
            mCallback.upgrade(sqLiteDatabase, oldVerson, newVerson);
        }
    }
}
