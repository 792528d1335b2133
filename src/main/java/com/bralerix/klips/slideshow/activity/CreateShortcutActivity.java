/*
 * Answers a launcher's create-shortcut request. When started with ACTION_CREATE_SHORTCUT it
 * returns RESULT_OK with an intent giving the shortcut's name, icon and target; any other action
 * gets RESULT_CANCELED. In both cases it closes itself through
 * VideoEditorApplication.closeActivity. The work runs straight from onCreate without
 * setContentView, so the activity shows no content of its own.
 */
package com.bralerix.klips.slideshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.tool.AppLogger;

/**
 * 快捷方式activity
 *
 */
public class CreateShortcutActivity extends BaseActivity {
    private Context context = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleShortcutRequest();

    }

    /**
     * Process the request for a shortcut. This is done by creating the
     * Intent to be used for the shortcut and the set it to be returned
     * to the home activity.
     */
    public void handleShortcutRequest() {
        Intent shortcutIntent;
        String action = getIntent().getAction();
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
            Intent shortcut = new Intent();
            // The duplicate extra set to false asks the launcher not to add a second copy of an
            // existing shortcut.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            if (VideoEditorApplication.useCustomShortcutIcon()) {
            }
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
            // The shortcut targets SplashActivity with MAIN and LAUNCHER, so it starts the app the
            // same way the launcher icon does.
            shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

            // The result is set before the activity closes, so the requesting launcher receives
            // it.
            setResult(RESULT_OK, shortcut);
            AppLogger.logInfo("devlog", "CREATE_SHORTCUT_ACTIVITY_ADD");
        } else {
            setResult(RESULT_CANCELED);
            AppLogger.logInfo("devlog", "CREATE_SHORTCUT_ACTIVITY_CANCEL");
        }

        VideoEditorApplication.closeActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Back also closes through the same helper, so the activity never stays open.
        VideoEditorApplication.closeActivity(this);
    }
}
