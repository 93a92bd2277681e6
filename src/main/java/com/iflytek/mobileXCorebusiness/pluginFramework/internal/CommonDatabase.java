/*
 * Base class for storing objects of type T in one SQLite database file. A subclass supplies
 * obtainContentValues to turn an object into a row, and obtainDBObject to turn the cursor's
 * current row back into an object; the shared insert, update, query and delete helpers call these.
 * open must succeed before the other helpers work, because mDatabase starts null. The helpers
 * catch and log exceptions and return 0, -1 or null instead of throwing. Each data method is
 * synchronized on the instance, so calls on one object run one at a time.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.mobileXCorebusiness.base.log.Logging;

import java.util.ArrayList;

public abstract class CommonDatabase<T> {
	public static final String COLUMN_ID = "id";
	
	/**
	 * Column type for COLUMN_ID. The fragments are padded with spaces so they can be joined
	 * directly: SQL_CREATE + "t" + SQL_LEFT_KUO + COLUMN_ID + SQL_INTEGERID + SQL_SEP + "name" +
	 * SQL_TEXT + SQL_RIGHT_KUO gives a CREATE TABLE IF NOT EXISTS statement that can be passed to
	 * createTable.
	 */
	public static final String SQL_INTEGERID = " INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT ";
	public static final String SQL_TEXT = " TEXT ";
	public static final String SQL_CREATE = " CREATE TABLE IF NOT EXISTS ";
	public static final String SQL_LEFT_KUO = " ( ";
	public static final String SQL_RIGHT_KUO = " ) ";
	public static final String SQL_SEP = " , ";
	
	private static final String TAG = "CommonDatabase";
	
	/**
	 * Stored by the constructor, but open uses its own context argument rather than this field.
	 */
	protected Context mContext = null;
	/**
	 * Null until open succeeds, and shared by every helper below.
	 */
	protected SQLiteDatabase mDatabase = null;
	protected String mDatabaseName = null;
	
	public CommonDatabase(Context context, String databaseName) {
		mContext = context;
		mDatabaseName = databaseName;
	}
	
	protected synchronized boolean open(Context context) {
		boolean exist = true;
		// Opens only when there is no handle or the handle was closed; an already open handle
		// returns true without using the context.
		if(mDatabase == null || !mDatabase.isOpen()) {
			if(context != null) {
				try {
					// The database file is created if it is missing, so a failure here means it
					// could not be opened or created, and open reports false.
					mDatabase = context.openOrCreateDatabase(mDatabaseName, Context.MODE_PRIVATE, null);
				} catch(Exception e) {
					if(Logging.isDebugLogging()) {
						Logging.e(TAG, "", e);
					}
					exist = false;
				}
			} else {
				exist = false;
			}
		}
		return exist;
	}
	
	public synchronized void close() {
		if(mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}
	
	protected synchronized int delete(long id, String tableName) {
		// The selection is built by concatenation with no arguments, so id 5 becomes "id=5".
		return delete(COLUMN_ID + "=" + id, null, tableName);
	}
	
	protected synchronized int delete(String selection, String[] selectionArgs, String tableName) {
		int count = 0;
		try {
			// If open has not succeeded, mDatabase is null and the resulting exception is caught,
			// so the count stays 0.
			count = mDatabase.delete(tableName, selection, selectionArgs);
		} catch(Exception e) {
			Logging.e(TAG, "", e);
		}
		return count;
	}
	
	protected synchronized int deleteAll(String tableName) {
		int count = 0;
		try {
			// A null selection removes every row, and the return value is the number of rows
			// removed.
			count = mDatabase.delete(tableName, null, null);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return count;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Releases the handle when the object is collected, in case close was never called.
		close();
		super.finalize();
	}
	
	protected synchronized boolean createTable(String createTableName) {
		boolean result = false;
		// Unlike the other helpers it checks the handle first and returns false when the database
		// is not open. The argument is a full SQL statement, not a table name.
		if(mDatabase != null && mDatabase.isOpen()) {
			try {
				mDatabase.execSQL(createTableName);
				result = true;
			} catch (Exception e) {
				if(Logging.isDebugLogging()) {
					Logging.e(TAG, "", e);
				}
			}
		}
		return result;
	}
	
	protected synchronized long insert(T object, String tableName) {
		try {
			ContentValues values = obtainContentValues(object);
			// A null from obtainContentValues skips the insert and yields -1, the same value
			// SQLiteDatabase.insert returns on failure.
			if(values != null) {
				return mDatabase.insert(tableName, null, values);
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return -1;
	}
	
	protected synchronized int update(T object, long id, String tableName) {
		return update(object, COLUMN_ID + "=" + id, null, tableName);
	}
	
	protected synchronized int update(T object, String selection, String[] selectionArgs, String tableName) {
		try {
			ContentValues values = obtainContentValues(object);
			if(values != null) {
				// Returns the number of rows changed. -1 marks null values or an exception, which
				// is distinct from 0 matching rows.
				return mDatabase.update(tableName, values, selection, selectionArgs);
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return -1;
	}
	
	protected synchronized ArrayList<T> queryAll(String tableName) {
		// Returns null, not an empty list, when the table has no rows or the query fails.
		ArrayList<T> pluginUpdateInfoList = null;
		try {
			pluginUpdateInfoList = query(null, null, tableName);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return pluginUpdateInfoList;
	}
	
	protected synchronized ArrayList<T> query(String selection, String[] selectionArgs, String tableName) {
		Cursor cursor = null;
		ArrayList<T> pluginUpdateInfoList = null;
		try {
			cursor = mDatabase.query(tableName, null, selection, selectionArgs, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				pluginUpdateInfoList = new ArrayList<T>();
				do {
					T pluginUpdateInfo = obtainDBObject(cursor);
					// Rows that obtainDBObject turns into null are dropped, so the list can be
					// shorter than the cursor.
					if(pluginUpdateInfo != null) {
						pluginUpdateInfoList.add(pluginUpdateInfo);
					}
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			// The cursor is closed in finally so it is released on errors as well.
			if(cursor != null) {
				cursor.close();
			}
		}
		return pluginUpdateInfoList;
	}
	
	protected synchronized T queryById(long id, String tableName) {
		Cursor cursor = null;
		T pluginUpdateInfo = null;
		try {
			// Only the first matching row is converted; the result is null if no row matches.
			cursor = mDatabase.query(tableName, null, COLUMN_ID + "=" + id, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				pluginUpdateInfo = obtainDBObject(cursor);
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return pluginUpdateInfo;
	}
	
	protected synchronized ArrayList<T> queryOldestByCnt(String tableName, int cnt, String sortOrder) {
		Cursor cursor = null;
		ArrayList<T> pluginUpdateInfoList = null;
		int count = 0;
		try {
			cursor = mDatabase.query(tableName, null, null, null, null, null, sortOrder);
			if(cursor != null && cursor.moveToFirst()) {
				pluginUpdateInfoList = new ArrayList<T>();
				// The count is checked only after moving to the next row. With cnt 2 over five
				// rows, two are added and the loop stops. Because the body runs before any check,
				// a cnt of 0 or less still returns the first converted row. Null conversions are
				// not counted.
				do {
					T pluginUpdateInfo = obtainDBObject(cursor);
					if(pluginUpdateInfo != null) {
						count++;
						pluginUpdateInfoList.add(pluginUpdateInfo);
					}
				} while(cursor.moveToNext() && count < cnt);
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return pluginUpdateInfoList;
	}
	
	protected synchronized ArrayList<T> queryLatestByCnt(String tableName, int cnt, String sortOrder) {
		Cursor cursor = null;
		ArrayList<T> pluginUpdateInfoList = null;
		int count = 0;
		try {
			cursor = mDatabase.query(tableName, null, null, null, null, null, sortOrder);
			// Starts at the last row in sortOrder and walks backwards, so the result holds up to
			// cnt rows in reverse order. For example, ascending ids 1 to 5 with cnt 2 give [5, 4].
			if(cursor != null && cursor.moveToLast()) {
				pluginUpdateInfoList = new ArrayList<T>();
				do {
					T pluginUpdateInfo = obtainDBObject(cursor);
					if(pluginUpdateInfo != null) {
						count++;
						pluginUpdateInfoList.add(pluginUpdateInfo);
					}
				} while(cursor.moveToPrevious() && count < cnt);
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return pluginUpdateInfoList;
	}
	
	protected synchronized int getTableSize(String tableName) {
		int size = 0;
		Cursor cursor = null;
		try {
			// Counts by fetching every row and reading getCount; the result is 0 on error.
			cursor = mDatabase.query(tableName, null, null, null, null, null, null);
			if(cursor != null) {
				size = cursor.getCount();
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return size;
	}
	
	/**
	 * A null return makes insert and update return -1 without writing.
	 */
	protected abstract ContentValues obtainContentValues(T object);
	
	/**
	 * Reads the cursor's current row. A null return drops that row from list results, and
	 * queryById then returns null.
	 */
	protected abstract T obtainDBObject(Cursor cursor);
}
