package com.iflytek.croods.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级回调接口
 */
public interface DBUpgradeCallback {

    /**
     * 数据库版本升级接口<br>
     * @param sqLiteDatabase 数据库对象
     * @param oldVersion 旧数据库版本
     * @param newVersion 新数据库版本
     */
    void upgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
}
