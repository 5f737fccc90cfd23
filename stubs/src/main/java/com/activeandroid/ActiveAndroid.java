// Stand-in for ActiveAndroid's entry point: the app's SQLite database (opened on first use) and table-change observers.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActiveAndroid {

    private static SQLiteDatabase database;
    private static final Map<String, List<Runnable>> observers = new HashMap<>();
    private static Context context;

    // A new app (each Robolectric test makes one) gets its own database and observers.
    private static void forCurrentApp() {
        if (context != AppContextHolder.getContext()) {
            context = AppContextHolder.getContext();
            database = null;
            observers.clear();
        }
    }

    /**
     * This stub opens active_android.db from the app context on first use, with no initialize()
     * call, whereas ActiveAndroid returns the database set up by ActiveAndroid.initialize().
     */
    public static synchronized SQLiteDatabase getDatabase() {
        forCurrentApp();
        if (database == null || !database.isOpen()) {
            database = AppContextHolder.getContext().openOrCreateDatabase("active_android.db", Context.MODE_PRIVATE, null);
            TableInfo.forgetCreatedTables();
        }
        return database;
    }

    public static synchronized void registerObserver(Class<? extends Model> type, Runnable observer) {
        forCurrentApp();
        String table = TableInfo.of(type).getTableName();
        if (!observers.containsKey(table)) {
            observers.put(table, new ArrayList<Runnable>());
        }
        observers.get(table).add(observer);
    }

    public static synchronized void unregisterObserver(Class<? extends Model> type, Runnable observer) {
        List<Runnable> list = observers.get(TableInfo.of(type).getTableName());
        if (list != null) {
            list.remove(observer);
        }
    }

    static void notifyChange(String table) {
        List<Runnable> copy;
        synchronized (ActiveAndroid.class) {
            copy = observers.containsKey(table) ? new ArrayList<>(observers.get(table)) : new ArrayList<Runnable>();
        }
        for (Runnable observer : copy) {
            observer.run();
        }
    }
}
