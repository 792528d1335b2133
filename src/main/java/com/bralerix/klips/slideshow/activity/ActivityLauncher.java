/*
 * Starts an activity by class from any context. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK, without which the platform refuses the start.
 */
package com.bralerix.klips.slideshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
