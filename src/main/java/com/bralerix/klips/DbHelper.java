/*
 * Opens materials.db at schema version 1 and exposes one MaterialDao built with this helper.
 */
package com.bralerix.klips;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralerix.klips.material.MaterialDao;

/** The database of downloaded materials. */
public class DbHelper extends SQLiteOpenHelper {

    public final MaterialDao materialDao;

    public DbHelper(Context context) {
        super(context, "materials.db", null, 1);
        materialDao = new MaterialDao(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; rows are keyed by an autoincrement id
        // and must have a type.
        db.execSQL("CREATE TABLE " + MaterialDao.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type INTEGER NOT NULL, name TEXT, music_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
