/*
 * A white, padded row holding a spinner and the music_loading text, built in code and themed with
 * fade_dialog_style. create is the only way to make one, and the caller shows and dismisses it.
 */
package com.bralerix.klips.tool;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.klips.R;

/**
 * A spinner with a loading text, shown while a music page loads its list.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Activity activity) {
        super(activity, R.style.fade_dialog_style);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(R.string.music_loading);
        text.setTextColor(Color.BLACK);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }
}
