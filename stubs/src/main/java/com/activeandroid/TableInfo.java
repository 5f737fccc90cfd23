// Stand-in for ActiveAndroid's table mapping: @Column fields (or all fields when none) to a table created on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {

    static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();
    private static final Set<String> CREATED = new HashSet<>();
    private static final Gson GSON = new Gson();

    private final Class<?> type;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        // When no field in the class chain carries @Column, every field that is not static,
        // transient or synthetic becomes a column here, whereas ActiveAndroid maps only fields
        // annotated with @Column.
        boolean annotated = false;
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                annotated |= field.getAnnotation(Column.class) != null;
            }
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || (annotated ? column == null
                        : Modifier.isTransient(modifiers) || field.isSynthetic())) {
                    continue;
                }
                field.setAccessible(true);
                String name = column == null || column.name().isEmpty() ? field.getName() : column.name();
                columns.put(name, field);
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static synchronized void forgetCreatedTables() {
        CREATED.clear();
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Here a table is created on first use and missing columns are added with ALTER TABLE, whereas
     * ActiveAndroid creates its models' tables when it creates the database and changes them
     * through migration scripts.
     */
    public SQLiteDatabase ensureTable() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (TableInfo.class) {
            if (CREATED.contains(tableName)) {
                return db;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                    .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
            }
            db.execSQL(sql.append(")").toString());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (!existing.contains(column.getKey())) {
                    db.execSQL("ALTER TABLE \"" + tableName + "\" ADD COLUMN \"" + column.getKey() + "\" "
                            + sqlType(column.getValue().getType()));
                }
            }
            CREATED.add(tableName);
        }
        return db;
    }

    ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Object value = column.getValue().get(model);
                String name = column.getKey();
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) values.put(name, ((Number) value).longValue());
                else if (value instanceof Number) values.put(name, ((Number) value).doubleValue());
                else if (value instanceof String) values.put(name, (String) value);
                else values.put(name, GSON.toJson(value, column.getValue().getGenericType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public <T> T fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            ((Model) model).setId(cursor.getLong(cursor.getColumnIndex(ID)));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int i = cursor.getColumnIndex(column.getKey());
                Field field = column.getValue();
                Class<?> t = field.getType();
                if (i < 0 || cursor.isNull(i)) continue;
                Object value;
                if (t == int.class || t == Integer.class) value = cursor.getInt(i);
                else if (t == long.class || t == Long.class) value = cursor.getLong(i);
                else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(i) != 0;
                else if (t == float.class || t == Float.class) value = cursor.getFloat(i);
                else if (t == double.class || t == Double.class) value = cursor.getDouble(i);
                else if (t == String.class) value = cursor.getString(i);
                else value = GSON.fromJson(cursor.getString(i), field.getGenericType());
                field.set(model, value);
            }
            @SuppressWarnings("unchecked") T row = (T) model;
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read a " + type.getName() + " row", e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) return "INTEGER";
        return "TEXT";
    }
}
