/*
 * Keeps one ad-blocked flag in a private preferences file, which is opened again on every read and
 * write.
 */
package com.bralerix.klips;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad settings kept in SharedPreferences.
 */
public class AdPreferences {

    private static final String PREFS = "ad_preferences";
    private static final String KEY_FACEBOOK_AD_BLOCKED = "facebook_ad_blocked";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFacebookAdBlocked(Context context) {
        // Reads false until the setter has stored a value.
        return prefs(context).getBoolean(KEY_FACEBOOK_AD_BLOCKED, false);
    }

    public static void setFacebookAdBlocked(Context context, boolean blocked) {
        // commit writes synchronously, unlike apply, so the flag is on disk by the time this
        // returns.
        prefs(context).edit().putBoolean(KEY_FACEBOOK_AD_BLOCKED, blocked).commit();
    }
}
