/*
 * Stores the chosen language as an index in AppPrefs and applies its locale to the resources, so
 * strings looked up afterwards come in that language.
 */
package com.bralerix.klips.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Language choice: 0 follows the system (the default locale), 1 is English. */
public class LanguageUtil {

    public static boolean isSupported() {
        return true;
    }

    public static int getLanguage(Context context) {
        return AppPrefs.prefs(context).getInt("app_language", 0);
    }

    /**
     * apply changes the in-memory value at once, so applyLanguage already reads the new index.
     */
    public static void setLanguage(Context context, int index) {
        AppPrefs.prefs(context).edit().putInt("app_language", index).apply();
        applyLanguage(context);
    }

    public static Locale getLocale(Context context) {
        // Any index other than 1, unknown ones included, falls back to the default locale.
        return getLanguage(context) == 1 ? Locale.ENGLISH : Locale.getDefault();
    }

    /** Puts the chosen locale into the resources of the context and of the application. */
    public static void applyLanguage(Context context) {
        Locale locale = getLocale(context);
        // The activity and application contexts can hold separate Resources, so both are updated;
        // views already shown keep their text until they are reloaded.
        for (Resources res : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
