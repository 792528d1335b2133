/*
 * A single process-wide stopwatch: start records wall-clock ms and elapsed measures from it;
 * before any start, elapsed returns the ms since the epoch.
 */
package com.bralerix.klips.util;

public class TimeCheckUtil {
    private static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    /** Milliseconds since the last start(). */
    public static long elapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
