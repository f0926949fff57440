package com.lorsatro.mall.imge.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsatro.mall.imge.Constants;

/**
 * Base of the app's own tables, all in the database file Constants.DB_NAME. Each getDB call opens
 * a fresh handle, which the caller closes after use; subclasses create their tables in their
 * constructors (CREATE TABLE IF NOT EXISTS).
 */
public abstract class DBBase {

    protected Context context;

    protected DBBase(Context context) {
        // The application context, so a table object kept by a service does not hold an activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Writable handle; creates the file on first use.
     */
    protected SQLiteDatabase getDB() {
        return getDB(false);
    }

    /**
     * With readOnly true the file is opened read-only, which needs it to exist already (the
     * subclass constructors create it).
     */
    protected SQLiteDatabase getDB(boolean readOnly) {
        if (readOnly) {
            String path = context.getDatabasePath(Constants.DB_NAME).getPath();
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        return context.openOrCreateDatabase(Constants.DB_NAME, Context.MODE_PRIVATE, null);
    }
}
