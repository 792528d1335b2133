/*
 * Opens the database through the given helper and turns each matching row into a MediaRecord.
 */
package com.bralerix.klips.material;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Reads the material table: one row per downloaded material, with its type. */
public class MaterialDao {

    public static final String TABLE = "material";

    private final SQLiteOpenHelper helper;

    public MaterialDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Rows of the given type come back in _id order. No match gives an empty list, never null.
     * Columns are read by position, so each getter's index must follow the order of the projection
     * array.
     */
    public List<MediaRecord> queryByType(int type) {
        List<MediaRecord> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "type", "name", "music_path"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                MediaRecord record = new MediaRecord();
                record.setId(cursor.getInt(0));
                record.setType(cursor.getInt(1));
                record.setName(cursor.getString(2));
                record.setMusicPath(cursor.getString(3));
                list.add(record);
            }
        } finally {
            // Closed in finally so that a read error does not leave the cursor open.
            cursor.close();
        }
        return list;
    }
}
