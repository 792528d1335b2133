/*
 * Plain page that shows the terms and privacy title and text through SettingHelpActivity.
 */
package com.bralerix.klips.slideshow.activity;

import com.bralerix.klips.R;

public class SettingTermsPrivacyActivity extends SettingHelpActivity {

    public SettingTermsPrivacyActivity() {
        titleRes = R.string.setting_terms_privacy_title;
        contentRes = R.string.setting_terms_privacy_content;
    }
}
