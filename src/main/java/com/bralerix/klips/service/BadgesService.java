/*
 * Does no work. Each start returns START_NOT_STICKY, so the system does not recreate the service
 * after killing its process, and onBind returns null, so binding requests get no interface.
 */
package com.bralerix.klips.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started from the home screen on some launchers; it keeps the app's process alive for the
 * launcher's icon badge and is never bound.
 */
public class BadgesService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
