/*
 * Returns one random UUID per installation: it is made and stored on the first call and read back
 * on every later one.
 */
package com.bralerix.klips.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this installation: made on the first call and kept in preferences.
 */
public class UuidProvider {

    /**
     * synchronized keeps two threads from each making a different id on the first call.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("uuid_info", 0);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
