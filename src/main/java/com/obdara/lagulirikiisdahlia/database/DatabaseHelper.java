/*
 * SQLite table of downloaded songs, keyed by their server id. Callers must call open() before
 * insertSong or hasSong, because both use the database field that open() sets, and close when
 * done. SQLiteOpenHelper creates the schema once, on the first open.
 */
package com.obdara.lagulirikiisdahlia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdara.lagulirikiisdahlia.model.SongItem;

/**
 * The songs AudioDownloadService has downloaded, with the file each was saved to. Open it around
 * each use; close() comes from SQLiteOpenHelper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "isdahlia_songs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the song's server id, so each song maps to one row.
        db.execSQL("CREATE TABLE songs (id INTEGER PRIMARY KEY, title TEXT, url TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public void insertSong(SongItem song) {
        ContentValues values = new ContentValues();
        values.put("id", song.getId());
        values.put("title", song.getTitle());
        values.put("url", song.getUrl());
        values.put("path", song.getPath());
        // CONFLICT_REPLACE makes a repeat download of the same id overwrite the old row; for
        // example, a new path for song 7 replaces the earlier one.
        database.insertWithOnConflict("songs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean hasSong(Integer id) {
        // True when a row with this id exists, meaning the song was recorded as downloaded.
        return DatabaseUtils.queryNumEntries(database, "songs", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
