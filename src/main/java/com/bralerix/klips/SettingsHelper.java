/*
 * Reads and writes app settings in the private settings_helper preferences; writes use apply, so
 * they reach disk in the background.
 */
package com.bralerix.klips;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings_helper", Context.MODE_PRIVATE);
    }

    public static String getFfmpegMd5(Context context) {
        return prefs(context).getString("ffmpeg_md5", "");
    }

    public static void setFfmpegMd5(Context context, String md5) {
        prefs(context).edit().putString("ffmpeg_md5", md5).apply();
    }

    public static boolean shouldRecreateShortcut(Context context) {
        // True until setRecreateShortcut stores a value.
        return prefs(context).getBoolean("recreate_shortcut", true);
    }

    public static void setRecreateShortcut(Context context, Boolean recreate) {
        prefs(context).edit().putBoolean("recreate_shortcut", recreate).apply();
    }

    /** The time of the first call, kept from then on. */
    public static long getFirstLaunchTime(Context context) {
        long time = prefs(context).getLong("first_launch_time", 0);
        // Zero means nothing has been stored yet.
        if (time == 0) {
            time = System.currentTimeMillis();
            // The value is returned at once; apply stores it later, and later calls read it back
            // from the in-memory preferences.
            prefs(context).edit().putLong("first_launch_time", time).apply();
        }
        return time;
    }
}
