/*
 * Single-table key/value store on SQLite, where each key holds one text value. open() must run
 * before isEmpty, getContent or saveContent, because they all use the database field it sets.
 * MainActivity opens the store, seeds DataBaseSettingApp when isEmpty is true, and closes it.
 * saveContent replaces any existing value, so a key never has more than one row.
 */
package com.obdara.lagulirikikkenurjanah.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value store of the app: its settings and the cached song list. Open it around each use;
 * close() comes from SQLiteOpenHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "kkenurjanah_content.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key column is the primary key, which lets saveContent's REPLACE overwrite a key in
        // place.
        db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public boolean isEmpty(String key) {
        // A key stored with a null value also counts as empty, since getContent returns null for
        // it as well.
        return getContent(key) == null;
    }

    /** Null when nothing is stored under the key. */
    public String getContent(String key) {
        // The key is bound as a parameter rather than placed in the SQL text, so any characters
        // can appear in it.
        Cursor cursor = database.rawQuery("SELECT value FROM settings WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor whether or not a row was found.
            cursor.close();
        }
    }

    public void saveContent(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // Replaces on conflict: saveContent("a","1") followed by saveContent("a","2") leaves only
        // "2" stored under "a".
        database.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
