/*
 * Starts MainActivity and finishes inside onCreate. It never shows a layout, and back from the
 * home screen does not return to it.
 */
package com.bralerix.klips.slideshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher entry: opens the home screen and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
