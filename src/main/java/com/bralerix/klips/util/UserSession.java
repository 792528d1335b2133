/*
 * Reads and clears the login state in the app preferences; logout removes the key, so
 * getLoginState falls back to 0 afterwards.
 */
package com.bralerix.klips.util;

import com.bralerix.klips.VideoEditorApplication;

/**
 * The user's login state, kept in the app preferences under "login_state". 0 is logged out.
 */
public class UserSession {

    static final String KEY_LOGIN_STATE = "login_state";

    public static int getLoginState() {
        return VideoEditorApplication.getAppPreferences().getInt(KEY_LOGIN_STATE, 0);
    }

    public static void logout() {
        // commit writes synchronously, so the removal is on disk when logout returns.
        VideoEditorApplication.getAppPreferences().edit().remove(KEY_LOGIN_STATE).commit();
    }
}
