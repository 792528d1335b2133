/*
 * Plain page titled my_videos_new with no body text.
 */
package com.bralerix.klips.slideshow.activity;

import com.bralerix.klips.R;

public class MyStudioActivity extends SettingHelpActivity {

    public MyStudioActivity() {
        titleRes = R.string.my_videos_new;
        contentRes = 0;
    }
}
