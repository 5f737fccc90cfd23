// Stand-in for ActiveAndroid's Model: a row of its class's SQLite table; save() inserts or updates, delete() removes.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private transient Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.ensureTable();
        ContentValues values = info.toValues(this);
        if (mId == null) {
            mId = db.insert("\"" + info.getTableName() + "\"", null, values);
        } else {
            int updated = db.update("\"" + info.getTableName() + "\"", values, TableInfo.ID + " = ?",
                    new String[]{String.valueOf(mId)});
            if (updated == 0) {
                values.put(TableInfo.ID, mId);
                db.insert("\"" + info.getTableName() + "\"", null, values);
            }
        }
        // Runs the observers registered through registerObserver on the calling thread, whereas
        // ActiveAndroid announces the change through the ContentResolver.
        ActiveAndroid.notifyChange(info.getTableName());
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        info.ensureTable().delete("\"" + info.getTableName() + "\"", TableInfo.ID + " = ?",
                new String[]{String.valueOf(mId)});
        mId = null;
        ActiveAndroid.notifyChange(info.getTableName());
    }
}
