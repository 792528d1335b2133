/*
 * Builds the memory and display part of a device report from the ActivityManager memory info and
 * the resource display metrics.
 */
package com.bralerix.common;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class SystemInfo {

    /**
     * Memory and display lines for the device report, each starting with a line break.
     */
    public static String getDeviceReport(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Shifting right by 20 turns bytes into whole megabytes and drops the remainder, so
        // 3,221,225,472 bytes gives 3072MB.
        return "\ntotalMem:" + (mi.totalMem >> 20) + "MB\navailMem:" + (mi.availMem >> 20) + "MB"
                + "\ndensity:" + dm.density + "(" + dm.densityDpi + "dpi)";
    }
}
