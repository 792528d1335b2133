package com.bralerix.klips.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Counts the app's usage sessions: one starts with the home screen and ends when it is
 * destroyed. The count and the last session's start and length are kept in preferences.
 */
public class SessionManager {
    private static SharedPreferences prefs;
    private static long startTime;

    public static void start(Context context) {
        prefs = context.getSharedPreferences("session_info", 0);
        startTime = System.currentTimeMillis();
        prefs.edit().putInt("session_count", prefs.getInt("session_count", 0) + 1)
                .putLong("last_session_start", startTime).apply();
    }

    public static void stop() {
        if (prefs == null) {
            return;
        }
        long length = System.currentTimeMillis() - startTime;
        prefs.edit().putLong("last_session_length", length).apply();
        Log.i("SessionManager", "session length ms:" + length);
        prefs = null;
    }
}
