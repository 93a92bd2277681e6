package com.iflytek.croods.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.logger.UnicLog;

import java.util.List;

/**
 * 数据库管理<br>
 *
 * @see DBUpgradeCallback
 */
public class DatabaseManager {
    /**
     * Holds one SQLiteDatabase for the process. Every operation throws CroodsDBException while
     * none is held: before init or setDatabase, or after closeDatabase.
     */
    private static final String TAG = DatabaseManager.class.getSimpleName();
    private SQLiteDatabase mDatabase;
    private static DatabaseManager mInstance;

    private DatabaseManager() {
    }

    /**
     * Get instance of the database manager
     *
     * @return the instance of database manager
     */
    public static DatabaseManager getInstance() {
        // The lock is taken only while no instance exists. The second check stops two racing first
        // callers from each creating one.
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Init database<br>
     *
     * @param context         the context
     * @param databaseName    database name
     * @param databaseVersion database version
     * @param callback        the callback of upgrade database
     * @see DBUpgradeCallback
     */
    public void init(Context context, String databaseName, int databaseVersion, DBUpgradeCallback callback) {
        init(context, databaseName, null, databaseVersion, callback);
    }

    /**
     * Init database<br>
     *
     * @param context         the context
     * @param databaseName    database name
     * @param factory         cursor factory for db cursors
     * @param databaseVersion database version
     * @param callback        the callback of upgrade database
     * @see DBUpgradeCallback
     */
    public void init(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, DBUpgradeCallback callback) {
        // Each call replaces the held database with the one from a new helper.
        CroodsDBHelper croodsDBHelper = new CroodsDBHelper(context, databaseName, factory, databaseVersion, callback);
        mDatabase = croodsDBHelper.getReadableDatabase();
    }

    /**
     * Execute sql without param<br>
     *
     * @param sql SQLStatement
     * @throws CroodsDBException
     */
    public void execSQL(String sql) throws CroodsDBException {
        if (mDatabase != null) {
            try {
                mDatabase.execSQL(sql);
            } catch (SQLException e) {
                // Only the message is passed on to CroodsDBException. The original exception is
                // only logged.
                UnicLog.e(TAG, e.getMessage(), e.getCause());
                throw new CroodsDBException(e.getMessage());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
    }

    /**
     * Execute sql with param<br>
     *
     * @param sql      SQLStatement
     * @param bindArgs the param of SQLStatement
     * @throws CroodsDBException
     */
    public void execSQL(String sql, Object[] bindArgs) throws CroodsDBException {
        if (mDatabase != null) {
            try {
                mDatabase.execSQL(sql, bindArgs);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
                throw new CroodsDBException(e.getMessage());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
    }

    /**
     * Batch execute sql<br>
     *
     * @param sqls the List of sql
     * @return succeed:true failed:false
     * @throws CroodsDBException
     */
    public boolean execSQL(List<String> sqls) throws CroodsDBException {
        if (mDatabase != null) {
            boolean isSucceed = false;
            // All statements share one transaction. If any throws SQLException, none are kept and
            // false is returned. An empty list commits nothing and returns true.
            mDatabase.beginTransaction();
            try {
                for (String sql : sqls){
                    mDatabase.execSQL(sql);
                }
                mDatabase.setTransactionSuccessful();
                isSucceed = true;
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            } finally {
                // Always ends the transaction. Without setTransactionSuccessful this rolls back,
                // including when a non-SQL exception such as a null list propagates.
                mDatabase.endTransaction();
            }
            return isSucceed;
        } else {
            throw new CroodsDBException("database is null");
        }
    }

    /**
     * Query data from database<br>
     *
     * @param sql           SQLStatement
     * @param selectionArgs the param of SQL
     * @return Cursor
     * @throws CroodsDBException
     * @see Cursor
     */
    public Cursor query(String sql, String[] selectionArgs) throws CroodsDBException {
        // Unlike execSQL, SQL errors here are only logged. The caller gets a null cursor and must
        // check for it, and must close any cursor returned.
        Cursor cursor = null;
        if (mDatabase != null) {
            try {
                cursor = mDatabase.rawQuery(sql, selectionArgs);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
        return cursor;
    }

    /**
     * Insert data in to database<br>
     *
     * @param table         the table name
     * @param values        Values of data
     * @return id of the inserted row, or -1 on failure
     * @throws CroodsDBException
     */
    public long insert(String table, ContentValues values) throws CroodsDBException {
        // -1 comes back both when SQLiteDatabase.insert reports failure and when it throws
        // SQLException.
        long lastInsertRowId = -1;
        if (mDatabase != null) {
            try {
                lastInsertRowId = mDatabase.insert(table, null, values);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
        return lastInsertRowId;
    }

    /**
     * Update data in database<br>
     *
     * @param table       the table name
     * @param values      the new data
     * @param whereClause the condition
     * @param whereArgs   the param of condition
     * @return the rowsets of update successful
     * @throws CroodsDBException
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws CroodsDBException {
        // 0 means either a swallowed SQLException or no row matching the condition. The caller
        // cannot tell these apart.
        int rowsetsOfUpdateSucceed = 0;
        if (mDatabase != null) {
            try {
                rowsetsOfUpdateSucceed = mDatabase.update(table, values, whereClause, whereArgs);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
        return rowsetsOfUpdateSucceed;
    }

    /**
     * Query data from database<br>
     *
     * @param table    the table name
     * @param colums   the colums of table
     * @param selectionInfo the condition
     * @param whereArgs the param of condition
     * @param sortOrder the sort condition of result
     * @param limit  the range of result
     * @return Cursor
     * @throws CroodsDBException
     * @see Cursor
     */
    public Cursor query(String table, String[] colums, String selectionInfo, String[] whereArgs, String sortOrder, String limit) throws CroodsDBException {
        Cursor cursor = null;
        if (mDatabase != null) {
            try {
                // Grouping and having are never used. The limit is passed as text, e.g. "10" or
                // "20,10" to skip 20 rows and return 10.
                cursor = mDatabase.query(table, colums, selectionInfo, whereArgs, null, null, sortOrder, limit);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
        return cursor;
    }

    /**
     * Delete data from database<br>
     *
     * @param table       the table name
     * @param whereClause the condition
     * @param whereArgs   the param of condition
     * @return the rowsets of deleted
     * @throws CroodsDBException
     */
    public int delete(String table, String whereClause, String[] whereArgs) throws CroodsDBException {
        int rowsetsOfDeleteSucceed = 0;
        if (mDatabase != null) {
            try {
                // With a null whereClause SQLiteDatabase deletes every row in the table. As with
                // update, 0 covers both failure and no match.
                rowsetsOfDeleteSucceed = mDatabase.delete(table, whereClause, whereArgs);
            } catch (SQLException e) {
                UnicLog.e(TAG, e.getMessage(), e.getCause());
            }
        } else {
            throw new CroodsDBException("database is null");
        }
        return rowsetsOfDeleteSucceed;
    }

    /**
     * Set database<br>
     *
     * @param database the database to use
     * @throws CroodsDBException if the old database is still open
     */
    public void setDatabase(SQLiteDatabase database) throws CroodsDBException {
        // An open database must be closed with closeDatabase first. A closed or absent one may be
        // replaced, and passing null leaves the manager with none.
        if (mDatabase != null && mDatabase.isOpen()) {
            UnicLog.w(TAG, "Old database is not closed.");
            throw new CroodsDBException("Old database is not closed.");
        } else {
            mDatabase = database;
        }
    }

    /**
     * Get the using database<br>
     *
     * @return the using database
     */
    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Close the using database<br>
     */
    public void closeDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            // Cleared so later calls throw "database is null" instead of using the closed handle.
            mDatabase = null;
        }
    }

}
