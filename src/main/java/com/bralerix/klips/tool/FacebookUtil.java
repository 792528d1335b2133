/*
 * Reads and writes the settings screen's values in the private "setting_prefs" file, each under
 * its own key with a fixed default or one the caller passes. The int getters and setters share
 * getInt and putInt, which open the file on every call, so the class keeps no state of its own.
 * Writes go through apply, which updates the in-memory values at once and saves to disk in the
 * background, so a get right after a set sees the new value. The running flag alone is read from a
 * different store.
 */
package com.bralerix.klips.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The values of the setting rows. */
public class FacebookUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** What AppPrefs.setAppRunning wrote: "true" while the app runs, else "false". */
    public static String getStartFlag(Context context) {
        // Reads from AppPrefs rather than setting_prefs, and gives "false" when nothing was
        // written yet.
        return AppPrefs.prefs(context).getString(AppPrefs.KEY_APP_RUNNING, "false");
    }

    /**
     * Unlike the square and watermark modes, which fall back to 0, these getters take their
     * fallback from the caller.
     */
    public static int getExportQuality(Context context, int def) {
        return getInt(context, "export_quality", def);
    }

    public static void setExportQuality(Context context, int quality) {
        putInt(context, "export_quality", quality);
    }

    public static int getSavePathIndex(Context context, int def) {
        return getInt(context, "save_path_index", def);
    }

    public static void setSavePathIndex(Context context, int index) {
        putInt(context, "save_path_index", index);
    }

    /**
     * With nothing stored, push is on and hardware acceleration is off.
     */
    public static boolean isPushOn(Context context) {
        return prefs(context).getBoolean("push_on", true);
    }

    public static void setPushOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("push_on", on).apply();
    }

    public static boolean isHardwareAccelerationOn(Context context) {
        return prefs(context).getBoolean("hardware_acceleration", false);
    }

    public static void setHardwareAccelerationOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("hardware_acceleration", on).apply();
    }

    public static int getSquareMode(Context context) {
        return getInt(context, "square_mode", 0);
    }

    public static void setSquareMode(Context context, int mode) {
        putInt(context, "square_mode", mode);
    }

    public static int getWatermarkMode(Context context) {
        return getInt(context, "watermark_mode", 0);
    }

    public static void setWatermarkMode(Context context, int mode) {
        putInt(context, "watermark_mode", mode);
    }

    public static int getVideoBackground(Context context, int def) {
        return getInt(context, "video_background", def);
    }

    public static void setVideoBackground(Context context, int background) {
        putInt(context, "video_background", background);
    }

    public static int getExportMode(Context context, int def) {
        return getInt(context, "export_mode", def);
    }

    public static void setExportMode(Context context, int mode) {
        putInt(context, "export_mode", mode);
    }

    /** 0 hides the file-scan row, 1 scans, 2 does not. */
    public static int getFileScanMode(Context context) {
        // With nothing stored the mode is 1, so scanning is on.
        return getInt(context, "file_scan_mode", 1);
    }

    public static void setFileScanMode(Context context, int mode) {
        putInt(context, "file_scan_mode", mode);
    }

    /**
     * Both values go into one edit, so they are stored in the same write.
     */
    public static void saveStorageState(Context context, boolean sdError, String state) {
        prefs(context).edit().putBoolean("storage_error", sdError).putString("storage_state", state).apply();
    }

    public static String getQqGroupNumber() {
        return "100000000";
    }

    public static String getQqGroupKey() {
        return "klipsgroup";
    }

    public static String getWechatId() {
        return "klips_app";
    }
}
