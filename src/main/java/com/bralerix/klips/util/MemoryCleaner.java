/*
 * Frees memory by asking the system to end the background processes of every other package it
 * reports as running; the app's own package is always skipped. The one shared instance keeps no
 * state, so init can be called again at any time.
 */
package com.bralerix.klips.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Frees memory for the editor by asking the system to end other apps' background processes.
 */
public class MemoryCleaner {
    private static final MemoryCleaner instance = new MemoryCleaner();

    public static MemoryCleaner getInstance() {
        return instance;
    }

    public void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list ends the call with nothing done.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Importance values grow as a process matters less, so this keeps background and less
            // important processes and leaves foreground, visible and service ones alone.
            if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && info.pkgList != null) {
                for (String pkg : info.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
    }
}
