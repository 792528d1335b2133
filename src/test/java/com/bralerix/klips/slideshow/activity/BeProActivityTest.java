/*
 * Drives the pro activation task screen under Robolectric. The screen lists three rows, and
 * tapping each row launches its screen and saves a done flag in AppPrefs. The activate button
 * unlocks only once all three flags are set. The flags live in SharedPreferences, which the runner
 * gives each test fresh, so every test seeds only the flags it needs before building the activity.
 * Row views are rebound through the adapter on every read, and flags written by taps show on
 * screen only after a pause and resume cycle.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.ads.AppConfig;
import com.bralerix.klips.tool.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BeProActivityTest {

    /**
     * Application context used to seed and read the same AppPrefs the activity writes.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Asks the adapter for a new view with nothing to recycle, so each call binds the row from the
     * adapter's current state rather than returning what is on screen; the later done-mark checks
     * depend on this.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Passes the position as the item id as well, matching what the item click listener receives
     * for a plain adapter row.
     */
    private static void click(ListView list, int i) {
        list.performItemClick(row(list, i), i, i);
    }

    @Test
    public void tasksListedAndEachOpensItsScreenAndIsMarkedDone() {
        ActivityController<BeProActivity> c = Robolectric.buildActivity(BeProActivity.class).setup();
        BeProActivity a = c.get();
        ListView list = a.findViewById(R.id.list_task);
        // When the list has footers, its adapter counts them as items, so they are subtracted to
        // count task rows: four adapter items with one footer gives the three tasks.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The skill task title is formatted with 9, the same number of lessons the editing skill
        // screen lists.
        assertEquals(a.getString(R.string.be_pro_editing_skill, 9),
                ((TextView) row(list, 0).findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals(a.getString(R.string.be_pro_share_to_friends),
                ((TextView) row(list, 1).findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_task_done).getVisibility());

        click(list, 0);
        assertEquals(BeProEditingSkillActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The share flag is written at tap time, before any chooser result exists, so it can be
        // asserted immediately.
        click(list, 1);
        assertTrue(AppPrefs.isShareTaskDone(ctx));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Make slideshows from your photos and music with this app: http://exampleapphq.example/get",
                send.getStringExtra(Intent.EXTRA_TEXT));

        click(list, 2);
        assertTrue(AppPrefs.isFollowTaskDone(ctx));
        Intent follow = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", follow.getDataString());

        // Done marks refresh on resume, and idling the main looper runs any rebind posted by that
        // refresh. Row 0 stays unmarked because only opening the skill screen happened; that
        // screen's complete button is what sets the skill flag.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_task_done).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_task_done).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_task_done).getVisibility());
    }

    @Test
    public void activateAfterAllTasksShowsProUsableDialogWhoseOkCloses() {
        AppPrefs.setSkillTaskDone(ctx, true);
        AppPrefs.setShareTaskDone(ctx, true);
        AppPrefs.setFollowTaskDone(ctx, true);
        BeProActivity a = Robolectric.buildActivity(BeProActivity.class).setup().get();
        View activate = a.findViewById(R.id.bt_bepro_activate);
        assertTrue(activate.isEnabled());
        // proStatus is a static field expected to move from 0 to 1 on activation.
        assertEquals(0, AppConfig.proStatus);
        activate.performClick();
        assertTrue(AppPrefs.isProActivated(ctx));
        assertEquals(1, AppConfig.proStatus);
        // Setting it back to 0 and rerunning the application's onCreate shows that the 1 comes
        // back from the saved activation, not only from the value the click left in memory.
        AppConfig.proStatus = 0;
        ((VideoEditorApplication) ctx).onCreate();
        assertEquals(1, AppConfig.proStatus);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The result dialog offers only OK; its cancel button is gone.
        assertEquals(View.GONE, d.findViewById(R.id.bt_dialog_cancel).getVisibility());
        d.findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * With two of the three flags set, the button starts disabled and nothing is activated. After
     * the third flag is written, a pause and resume cycle makes the activity read the flags again.
     */
    @Test
    public void activateStaysOffUntilTheLastTaskIsDone() {
        AppPrefs.setSkillTaskDone(ctx, true);
        AppPrefs.setShareTaskDone(ctx, true);
        ActivityController<BeProActivity> c = Robolectric.buildActivity(BeProActivity.class).setup();
        View activate = c.get().findViewById(R.id.bt_bepro_activate);
        assertFalse(activate.isEnabled());
        assertFalse(AppPrefs.isProActivated(ctx));
        AppPrefs.setFollowTaskDone(ctx, true);
        c.pause().resume();
        assertTrue(activate.isEnabled());
    }
}
