/*
 * Plain page titled editor_choose_title with no body text, because contentRes 0 skips setting it.
 */
package com.bralerix.klips.slideshow.activity;

import com.bralerix.klips.R;

public class EditorChooseActivityTab extends SettingHelpActivity {

    public EditorChooseActivityTab() {
        titleRes = R.string.editor_choose_title;
        contentRes = 0;
    }
}
