/*
 * Shows toasts through the application instance, so callers need no activity. Every overload ends
 * in the string version, and resource ids are resolved to text first.
 */
package com.bralerix.klips.tool;

import android.widget.Toast;

import com.bralerix.klips.VideoEditorApplication;

/** Gravity -1 keeps the default place; duration 0 is short, any other long. */
public class ToastUtil {

    public static void showToast(String text) {
        showToast(text, -1, 0);
    }

    public static void showToast(int resId) {
        showToast(resId, -1, 0);
    }

    public static void showToast(int resId, int duration) {
        showToast(resId, -1, duration);
    }

    public static void showToast(int resId, int gravity, int duration) {
        showToast(VideoEditorApplication.getInstance().getString(resId), gravity, duration);
    }

    public static void showToast(String text, int gravity, int duration) {
        // Toast.makeText needs a thread with a Looper, so this belongs on the main thread.
        Toast toast = Toast.makeText(VideoEditorApplication.getInstance(), text,
                duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
