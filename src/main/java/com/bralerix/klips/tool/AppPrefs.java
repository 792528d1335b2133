/*
 * Reads and writes the app's flags in one private preferences file. Some keys are fixed, while
 * others gain an index, version code or version name. Every write uses apply, so the value is
 * visible in this process at once and reaches disk later. Changing pro activation also refreshes
 * AppConfig.proStatus; otherwise that field changes only when updateProStatus is called.
 */
package com.bralerix.klips.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.ads.AppConfig;

public class AppPrefs {

    /**
     * Package-visible so that other classes in this package open the same file.
     */
    static final String PREFS_NAME = "app_prefs";
    /** Written by setAppRunning, read by FacebookUtil.getStartFlag. */
    static final String KEY_APP_RUNNING = "app_running";

    /**
     * Opens the file by name on each call. The platform returns the same instance for the same
     * name, so nothing is cached here.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives def, and each public getter chooses its own default.
     */
    private static boolean get(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * apply writes asynchronously: readers in this process see the value at once, but a process
     * kill right after may lose it on disk.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isShareTaskDone(Context context) {
        return get(context, "task_share_done", false);
    }

    public static void setShareTaskDone(Context context, boolean done) {
        put(context, "task_share_done", done);
    }

    public static boolean isFollowTaskDone(Context context) {
        return get(context, "task_follow_done", false);
    }

    public static void setFollowTaskDone(Context context, boolean done) {
        put(context, "task_follow_done", done);
    }

    public static boolean isSkillTaskDone(Context context) {
        return get(context, "task_skill_done", false);
    }

    public static void setSkillTaskDone(Context context, boolean done) {
        put(context, "task_skill_done", done);
    }

    public static boolean isWatchAdTaskDone(Context context) {
        return get(context, "task_watch_ad_done", false);
    }

    public static void setWatchAdTaskDone(Context context, boolean done) {
        put(context, "task_watch_ad_done", done);
    }

    /**
     * One key per index, for example index 3 uses skill_learned_3. Unset indices read false.
     */
    public static boolean isSkillLearned(Context context, int index) {
        return get(context, "skill_learned_" + index, false);
    }

    public static void setSkillLearned(Context context, boolean learned, int index) {
        put(context, "skill_learned_" + index, learned);
    }

    public static boolean isProActivated(Context context) {
        return get(context, "pro_activated", false);
    }

    public static void setProActivated(Context context, boolean activated) {
        put(context, "pro_activated", activated);
        // Runs after the write, which apply has already made visible to isProActivated.
        updateProStatus(context);
    }

    /** AppConfig.proStatus is 1 in the pro version and once pro was activated. */
    public static void updateProStatus(Context context) {
        // Neither the pro version nor activated gives 0. Either one alone gives 1.
        AppConfig.proStatus = VideoEditorApplication.isProVersion() || isProActivated(context) ? 1 : 0;
    }

    /** "true" while MainActivity lives, else "false". */
    public static void setAppRunning(Context context, String running) {
        // Stored as a string, not a boolean, so readers must use getString. getBoolean on this key
        // would throw ClassCastException.
        prefs(context).edit().putString(KEY_APP_RUNNING, running).apply();
    }

    public static boolean isDraftMigrationNeeded(Context context) {
        // Defaults to true, so a fresh install reports that migration is needed until this is set
        // false.
        return get(context, "draft_migration_needed", true);
    }

    public static void setDraftMigrationNeeded(Context context, boolean needed) {
        put(context, "draft_migration_needed", needed);
    }

    /**
     * Keyed by version code, so each new code reads true until set. For example, an unset
     * show_changelog_42 reads true.
     */
    public static boolean shouldShowChangelog(Context context, int versionCode) {
        return get(context, "show_changelog_" + versionCode, true);
    }

    public static void setShouldShowChangelog(Context context, int versionCode, boolean show) {
        put(context, "show_changelog_" + versionCode, show);
    }

    /**
     * Keyed by version name, so after an update the flag reads false until it is set for the new
     * name.
     */
    public static boolean isPresetMusicReady(Context context, String versionName) {
        return get(context, "preset_music_ready_" + versionName, false);
    }

    public static void setPresetMusicReady(Context context, boolean ready, String versionName) {
        put(context, "preset_music_ready_" + versionName, ready);
    }
}
