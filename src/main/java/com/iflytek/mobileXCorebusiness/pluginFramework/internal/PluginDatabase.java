/*
 * Keeps one row per installed plugin in a table managed through the generic CommonDatabase base
 * class, recording id, package name, install path and state. Each operation turns an IPlugin or
 * its info into a PluginSqlInfo through toSqlInfo, then matches rows on the plugin id column with
 * a bound argument. obtainContentValues and obtainDBObject are the two converters this class
 * supplies for writing and reading rows.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPluginInfo;

import java.util.List;

/**
 * 已安装插件的数据库：插件id、包名、安装目录和状态.
 */
final class PluginDatabase extends CommonDatabase<PluginSqlInfo> {

	/**
	 * These names appear both in the CREATE statement below and in every query, insert and cursor
	 * read, so they must stay in step.
	 */
	private static final String DATABASE_NAME = "plugin.db";
	private static final String TABLE_NAME = "plugin";
	private static final String COLUMN_PLUGIN_ID = "pluginId";
	private static final String COLUMN_PACKAGE_NAME = "packageName";
	private static final String COLUMN_PLUGIN_PATH = "pluginPath";
	private static final String COLUMN_PLUGIN_STATE = "pluginState";

	/**
	 * Creates the table only if open(context) reports success; the statement lists the id column
	 * from the base class, the three text columns, then state as INTEGER.
	 */
	protected PluginDatabase(Context context) {
		super(context, DATABASE_NAME);
		if (open(context)) {
			createTable(SQL_CREATE + TABLE_NAME + SQL_LEFT_KUO + COLUMN_ID + SQL_INTEGERID + SQL_SEP
					+ COLUMN_PLUGIN_ID + SQL_TEXT + SQL_SEP + COLUMN_PACKAGE_NAME + SQL_TEXT + SQL_SEP
					+ COLUMN_PLUGIN_PATH + SQL_TEXT + SQL_SEP + COLUMN_PLUGIN_STATE + " INTEGER " + SQL_RIGHT_KUO);
		}
	}

	protected List<PluginSqlInfo> queryAllPlugins() {
		return queryAll(TABLE_NAME);
	}

	/**
	 * The id is passed as a bound argument rather than spliced into the SQL text; more than one
	 * row can come back if the same id was inserted twice.
	 */
	protected List<PluginSqlInfo> queryPluginById(String pluginId) {
		return query(COLUMN_PLUGIN_ID + "=?", new String[] { pluginId }, TABLE_NAME);
	}

	/**
	 * True only for a non-null, non-empty result of the id query; a null list counts as not
	 * installed.
	 */
	protected boolean contains(IPlugin plugin) {
		List<PluginSqlInfo> list = queryPluginById(plugin.getPluginId());
		return list != null && list.size() > 0;
	}

	/**
	 * Inserts without checking for an existing row; call contains first if a second row with the
	 * same id must be avoided.
	 */
	protected long insert(IPlugin plugin) {
		return insert(toSqlInfo(plugin.getPluginInfo(), plugin.getPluginState()), TABLE_NAME);
	}

	protected int update(IPlugin plugin) {
		return update(plugin.getPluginInfo(), plugin.getPluginState());
	}

	/**
	 * 更新插件信息和状态
	 */
	protected int update(IPluginInfo pluginInfo, int pluginState) {
		// Every row whose plugin id equals the summary's id gets the new package name, path and
		// state; the count comes from the base update.
		PluginSqlInfo sqlInfo = toSqlInfo(pluginInfo, pluginState);
		return update(sqlInfo, COLUMN_PLUGIN_ID + "=?", new String[] { sqlInfo.getPluginId() }, TABLE_NAME);
	}

	protected int delete(IPlugin plugin) {
		return delete(plugin.getPluginId());
	}

	protected int delete(String pluginId) {
		return delete(COLUMN_PLUGIN_ID + "=?", new String[] { pluginId }, TABLE_NAME);
	}

	/**
	 * 数据库记录是否就是这个插件（id、包名、安装目录一致）
	 */
	protected boolean checkSqlData(PluginInfo pluginInfo, PluginSqlInfo sqlInfo) {
		// A missing summary never matches; otherwise all three fields must match, with two nulls
		// counting as equal, e.g. a null path in both the info and the row still passes.
		PluginSummary summary = pluginInfo.getPluginSummary();
		return summary != null && equals(summary.getId(), sqlInfo.getPluginId())
				&& equals(summary.getPackageName(), sqlInfo.getPackageName())
				&& equals(summary.getInstallPath(), sqlInfo.getPluginPath());
	}

	/**
	 * Null-tolerant string equality used by checkSqlData.
	 */
	private static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static PluginSqlInfo toSqlInfo(IPluginInfo pluginInfo, int pluginState) {
		PluginSqlInfo sqlInfo = new PluginSqlInfo();
		// With a null info or summary, only the state is set and id, package name and path stay
		// unset on the new object.
		PluginSummary summary = pluginInfo == null ? null : pluginInfo.getPluginSummary();
		if (summary != null) {
			sqlInfo.setPluginId(summary.getId());
			sqlInfo.setPackageName(summary.getPackageName());
			sqlInfo.setPluginPath(summary.getInstallPath());
		}
		sqlInfo.setPluignState(pluginState);
		return sqlInfo;
	}

	@Override
	protected ContentValues obtainContentValues(PluginSqlInfo object) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PLUGIN_ID, object.getPluginId());
		values.put(COLUMN_PACKAGE_NAME, object.getPackageName());
		values.put(COLUMN_PLUGIN_PATH, object.getPluginPath());
		values.put(COLUMN_PLUGIN_STATE, object.getPluignState());
		return values;
	}

	@Override
	protected PluginSqlInfo obtainDBObject(Cursor cursor) {
		PluginSqlInfo sqlInfo = new PluginSqlInfo();
		// Each column is looked up by name, so the read does not depend on the column order in the
		// cursor.
		sqlInfo.setPluginId(cursor.getString(cursor.getColumnIndex(COLUMN_PLUGIN_ID)));
		sqlInfo.setPackageName(cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME)));
		sqlInfo.setPluginPath(cursor.getString(cursor.getColumnIndex(COLUMN_PLUGIN_PATH)));
		sqlInfo.setPluignState(cursor.getInt(cursor.getColumnIndex(COLUMN_PLUGIN_STATE)));
		return sqlInfo;
	}
}
