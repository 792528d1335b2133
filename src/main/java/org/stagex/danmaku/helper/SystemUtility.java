/*
 * Truncates to whole seconds: 125,999 ms gives "02:05" and 3,600,000 ms gives "60:00".
 */
package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {

    /** Milliseconds as "mm:ss" (minutes are not capped at 59). */
    public static String getTimeMinSecFormt(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
