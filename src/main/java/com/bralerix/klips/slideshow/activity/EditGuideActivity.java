/*
 * Plain page that shows the edit-guide title and text through SettingHelpActivity.
 */
package com.bralerix.klips.slideshow.activity;

import com.bralerix.klips.R;

public class EditGuideActivity extends SettingHelpActivity {

    public EditGuideActivity() {
        titleRes = R.string.setting_edit_guide_title;
        contentRes = R.string.setting_edit_guide_content;
    }
}
