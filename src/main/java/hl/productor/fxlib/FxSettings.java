/*
 * Process-wide mutable flags: any code can read or set them, nothing here synchronizes access, and
 * a change shows on the next read.
 */
package hl.productor.fxlib;

import android.content.Context;
import android.os.Build;

/**
 * Live export and rendering flags read by the editor and changed from the settings screen.
 */
public class FxSettings {

    public static boolean exportModeForced = false;
    public static boolean support1080p = true;
    public static boolean hardwareConfigFixed = false;
    public static boolean hardwareEncode = false;
    public static boolean hardwareDecode = false;
    /** Background of the video frame: 1 white, 2 black, 3 gaussian blur. */
    public static int backgroundColorType = 3;
    public static boolean gaussianBackground = true;

    /**
     * Choosing background or foreground export needs the hardware encoder's surface input
     * (API 18).
     */
    public static boolean isExportModeSupported(Context context) {
        // The context is not used; API 18 is Android 4.3.
        return Build.VERSION.SDK_INT >= 18;
    }
}
