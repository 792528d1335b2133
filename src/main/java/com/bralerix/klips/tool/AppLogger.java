/*
 * Thin wrappers over android.util.Log. A null tag falls back to Klips, and a null message logs as
 * the text null. It also has a helper that logs an event and sends it to Firebase Analytics, and
 * two array formatters for log lines.
 */
package com.bralerix.klips.tool;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class AppLogger {

    private static final String DEFAULT_TAG = "Klips";

    private static String tag(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void logInfo(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag(tag), String.valueOf(msg));
    }

    /** Logs the event and sends it through analytics. */
    public static void trackEvent(String tag, Context context, String name) {
        Log.i(tag(tag), name);
        // Sent with an empty bundle, so the event carries no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }

    /**
     * Gives for example [a, b]; a null array gives null.
     */
    public static String joinStrings(String[] values) {
        return Arrays.toString(values);
    }

    public static String joinInts(int[] values) {
        return Arrays.toString(values);
    }
}
