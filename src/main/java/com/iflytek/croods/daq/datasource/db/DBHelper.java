/*
 * Opens the SQLite file that holds exception logs and defines its single table and column names.
 * DataSource builds its statements from these package-level constants.
 */
package com.iflytek.croods.daq.datasource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "croods_logger.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    static final String TABLE_NAME = "crasher";
    static final String ID_COL = "id", NAME_COL = "expName", MSG_COL = "expMsg";
    static final String STACK_COL = "expStack", TIMESTAMP_COL = "expTime", APP_VER_COL = "appVersion";
    static final String PACKAGE_NAME_COL = "packageName", EXTRA_COL = "extra";

    /**
     * Runs only when the database file is first created. Because id is an INTEGER PRIMARY KEY,
     * SQLite assigns it when a row is inserted without one.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Create Database.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" +
                ID_COL + " INTEGER PRIMARY KEY, " +
                NAME_COL + " TEXT, " +
                MSG_COL + " TEXT, " + //exception message
                APP_VER_COL + " TEXT, " + //app verison.
                PACKAGE_NAME_COL + " TEXT, " + //app package name.
                STACK_COL + " TEXT, " + //exception stack track.
                TIMESTAMP_COL + " INTEGER, " + //timestamp
                EXTRA_COL + " TEXT" + //extra values.
                ");";
        sqLiteDatabase.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so every stored log is lost when
        // DB_VERSION is raised.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }
}
