/*
 * Puts the saved language choice into the resources at start-up by handing the context to
 * LanguageUtil.applyLanguage.
 */
package com.bralerix.klips.tool;

import android.content.Context;

/**
 * Start-up work of the home screen: puts the language chosen in the settings into effect.
 */
public class AppStartupHelper {

    public static void init(Context context) {
        LanguageUtil.applyLanguage(context);
    }
}
