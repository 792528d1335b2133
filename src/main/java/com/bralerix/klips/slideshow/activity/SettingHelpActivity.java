/*
 * Subclasses set titleRes and contentRes in their constructors. Field initializers run before a
 * constructor body, so those values replace the defaults before onCreate reads them. onCreate
 * builds a themed toolbar with that title and a back arrow, and fills the text view unless
 * contentRes is 0.
 */
package com.bralerix.klips.slideshow.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.bralerix.klips.R;

/** A plain page: a toolbar with title and back, and a text; the other plain pages extend it. */
public class SettingHelpActivity extends BaseActivity {

    protected int titleRes = R.string.setting_help_title;
    /** 0: the page has no text. */
    protected int contentRes = R.string.setting_help_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(titleRes));
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setDisplayHomeAsUpEnabled, so this drawable replaces the default up icon.
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        if (contentRes != 0) {
            ((TextView) findViewById(R.id.tv_page_content)).setText(contentRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the page with finish, uncovering the screen below.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
