/*
 * Writes a debug-log line of the label followed straight by the boot-clock ms, so "load" at 5000
 * ms logs "load5000".
 */
package com.bralerix.klips.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a label with the ms since boot, to time the steps of a screen.
 */
public class TimingLogger {

    public static void log(String label) {
        Log.d("TimingLogger", label + SystemClock.elapsedRealtime());
    }
}
