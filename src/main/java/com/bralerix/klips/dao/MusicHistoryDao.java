/*
 * Stores the music the picker played in its own music_history.db, one row per path. addHistory
 * upserts a row stamped with the current time. queryHistory reads a page of rows, newest first,
 * back into MusicData objects.
 */
package com.bralerix.klips.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralerix.klips.model.MusicData;

import java.util.ArrayList;

/**
 * Music played in the picker, one row per path; playing a path again makes it the newest.
 */
public class MusicHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "music_history";

    public MusicHistoryDao(Context context) {
        super(context, "music_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, which gives the one-row-per-path rule that the conflict
        // handling of the insert relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, name TEXT, artist TEXT, time TEXT,"
                + " duration INTEGER, music_name TEXT, music_user TEXT, song_id INTEGER, album_id INTEGER,"
                + " last_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addHistory(MusicData music) {
        ContentValues values = new ContentValues();
        values.put("path", music.path);
        values.put("name", music.name);
        values.put("artist", music.artist);
        values.put("time", music.time);
        values.put("duration", music.duration);
        values.put("music_name", music.musicName);
        values.put("music_user", music.musicUser);
        values.put("song_id", music.songId);
        values.put("album_id", music.albumId);
        // Milliseconds since the epoch; this stamp is what puts the track at the top of the
        // history.
        values.put("last_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any row with this path before inserting, so every column takes
        // the new values, not only last_time.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Newest first; a replaced row gets a new rowid, which orders plays within one millisecond. */
    public ArrayList<MusicData> queryHistory(int offset, int count) {
        ArrayList<MusicData> list = new ArrayList<>();
        // offset and count page through the sorted rows, so offset 20 with count 20 returns the
        // 21st to 40th newest.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE
                + " ORDER BY last_time DESC, rowid DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(count), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                MusicData item = new MusicData();
                item.path = cursor.getString(cursor.getColumnIndex("path"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.artist = cursor.getString(cursor.getColumnIndex("artist"));
                item.time = cursor.getString(cursor.getColumnIndex("time"));
                item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                // albumArtist and express are not stored: albumArtist repeats the artist and
                // express is always empty.
                item.albumArtist = item.artist;
                item.express = "";
                item.musicName = cursor.getString(cursor.getColumnIndex("music_name"));
                item.musicUser = cursor.getString(cursor.getColumnIndex("music_user"));
                item.songId = cursor.getLong(cursor.getColumnIndex("song_id"));
                item.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                item.last_time = cursor.getLong(cursor.getColumnIndex("last_time"));
                list.add(item);
            }
        } finally {
            // Closed in finally so a failing read does not leave the cursor open.
            cursor.close();
        }
        return list;
    }
}
