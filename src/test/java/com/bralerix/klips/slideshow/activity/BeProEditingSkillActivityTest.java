/*
 * Exercises the nine-lesson screen that completes the skill task of the pro activation screen.
 * Tapping a lesson saves a learned flag for that index and opens a dialog whose WebView shows the
 * lesson animation; a loading hint hides once the page finishes. The complete button enables only
 * when all nine indices are learned, then writes the skill task flag and closes the screen.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.tool.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.xvideo.videoeditor.database.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class BeProEditingSkillActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Same fresh-bind helper as in the task screen test: passing a null recycle view makes the
     * adapter bind from current state.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void lessonTapMarksLearnedAndShowsGifDialog() {
        BeProEditingSkillActivity a = Robolectric.buildActivity(BeProEditingSkillActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_skill);
        assertEquals(9, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(a.getString(R.string.be_pro_edit_skill_export),
                ((TextView) row(list, 2).findViewById(R.id.tv_skill_title)).getText().toString());

        // Learned flags are keyed by list position, so tapping row 2 sets index 2 and leaves its
        // neighbours unset.
        list.performItemClick(row(list, 2), 2, 2);
        assertTrue(AppPrefs.isSkillLearned(ctx, 2));
        assertFalse(AppPrefs.isSkillLearned(ctx, 1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View hint = d.findViewById(R.id.tv_loading_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The lesson loads as HTML data holding an img tag whose source is ConfigServer's edit GIF
        // base URL followed by the lesson's file name.
        ShadowWebView web = shadowOf((WebView) d.findViewById(R.id.webview_skill));
        assertTrue(web.getLastLoadData().data.contains("<img src='" + ConfigServer.getEditGifUrl() + "export_1.gif'>"));
        // Simulates the page finishing so the dialog's WebViewClient callbacks run.
        web.performSuccessfulPageLoadClientCallbacks();
        // The rescan button reloads the same HTML through loadDataWithBaseURL, so both recorded
        // loads carry identical data.
        d.findViewById(R.id.bt_rescan).performClick();
        assertEquals(web.getLastLoadData().data, web.getLastLoadDataWithBaseURL().data);
        // The hint is hidden by work posted to the main looper, so it stays visible until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hint.getVisibility());
        d.findViewById(R.id.bt_known).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_skill_learned).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_skill_learned).getVisibility());
    }

    @Test
    public void completeEnabledOnlyWhenAllNineLearnedAndMarksSkillTask() {
        // Marks indices 0 to 7 learned, leaving index 8 as the only missing lesson of nine.
        for (int i = 0; i < 8; i++) {
            AppPrefs.setSkillLearned(ctx, true, i);
        }
        BeProEditingSkillActivity a = Robolectric.buildActivity(BeProEditingSkillActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_skill);
        View complete = a.findViewById(R.id.bt_bepro_activate);
        assertFalse(complete.isEnabled());
        // Tapping an already learned lesson adds nothing, so the button stays disabled until index
        // 8 is tapped.
        list.performItemClick(row(list, 0), 0, 0);
        assertFalse(complete.isEnabled());
        list.performItemClick(row(list, 8), 8, 8);
        assertTrue(complete.isEnabled());
        assertFalse(AppPrefs.isSkillTaskDone(ctx));
        // Completing writes the skill task flag that row 0 of the task screen reads, then finishes
        // this screen.
        complete.performClick();
        assertTrue(AppPrefs.isSkillTaskDone(ctx));
        assertTrue(a.isFinishing());
    }
}
