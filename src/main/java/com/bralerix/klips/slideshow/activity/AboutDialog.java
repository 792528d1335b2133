/*
 * Inflates dialog_about and fills the version line by formatting DeviceInfo's version name into
 * the about_version string. A click on the ll_about view dismisses the dialog; the style is passed
 * straight to Dialog.
 */
package com.bralerix.klips.slideshow.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.util.DeviceInfo;

/**
 * Shows the app name and version; a tap anywhere closes it.
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getContext().getString(R.string.about_version, DeviceInfo.getAppVersionName(getContext())));
        // The listener sits on ll_about, so a tap closes the dialog only where that view reaches.
        findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
