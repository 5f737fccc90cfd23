// Stand-in for ActiveAndroid's From: rows of one Model table, where clauses ANDed with values bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> table) {
        this.table = table;
    }

    public From where(String clause, Object... values) {
        if (clause == null || clause.trim().isEmpty()) {
            return this;
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (values != null) {
            for (Object value : values) {
                if (value instanceof Boolean) {
                    args.add((Boolean) value ? "1" : "0");
                } else {
                    args.add(String.valueOf(value));
                }
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(table);
        SQLiteDatabase db = info.ensureTable();
        // This stub always orders rows by Id, while ActiveAndroid's From adds an ORDER BY only
        // when orderBy is called.
        String sql = "SELECT * FROM \"" + info.getTableName() + "\""
                + (where.length() > 0 ? " WHERE " + where : "") + " ORDER BY " + "Id";
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                rows.add((T) info.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
