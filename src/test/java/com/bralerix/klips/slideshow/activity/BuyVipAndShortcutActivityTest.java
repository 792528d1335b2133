/*
 * Covers two small activities. The purchase screen sets its action bar title and turns a buy tap
 * into a view intent for a market page. The shortcut screen answers a launcher's shortcut request
 * with a result intent and finishes; for any other action it cancels.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralerix.klips.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyVipAndShortcutActivityTest {

    @Test
    public void buyVipButtonOpensProMarketPageWithReferrer() {
        BuyVipActivity a = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        assertEquals(a.getString(R.string.vip_buy_title_name), a.getSupportActionBar().getTitle().toString());
        TextView buy = a.findViewById(R.id.tv_vip_buy);
        assertEquals(a.getString(R.string.vip_buy_now), buy.getText().toString());
        buy.performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The referrer parameters sit URL-encoded inside the intent data, with spaces encoded a
        // second time, so the check matches that encoded text.
        assertTrue(market.getDataString().contains("utm_source%3Dexampleapp%2520main%2520PRO%26utm_medium%3Dbanner"));
    }

    @Test
    public void createShortcutReturnsNameIconAndSplashLaunchIntent() {
        // The launcher action for shortcut creation; only this action produces a result.
        Intent request = new Intent("android.intent.action.CREATE_SHORTCUT");
        CreateShortcutActivity a = Robolectric.buildActivity(CreateShortcutActivity.class, request).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(a.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(a.getResources().getResourceName(R.mipmap.ic_launcher), icon.resourceName);
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut opens SplashActivity as a launcher main entry, the same activity the
        // launcher query in MainActivityTest resolves to.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // getBooleanExtra falls back to true here, so this passes only if the result explicitly
        // carries false for duplicate.
        assertFalse(result.getBooleanExtra("duplicate", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void createShortcutWithOtherActionIsCanceled() {
        CreateShortcutActivity a = Robolectric.buildActivity(CreateShortcutActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Any other action gives RESULT_CANCELED with no result intent, and the activity still
        // finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
        assertTrue(a.isFinishing());
    }
}
