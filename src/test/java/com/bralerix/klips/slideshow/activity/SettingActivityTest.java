/*
 * Robolectric tests for the settings screen: each option row opens a radio dialog that preselects
 * the stored value and stores the pick at once, switches store their state, and other rows start
 * share, market, web or help screens. Tests set static flags, preferences, locale or screen size
 * before start(), click rows, then read stored values, started intents, the latest dialog or the
 * latest toast. Because that static state outlives a test, restore() resets the fields the tests
 * change, and the debug test clears its flag in a finally block.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralerix.klips.AdPreferences;
import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.FacebookUtil;
import com.bralerix.klips.tool.LanguageUtil;
import com.bralerix.klips.tool.ListDialog;
import com.bralerix.klips.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.AppInfo;
import org.xvideo.videoeditor.database.ConfigServer;

import java.util.Locale;

import hl.productor.fxlib.FxSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application context whose preferences, broadcasts and package manager the activity
     * shares.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    /**
     * Default locale captured when the test instance is made, so restore() can undo the language
     * tests.
     */
    private final Locale locale = Locale.getDefault();
    private SettingActivity a;

    @After
    public void restore() {
        Locale.setDefault(locale);
        VideoEditorApplication.screenSize = null;
        VideoEditorApplication.deviceWidth = VideoEditorApplication.deviceHeight = 0;
        FxSettings.hardwareEncode = FxSettings.hardwareDecode = false;
        FxSettings.backgroundColorType = 3;
        FxSettings.gaussianBackground = true;
        ConfigServer.isConnRelUrl = false;
    }

    private SettingActivity start() {
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return a;
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks a row and returns the latest dialog, which callers take to be the one that click
     * opened.
     */
    private Dialog open(int rowId) {
        view(rowId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static RadioButton rb(Dialog d, int id) {
        return (RadioButton) d.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean languageBroadcastSent() {
        // Scans every broadcast sent through the application for the language-change action.
        for (Intent i : shadowOf(ctx).getBroadcastIntents()) {
            if ("SETTING_LANGUAGE_BROADER".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void optionRowsPreselectStoredValueAndStorePickAtOnce() {
        // Stored quality 1 preselects rb_1 and labels the row "Fast"; picking rb_2 stores 2,
        // relabels it "HD" at once and closes the dialog.
        FacebookUtil.setExportQuality(ctx, 1);
        FacebookUtil.setVideoBackground(ctx, 1);
        // With two SD cards the path dialog offers a second storage; picking rb_1 stores index 1
        // and selects it.
        VideoEditorApplication.hasTwoSdCards = true;
        start();
        assertEquals("Fast", text(R.id.tv_setting_quality_subtitle));

        Dialog d = open(R.id.ln_setting_editor);
        assertTrue(rb(d, R.id.rb_1).isChecked());
        rb(d, R.id.rb_2).performClick();
        assertEquals(2, FacebookUtil.getExportQuality(ctx, 0));
        assertEquals("HD", text(R.id.tv_setting_quality_subtitle));
        assertFalse(d.isShowing());

        d = open(R.id.ln_setting_path);
        assertTrue(rb(d, R.id.rb_0).isChecked());
        rb(d, R.id.rb_1).performClick();
        assertEquals(1, FacebookUtil.getSavePathIndex(ctx, 0));
        assertTrue(VideoEditorApplication.isSecondStorageSelected());
        assertEquals("SD card", text(R.id.tv_setting_export_subtitle));

        rb(open(R.id.ln_square_mode), R.id.rb_1).performClick();
        assertEquals(1, FacebookUtil.getSquareMode(ctx));
        rb(open(R.id.ln_setting_watermark), R.id.rb_1).performClick();
        assertEquals(1, FacebookUtil.getWatermarkMode(ctx));

        // A stored background of 1 preselects rb_0, and picking rb_1 stores 2, so the radio index
        // is the stored value minus 1; the pick also sets FxSettings to colour type 2 with no
        // Gaussian background.
        d = open(R.id.ln_setting_video_background);
        assertTrue(rb(d, R.id.rb_0).isChecked());
        rb(d, R.id.rb_1).performClick();
        assertEquals(2, FacebookUtil.getVideoBackground(ctx, 3));
        assertEquals(2, FxSettings.backgroundColorType);
        assertFalse(FxSettings.gaussianBackground);

        rb(open(R.id.ln_setting_export_mode), R.id.rb_1).performClick();
        assertEquals(1, FacebookUtil.getExportMode(ctx, 0));
        // Idle so any broadcast is dispatched; none of these picks should announce a language
        // change or close the screen.
        idle();
        assertFalse(languageBroadcastSent());
        assertFalse(a.isFinishing());
    }

    @Test
    public void languagePickIsStoredAppliedAndAnnouncedSoTheScreenCloses() {
        // With a Chinese default rb_0 is preselected; picking rb_1 stores 1, switches the app
        // configuration to English, broadcasts, and finishes the screen.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        start();
        Dialog d = open(R.id.ln_setting_language);
        assertTrue(rb(d, R.id.rb_0).isChecked());
        rb(d, R.id.rb_1).performClick();
        assertEquals(1, LanguageUtil.getLanguage(ctx));
        assertEquals("en", ctx.getResources().getConfiguration().getLocales().get(0).getLanguage());
        idle();
        assertTrue(languageBroadcastSent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void qualityDialogOffersNo1080pOnA720pDevice() {
        // On a 720×1280 device the 720p option (rb_2) is offered and the 1080p option (rb_3) is
        // hidden.
        VideoEditorApplication.deviceWidth = 720;
        VideoEditorApplication.deviceHeight = 1280;
        start();
        Dialog d = open(R.id.ln_setting_editor);
        assertEquals(View.VISIBLE, rb(d, R.id.rb_2).getVisibility());
        assertEquals(View.GONE, rb(d, R.id.rb_3).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void settingsOpenedWithoutHomeKnowTheScreenAndShowTheHardwareRow() {
        start();
        assertEquals(View.VISIBLE, view(R.id.rl_setting_hardware_acceleration).getVisibility());
    }

    @Test
    public void switchesStoreTheirState() {
        // A 720×1280 screen shows the hardware row; a stored scan mode of 1 shows the file-scan
        // row, and clicking it stores 2.
        VideoEditorApplication.screenSize = new int[]{720, 1280};
        FacebookUtil.setFileScanMode(ctx, 1);
        start();
        View push = view(R.id.bt_setting_push_switch);
        // Push starts switched on, and one click stores it as off.
        assertTrue(((CompoundButton) push).isChecked());
        push.performClick();
        assertFalse(FacebookUtil.isPushOn(ctx));

        assertEquals(View.VISIBLE, view(R.id.rl_setting_hardware_acceleration).getVisibility());
        view(R.id.bt_setting_hardware_acceleration).performClick();
        assertTrue(FacebookUtil.isHardwareAccelerationOn(ctx));
        assertTrue(FxSettings.hardwareEncode && FxSettings.hardwareDecode);
        assertEquals("Hardware acceleration on", ShadowToast.getTextOfLatestToast());

        view(R.id.bt_setting_file_scan).performClick();
        assertEquals(2, FacebookUtil.getFileScanMode(ctx));
    }

    @Test
    public void smallScreenHidesHardwareRowAndScanMode0HidesFileScanRow() {
        // A 480×640 screen hides the hardware row, and scan mode 0 hides the file-scan row.
        VideoEditorApplication.screenSize = new int[]{480, 640};
        FacebookUtil.setFileScanMode(ctx, 0);
        start();
        assertEquals(View.GONE, view(R.id.rl_setting_hardware_acceleration).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_setting_file_scan).getVisibility());
    }

    @Test
    public void shareUpdateEvaluateAndAboutRows() {
        start();
        // Sharing goes through a chooser whose wrapped intent carries the share text.
        view(R.id.ln_setting_sendapp).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Make slideshows from your photos and music: http://samplemovieapp.example/get",
                share.getStringExtra(Intent.EXTRA_TEXT));

        view(R.id.ln_setting_rate).performClick();
        share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.settingg_share_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // with no market app the update row opens the web page of the app
        shadowOf(ctx).checkActivities(true);
        // With checkActivities on, a start succeeds only for intents with a registered resolver;
        // with only the web page resolvable, the update row falls back to it, and once a market
        // resolver exists it opens the market search.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(VideoEditorApplication.appMarketUrl)), ShadowResolveInfo.newResolveInfo("Web", "web.app"));
        view(R.id.ln_setting_update).performClick();
        assertEquals(VideoEditorApplication.appMarketUrl, shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.bralerix.klips")), ShadowResolveInfo.newResolveInfo("Store", "store.app"));
        view(R.id.ln_setting_update).performClick();
        assertEquals("market://search?q=pname:com.bralerix.klips",
                shadowOf(a).getNextStartedActivity().getDataString());
        // Turned off again so later starts in this test don't need registered resolvers.
        shadowOf(ctx).checkActivities(false);

        // The evaluate dialog's OK opens the app's market URL.
        open(R.id.ln_setting_evaluate).findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(VideoEditorApplication.appMarketUrl, shadowOf(a).getNextStartedActivity().getDataString());

        Dialog about = open(R.id.ln_setting_about);
        assertTrue(about instanceof AboutDialog);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        view(R.id.setting_follow_twitter).performClick();
        assertEquals("https://twitter.com/samplemovieapp", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void chineseAppLanguageShowsQqAndWechatWithTheirJoiningTexts() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        start();
        // A Chinese default hides the follow-facebook row and the pro row; the QQ dialog text is
        // join_qq_group_way filled with the group number and key.
        assertEquals(View.GONE, view(R.id.setting_follow_facebook).getVisibility());
        assertEquals(View.GONE, view(R.id.ln_setting_buyprobeta).getVisibility());
        view(R.id.setting_follow_qq).performClick();
        String qq = String.format(a.getString(R.string.join_qq_group_way),
                FacebookUtil.getQqGroupNumber(), FacebookUtil.getQqGroupKey());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals(qq, msg.getText().toString());
        view(R.id.setting_follow_wechat).performClick();
        msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertTrue(msg.getText().toString().contains(FacebookUtil.getWechatId()));
    }

    @Test
    public void guideResetChangelogAndHelpScreens() {
        start();
        // The guide row sets both guide flags and starts MainActivity with exactly
        // FLAG_ACTIVITY_CLEAR_TOP.
        view(R.id.ln_setting_guide).performClick();
        assertTrue(VideoEditorApplication.getAppPreferences().getBoolean("editop_music", false));
        assertTrue(VideoEditorApplication.getAppPreferences().getBoolean("main_menu", false));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());

        Dialog d = open(R.id.ln_setting_changelog);
        assertTrue(d instanceof ListDialog);
        assertEquals(a.getString(R.string.changelog_setting),
                ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
        ListView list = d.findViewById(android.R.id.list);
        assertEquals("What's new in 1.0", ((AppInfo) list.getAdapter().getItem(0)).title);

        // The three arrays are parallel: row i opens screens[i], whose action bar must show
        // titles[i].
        int[] rows = {R.id.ln_setting_help, R.id.ln_setting_terms_privacy, R.id.ln_setting_edit_guide};
        int[] titles = {R.string.setting_help_title, R.string.setting_terms_privacy_title,
                R.string.setting_edit_guide_title};
        @SuppressWarnings("unchecked")
        Class<? extends BaseActivity>[] screens = new Class[]{SettingHelpActivity.class,
                SettingTermsPrivacyActivity.class, EditGuideActivity.class};
        for (int i = 0; i < rows.length; i++) {
            view(rows[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The target screen is built from the very intent the row started, so its title
            // reflects what that intent sets up.
            BaseActivity screen = Robolectric.buildActivity(screens[i], next).setup().get();
            assertEquals(a.getString(titles[i]), screen.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void buyProOpensProMarketPageAndBetaOffersNormalVersion() {
        start();
        // Under the normal package the pro row is shown, and its dialog's "Buy" opens the pro
        // market page with the setting_pro referrer.
        assertEquals(View.VISIBLE, view(R.id.ln_setting_buyprobeta).getVisibility());
        Dialog d = open(R.id.ln_setting_buyprobeta);
        assertEquals("Buy", ((Button) d.findViewById(R.id.bt_dialog_ok)).getText().toString());
        d.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals("market://details?id=com.bralerix.klips.pro&referrer=utm_source%3Dsetting_pro",
                shadowOf(a).getNextStartedActivity().getDataString());

        // Starting again under the beta package name hides the row and changes its text to the
        // normal-version offer.
        VideoEditorApplication.appPackageName = "com.bralerix.klips.beta";
        start();
        assertEquals(View.GONE, view(R.id.ln_setting_buyprobeta).getVisibility());
        assertEquals(a.getString(R.string.setting_updateto_normal_version), text(R.id.tex_setting_probeta));
        // The row is hidden in state 2, but its listener still offers the normal version.
        d = open(R.id.ln_setting_buyprobeta);
        assertEquals("Update", ((Button) d.findViewById(R.id.bt_dialog_ok)).getText().toString());
        d.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(VideoEditorApplication.normalVersionUrl, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void signOutHidesItsRowAndBackOpensMainOnlyWhenAppNotRunning() {
        // Login state 1 shows the sign-out row; clicking it sets the state to 0, shows the logout
        // toast, hides the row and makes the share row's split line invisible.
        VideoEditorApplication.getAppPreferences().edit().putInt("login_state", 1).commit();
        start();
        assertEquals(View.VISIBLE, view(R.id.ln_setting_sign_out).getVisibility());
        view(R.id.ln_setting_sign_out).performClick();
        assertEquals(0, UserSession.getLoginState());
        assertEquals(a.getString(R.string.user_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.ln_setting_sign_out).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ln_setting_sendapp).findViewById(R.id.split_line).getVisibility());

        // Without the app-running flag, home starts MainActivity and finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        start();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Back down and up start MainActivity exactly once, so no second started activity is
        // queued.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());

        // Once the app is marked running, home only finishes the screen.
        AppPrefs.setAppRunning(ctx, "true");
        start();
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void debugModeToolsReportDeviceAndToggleFlags() {
        // Debug mode is read from the shared ApplicationInfo; the finally block clears the flag so
        // later tests see a non-debug app even if this one fails.
        ctx.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            start();
            Toolbar toolbar = (Toolbar) view(R.id.toolbar);
            Button debug = null;
            // Keeps the last Button child of the toolbar, taken as the debug button.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof Button) {
                    debug = (Button) toolbar.getChildAt(i);
                }
            }
            // The first click shows no toast; only the second shows the device report with phone
            // model and total memory.
            debug.performClick();
            assertNull(ShadowToast.getLatestToast());
            debug.performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("phoneModel:"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("totalMem:"));

            // Long-clicking these rows turns on the release URL and blocks ads, each visible
            // through a static flag or preference.
            view(R.id.setting_open_conn_rel_url).performLongClick();
            assertTrue(ConfigServer.isConnRelUrl);
            assertEquals("Release URL Open!", ShadowToast.getTextOfLatestToast());
            view(R.id.text_about).performLongClick();
            assertTrue(AdPreferences.isFacebookAdBlocked(ctx));

            // Long-clicking the follow row opens an edit dialog whose OK dismisses it.
            view(R.id.setting_follow_twitter).performLongClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            assertNotNull(edit.findViewById(R.id.dialog_edit));
            edit.findViewById(R.id.bt_dialog_ok).performClick();
            assertFalse(edit.isShowing());
        } finally {
            ctx.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }

    @Test
    public void debugToolsAreOffOutsideDebugMode() {
        // Without the debuggable flag the same long clicks change neither flag.
        start();
        view(R.id.setting_open_conn_rel_url).performLongClick();
        view(R.id.text_about).performLongClick();
        assertFalse(ConfigServer.isConnRelUrl);
        assertFalse(AdPreferences.isFacebookAdBlocked(ctx));
    }
}
