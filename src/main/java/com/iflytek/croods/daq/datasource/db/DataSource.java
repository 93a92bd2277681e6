/*
 * Keeps exception logs in the table defined by DBHelper. store flattens an ExpLog into a row,
 * saving the stack list as JSON array text and the extra map as JSON object text. getAllPendingLog
 * reads every row back and reverses those conversions. The removeLog methods delete rows by the id
 * read back with each log. Methods that open a database close it before returning, so no
 * connection is held between calls.
 */
package com.iflytek.croods.daq.datasource.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.model.ExpLog;
import com.iflytek.logger.UnicLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSource implements IDataSource {
    private static final String TAG = "DB_DATASOURCE";

    private DBHelper mDBHelper;

    public DataSource(DBHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    /**
     * 1、将异常写入到数据仓库中
     */
    @Override
    public void store(ExpLog expLog) {
        // If the helper yields no database, a warning is logged and the entry is dropped.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            UnicLog.w(TAG, "SQLiteDatabase get null.");
            return;
        }
        ContentValues contentValues = buildContentValues(expLog);

        try {
            // Passing EXTRA_COL as the null-column hack lets the insert still produce a row if the
            // values were ever empty, with NULL written to that column.
            db.insert(DBHelper.TABLE_NAME, DBHelper.EXTRA_COL, contentValues);
        } finally {
            // Closed in finally so the handle is released even when insert throws.
            close(null, db);
        }
    }

    /**
     * Maps each ExpLog field to its column. No id is put, so SQLite assigns one. A stack of "a"
     * and "b" becomes ["a","b"], and an extra map becomes text such as {"k":"v"}; assembleStacks
     * and assembleExtra parse these back.
     */
    private ContentValues buildContentValues(ExpLog expLog) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(DBHelper.NAME_COL, expLog.getExpName());
        contentValues.put(DBHelper.MSG_COL, expLog.getExpMsg());

        JSONArray jsonArray = new JSONArray(expLog.getExpStack());
        contentValues.put(DBHelper.STACK_COL, jsonArray.toString());
        contentValues.put(DBHelper.TIMESTAMP_COL, expLog.getExpTime());
        contentValues.put(DBHelper.APP_VER_COL, expLog.getAppVersion());
        contentValues.put(DBHelper.PACKAGE_NAME_COL, expLog.getPackageName());

        JSONObject jsonObject = new JSONObject(expLog.getExtraData());
        contentValues.put(DBHelper.EXTRA_COL, jsonObject.toString());


        return contentValues;
    }

    @Override
    public void store(List<ExpLog> expLogs) {
    }

    /**
     * 2、获取未上传的异常日志数量
     */
    @Override
    public long getPendingLogCount() {
        return 0;
    }

    @Override
    public List getPendingLogB4Time(long beginTime, int limit) {
        return null;
    }


    /**
     * 3、从数据仓库中获取所有的异常
     */
    @Override
    public List getAllPendingLog() {
        // Returns null when no database is available. Otherwise it returns a list of every row,
        // empty if the table has none, in whatever order the unordered query yields.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db == null) {
            UnicLog.w(TAG, "SQLiteDatabase get null.");
            return null;
        }
        Cursor cursor = null;
        List<ExpLog> logs = null;
        try {
            cursor = db.query(DBHelper.TABLE_NAME, null, null, null, null, null, null);
            logs = new ArrayList<>();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ExpLog expLog = assembleExpLog(cursor);

                logs.add(expLog);
            }
        } finally {
            close(cursor, db);
        }

        return logs;
    }

    /**
     * Rebuilds an ExpLog from the cursor's current row and passes the row id to the constructor,
     * so removeLog can later delete that same row.
     */
    private static ExpLog assembleExpLog(Cursor cursor) {
        //get the id from database.
        long id = cursor.getLong(cursor.getColumnIndex(DBHelper.ID_COL));
        ExpLog expLog = new ExpLog(id);
        expLog.setExpTime(cursor.getLong(cursor.getColumnIndex(DBHelper.TIMESTAMP_COL)));
        expLog.setExpMsg(cursor.getString(cursor.getColumnIndex(DBHelper.MSG_COL)));
        expLog.setExpName(cursor.getString(cursor.getColumnIndex(DBHelper.NAME_COL)));
        List stackList = assembleStacks(cursor);
        expLog.setExpStack(stackList);
        expLog.setPackageName(cursor.getString(cursor.getColumnIndex(DBHelper.PACKAGE_NAME_COL)));
        expLog.setAppVersion(cursor.getString((cursor.getColumnIndex(DBHelper.APP_VER_COL))));
        expLog.setExtraData(assembleExtra(cursor));
        return expLog;
    }

    /**
     * Converts every JSON value to its string form. Text that is not a valid JSON object yields an
     * empty map instead of an error.
     */
    private static HashMap<String, String> assembleExtra(Cursor cursor) {
        String extraString = cursor.getString(cursor.getColumnIndex(DBHelper.EXTRA_COL));
        HashMap<String, String> extras = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(extraString);

            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key != null) {
                    Object value = jsonObject.get(key);
                    extras.put(key, value.toString());
                }
            }
        } catch (JSONException e) {
            //ignore
        }

        return extras;
    }

    /**
     * Text such as ["a","b"] gives a two-entry list. If parsing fails, the list holds whatever was
     * added before the failure, which is empty for text that is not a JSON array.
     */
    private static List assembleStacks(Cursor cursor) {
        String stackString = cursor.getString(cursor.getColumnIndex(DBHelper.STACK_COL));

        List<String> stacks = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(stackString);
            for (int i = 0; i < jsonArray.length(); i++) {
                stacks.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            //ignore
        }

        return stacks;
    }

    @Override
    public List getPendingLog(int limit) {
        return null;
    }

    @Override
    public void clearLog() {

    }

    /**
     * 4、上传成功后，将异常从数据仓库中删除
     */
    @Override
    public void removeLog() {

    }

    /**
     * 删除异常日志
     *
     * @param logs 需要删除的异常日志
     */
    @Override
    public void removeLog(List<ExpLog> logs) {
        // Deletes all listed rows in one statement by gathering their ids into an IN clause.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            UnicLog.w(TAG, "SQLiteDatabase get null.");
            return;
        }
        // The database is already open at this point, so it is closed before the early return.
        if (logs == null || logs.isEmpty()) {
            UnicLog.w(TAG, "No value need to be delete.");
            close(null, db);
            return;
        }

        // Ids 3 and 7 build "'3','7',", and trimming the final comma gives id in ('3','7'). The
        // integer affinity of the id column makes these quoted values match as numbers.
        String inArray = "";
        for (ExpLog log : logs) {
            inArray += ("'" + log.getId() + "',");
        }
        // Safe to trim one character because the guard above ensures at least one id was appended.
        inArray = inArray.substring(0, inArray.length() - 1);

        try {
            db.delete(DBHelper.TABLE_NAME, DBHelper.ID_COL + " in (" + inArray + ")",
                    null);
        } finally {
            close(null, db);
        }
    }

    @Override
    public void removeLog(ExpLog log) {
        // Deletes only the row whose id equals the log's id; an id that matches no row deletes
        // nothing.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db == null) {
            UnicLog.w(TAG, "SQLiteDatabase get null.");
            return;
        }
        if (log == null) {
            UnicLog.w(TAG, "No value need to be delete.");
            close(null, db);
            return;
        }

        try {
            db.delete(DBHelper.TABLE_NAME, DBHelper.ID_COL + "=" + log.getId(),
                    null);
        } finally {
            close(null, db);
        }

    }

    @Override
    public void removeLogB4Time(long endTime) {

    }

    /**
     * Accepts null for either argument and closes the cursor before the database it reads from.
     */
    private static void close(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
    }
}
