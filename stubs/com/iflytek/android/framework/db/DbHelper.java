/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework.db 的 DbHelper（原库不可获得），建在 Android 的 SQLite 上。
 * 按 @Entity/@Column 标注的实体类建表（列名即字段名），按实体保存、按主键更新、按条件查询。
 * 查询条件中 ":字段名" 指该字段的列，"?" 依次取参数。
 */
package com.iflytek.android.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbHelper {

    private static final Gson GSON = new Gson();

    private final Context context;

    private SQLiteDatabase db;

    /** 已确认存在的表 */
    private final Set<String> checkedTables = new HashSet<String>();

    public DbHelper(Context context) {
        this.context = context;
    }

    /**
     * 打开（或创建）数据库
     *
     * @param name    数据库名
     * @param version 数据库版本
     */
    public void init(String name, int version) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // 表在 checkOrCreateTable 时按实体类创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // 表结构由实体类决定，升级时保留已有数据
            }
        };
        db = helper.getWritableDatabase();
        checkedTables.clear();
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * 实体类对应的表不存在时创建
     */
    public void checkOrCreateTable(Class<?> clazz) {
        String table = getTableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        for (Field field : getColumns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            Column column = field.getAnnotation(Column.class);
            sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (column.pk()) {
                sql.append(" PRIMARY KEY");
                if (column.auto()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    /**
     * 插入一条记录；自增主键为空时由数据库生成，并写回实体
     */
    public void save(Object entity) {
        checkOrCreateTable(entity.getClass());
        ContentValues values = new ContentValues();
        Field autoKey = null;
        for (Field field : getColumns(entity.getClass())) {
            Column column = field.getAnnotation(Column.class);
            Object value = getValue(field, entity);
            if (column.pk() && column.auto() && value == null) {
                autoKey = field;
                continue;
            }
            putValue(values, field, value);
        }
        long rowId = db.insert(getTableName(entity.getClass()), null, values);
        if (autoKey != null && rowId != -1) {
            // 把数据库生成的主键写回实体
            try {
                if (autoKey.getType() == Integer.class || autoKey.getType() == int.class) {
                    autoKey.set(entity, (int) rowId);
                } else {
                    autoKey.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * 按主键更新一条记录
     */
    public void update(Object entity) {
        checkOrCreateTable(entity.getClass());
        Field pk = getPrimaryKey(entity.getClass());
        if (pk == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " 没有主键，无法更新");
        }
        ContentValues values = new ContentValues();
        for (Field field : getColumns(entity.getClass())) {
            if (field != pk) {
                putValue(values, field, getValue(field, entity));
            }
        }
        Object id = getValue(pk, entity);
        db.update(getTableName(entity.getClass()), values, pk.getName() + " = ?",
                new String[]{id == null ? null : String.valueOf(id)});
    }

    /**
     * 查询第一条符合条件的记录，没有时返回 null
     */
    public <T> T queryFrist(Class<T> clazz, String where, Object... args) {
        List<T> list = query(clazz, where, true, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 查询所有符合条件的记录
     */
    public <T> List<T> queryList(Class<T> clazz, String where, Object... args) {
        return query(clazz, where, false, args);
    }

    /**
     * 表中最近插入记录的行号（自增主键即为此值）
     */
    public long getLastInsertId(String table) {
        Cursor c = db.rawQuery("select max(rowid) from " + table, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private <T> List<T> query(Class<T> clazz, String where, boolean first, Object... args) {
        checkOrCreateTable(clazz);
        StringBuilder sql = new StringBuilder("select * from ").append(getTableName(clazz));
        if (where != null && where.trim().length() > 0) {
            // ":字段名" 换成列名（列名即字段名）
            sql.append(" where ").append(where.replaceAll(":(\\w+)", "$1"));
        }
        if (first) {
            sql.append(" limit 1");
        }
        String[] selectionArgs = null;
        if (args != null && args.length > 0) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                selectionArgs[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
        }
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql.toString(), selectionArgs);
        try {
            List<Field> columns = getColumns(clazz);
            while (c.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : columns) {
                    int index = c.getColumnIndex(field.getName());
                    if (index >= 0) {
                        setValue(field, entity, c, index);
                    }
                }
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String getTableName(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        if (entity != null && entity.table().length() > 0) {
            return entity.table();
        }
        return clazz.getSimpleName();
    }

    private static List<Field> getColumns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field getPrimaryKey(Class<?> clazz) {
        for (Field field : getColumns(clazz)) {
            if (field.getAnnotation(Column.class).pk()) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putValue(ContentValues values, Field field, Object value) {
        String key = field.getName();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof java.util.Date) {
            values.put(key, ((java.util.Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            // 其他类型（如列表）以 JSON 文本保存
            values.put(key, GSON.toJson(value, field.getGenericType()));
        }
    }

    private static void setValue(Field field, Object entity, Cursor c, int index) {
        Class<?> type = field.getType();
        Object value;
        if (c.isNull(index)) {
            if (type.isPrimitive()) {
                return;
            }
            value = null;
        } else if (type == String.class) {
            value = c.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = c.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = c.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = c.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) c.getInt(index);
        } else if (type == float.class || type == Float.class) {
            value = c.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = c.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = c.getInt(index) != 0;
        } else if (type == java.util.Date.class) {
            value = new java.util.Date(c.getLong(index));
        } else if (type == byte[].class) {
            value = c.getBlob(index);
        } else {
            value = GSON.fromJson(c.getString(index), field.getGenericType());
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建 " + clazz.getName(), e);
        }
    }
}
