/*
 * A Dialog with a chosen theme whose setupWindow sizes a given dialog's window to the screen width
 * minus a margin on each side, with the height wrapping its content.
 */
package com.bralerix.klips.tool;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Closes on an outside touch when cancelable; the window spans the screen less marginDp a side. */
    public void setupWindow(Dialog dialog, boolean cancelable, int marginDp) {
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The margin is converted from dp with the density and truncated: 16dp at density 2.0 on a
        // 1080-pixel screen gives 1080 - 2*32 = 1016 pixels.
        int width = dm.widthPixels - 2 * (int) (marginDp * dm.density);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
