/*
 * Process-wide application object: on create it fills static fields that the rest of the app reads
 * directly (context, package name, language, storage volumes, screen size, market links), then
 * copies the preset music out of the assets. Flavour checks come from the package name suffix. The
 * preset music list is parsed once from a JSON asset into a cached map; reloadMaterials drops the
 * cache and getMusicInfoMap rebuilds it. The database helper and draft manager are created on
 * first request and kept for the life of the object.
 */
package com.bralerix.klips;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.FacebookUtil;
import com.bralerix.klips.tool.LanguageUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.FileUtil;
import com.xvideostudio.videoeditor.activity.Tools;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoEditorApplication extends Application {

    /** Preset music list shipped in the assets. */
    public static final String MUSIC_INFO_FILE = "music/music_info.json";

    /**
     * Set in onCreate; the static helpers that use it assume onCreate has already run.
     */
    private static VideoEditorApplication instance;
    public static Context appContext;
    public static String appPackageName;
    public static String language;
    /**
     * Replaced by an empty map in onCreate.
     */
    public static Map<String, Context> activityMap = new HashMap<>();
    /**
     * True when a second external storage volume is mounted at start; it is not checked again
     * later.
     */
    public static boolean hasTwoSdCards;
    public static boolean environmentReady;
    public static boolean editorReady;
    public static int[] screenSize;
    public static int deviceWidth;
    public static int deviceHeight;
    public static ActivityResumeListener activityResumeListener;
    public static String appMarketUrl;
    public static String marketPackageName;
    public static String normalVersionUrl;
    /** Refresh marks per material kind: music, theme, fx, sticker, font. */
    public static boolean[] updateFlags = new boolean[5];

    /**
     * Cache behind getMusicInfoMap; null means the asset must be parsed again.
     */
    private static Map<String, Map<String, String>> musicInfoMap;
    private DbHelper dbHelper;
    private DraftManager draftManager;

    /**
     * Callback hook for activity resume events; the field that holds it is cleared in onCreate.
     */
    public interface ActivityResumeListener {
        void onResumed(Activity activity, boolean resumed);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because preparePresetMusic reaches getMusicInfoMap, which reads the asset
        // through this instance.
        instance = this;
        appContext = getApplicationContext();
        appPackageName = getPackageName();
        language = Locale.getDefault().getLanguage();
        activityMap = new HashMap<>();
        File[] dirs = getExternalFilesDirs(null);
        // getExternalFilesDirs puts null in the slot of a volume that is not mounted, so a second
        // card counts only when slot 1 exists and is non-null.
        hasTwoSdCards = dirs.length > 1 && dirs[1] != null;
        environmentReady = false;
        editorReady = false;
        activityResumeListener = null;
        musicInfoMap = null;
        updateFlags = new boolean[5];
        // The web link uses the package as installed, while the market link below uses the package
        // with its flavour suffix removed.
        appMarketUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        marketPackageName = appPackageName;
        // appPackageName must be set before this line, since getNormalPackageName reads it.
        normalVersionUrl = "market://details?id=" + getNormalPackageName();
        LanguageUtil.applyLanguage(this);
        AppPrefs.updateProStatus(this);
        initialize();
        preparePresetMusic();
    }

    /** Copies the shown presets from the assets into the preload folder when they are not ready for this version. */
    private void preparePresetMusic() {
        String version = DeviceInfo.getAppVersionName(this);
        // The ready mark is kept per app version name, so after an update the presets are copied
        // again.
        if (AppPrefs.isPresetMusicReady(this, version)) {
            return;
        }
        try {
            new File(NativeLibPaths.getMusicDir()).mkdirs();
            for (Map<String, String> info : getMusicInfoMap().values()) {
                // Only presets whose isShow is "1" are copied; any other value, or no flag at all,
                // leaves the file in the assets.
                if ("1".equals(info.get("isShow"))) {
                    String fileName = info.get("fileName");
                    FileUtil.copyStream(getAssets().open("music/" + fileName), NativeLibPaths.getMusicDir() + fileName);
                }
            }
            // Marked ready only after every copy succeeded; one IOException skips this line, so
            // the whole set is tried again on the next start.
            AppPrefs.setPresetMusicReady(this, true, version);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    /** Measures the display into screenSize, deviceWidth and deviceHeight. */
    public void initialize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        // screenSize holds the same two numbers, width first and then height.
        screenSize = new int[]{deviceWidth, deviceHeight};
    }

    // Flavours are told apart by the package name suffix.
    public static boolean isProVersion() {
        // A package ending in .pro counts as pro; the checks below work the same way for .beta and
        // .cn.
        return appPackageName.endsWith(".pro");
    }

    public static boolean isBetaVersion() {
        return appPackageName.endsWith(".beta");
    }

    public static boolean isChinaVersion() {
        return appPackageName.endsWith(".cn");
    }

    /**
     * Only the plain and .cn builds can buy pro.
     */
    public static boolean canPurchasePro() {
        return !isProVersion() && !isBetaVersion();
    }

    private static String getNormalPackageName() {
        // Strips one trailing .pro, .beta or .cn, so com.bralerix.klips.pro gives
        // com.bralerix.klips; a name without these suffixes comes back unchanged.
        return appPackageName.replaceAll("\\.(pro|beta|cn)$", "");
    }

    /** Opens the market page of the pro version with the given referrer. */
    public static void openMarketWithReferrer(Context context, String referrer) {
        // The target is the base package plus .pro, so from any flavour the link leads to the pro
        // listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + getNormalPackageName() + ".pro&referrer=" + referrer));
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isGooglePlayAvailable() {
        try {
            // The lookup succeeds only when the store app com.android.vending is installed; if it
            // is absent, the lookup throws and the method gives false.
            instance.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, matched by full class name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    public static void closeActivity(Activity activity) {
        activity.finish();
    }

    /** Logs are uploaded only while a network is connected. */
    public static boolean canUploadLogs(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** The screen width in pixels; the shorter side when portrait is true. */
    public static int getScreenWidth(Context context, boolean portrait) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // With 1080 by 1920 pixels, portrait gives 1080 and landscape gives 1920, whatever the
        // current orientation.
        return portrait ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isHighPerformanceDevice() {
        // Four or more cores count as high performance.
        return DeviceInfo.getCoreCount() >= 4;
    }

    /** Every flavour uses the launcher icon for its shortcut. */
    public static boolean useCustomShortcutIcon() {
        return false;
    }

    public static SharedPreferences getAppPreferences() {
        return instance.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isSecondStorageSelected() {
        // The stored choice counts only while a second volume was found at start, so with a
        // removed card storage falls back to the first volume.
        return hasTwoSdCards && getAppPreferences().getBoolean("second_storage_selected", false);
    }

    public static void setSecondStorageSelected(boolean selected) {
        getAppPreferences().edit().putBoolean("second_storage_selected", selected).apply();
    }

    /** Save path 1 is the second card; the others the first. */
    public void resetStorage() {
        // Selects the second volume only when both volumes exist and the stored save path index is
        // 1; every other case clears the choice.
        setSecondStorageSelected(hasTwoSdCards && FacebookUtil.getSavePathIndex(this, 0) == 1);
    }

    /** Drops the cached lists of the kinds given (music, theme, fx, sticker, font). */
    public void reloadMaterials(boolean music, boolean theme, boolean fx, boolean sticker, boolean font) {
        // Dropping the cache makes the next getMusicInfoMap call parse the asset again.
        if (music) {
            musicInfoMap = null;
        }
    }

    /** Marks the kinds given (music, theme, fx, sticker, font) for a refresh. */
    public void setUpdateFlags(boolean music, boolean theme, boolean fx, boolean sticker, boolean font) {
        // A fresh array replaces the old one, so code still holding the previous array does not
        // see the change.
        updateFlags = new boolean[]{music, theme, fx, sticker, font};
    }

    /** Preset music by id, each with isShow, fileName, artist, songId, duration and musicName. */
    public static synchronized Map<String, Map<String, String>> getMusicInfoMap() {
        // Synchronized so two threads cannot parse the asset at the same time or see a half-built
        // map.
        if (musicInfoMap == null) {
            // LinkedHashMap keeps the ids in the order the JSON parser gives them.
            Map<String, Map<String, String>> map = new LinkedHashMap<>();
            try {
                JSONObject json = new JSONObject(Tools.readFile(instance, MUSIC_INFO_FILE));
                for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject item = json.getJSONObject(id);
                    Map<String, String> info = new HashMap<>();
                    for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getString turns numbers and booleans into text, so every value comes out
                        // as a String.
                        info.put(key, item.getString(key));
                    }
                    map.put(id, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            musicInfoMap = map;
        }
        return musicInfoMap;
    }

    public synchronized DbHelper getDbHelper() {
        // Created on first use and then kept; synchronized so concurrent callers get the same
        // helper.
        if (dbHelper == null) {
            dbHelper = new DbHelper(this);
        }
        return dbHelper;
    }

    public synchronized DraftManager getDraftManager() {
        if (draftManager == null) {
            draftManager = new DraftManager();
        }
        return draftManager;
    }
}
