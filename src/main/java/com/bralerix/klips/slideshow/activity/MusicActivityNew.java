/*
 * Hosts three MusicConfigFragment pages in a ViewPager. They are built once in onCreate with their
 * index and one MediaPlayer that this activity owns and releases in onDestroy. The chosen track
 * and the mute flag live in static fields, so pages can read or change them through the static
 * methods. A pick made in another app reaches the visible page at the next onResume through the
 * otherAppMusic and backFromOtherApp pair.
 */
package com.bralerix.klips.slideshow.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.model.MusicData;
import com.bralerix.klips.music.MusicConfigFragment;
import com.bralerix.klips.util.DialogUtil;
import com.bralerix.klips.util.MusicPlayer;

/**
 * The music picker: featured (0), local (1) and history (2) pages sharing one MediaPlayer. The
 * picked item and the video-sound choice go back to the caller as the result ("item",
 * "isVideoSoundMuted"; the caller may pass the latter in).
 */
public class MusicActivityNew extends BaseActivity implements MusicPlayer.PlayerCallback {
    /** Set by a page when another app returns a pick; handed to the page on resume. */
    public static MusicData otherAppMusic;
    /**
     * Consumed by onResume, which clears it and forwards otherAppMusic, so each return is handed
     * over once.
     */
    public static boolean backFromOtherApp;
    /**
     * Static, so it outlives a recreation of the activity. onCreate reloads it from the intent
     * only on a fresh start.
     */
    private static boolean videoSoundMuted;
    /**
     * The track to return on back. Static for the same reason; it is reset to null on a fresh
     * start and by clearMusic.
     */
    private static MusicData pickedMusic;

    /**
     * Indexed by page position, so it must keep the same length as pages for getPageTitle.
     */
    private static final int[] PAGE_TITLES = {R.string.featured_music, R.string.music_local, R.string.music_history};
    /**
     * Built once and handed out unchanged by the adapter; getItem never makes a new fragment.
     */
    private MusicConfigFragment[] pages = new MusicConfigFragment[3];
    /**
     * One player shared by all pages; only this activity releases it.
     */
    private MediaPlayer mediaPlayer;
    private ViewPager viewPager;

    public static boolean isVideoSoundMuted() {
        return videoSoundMuted;
    }

    public static void toggleVideoSound() {
        videoSoundMuted = !videoSoundMuted;
    }

    /**
     * After this, back returns a null item.
     */
    public static void clearMusic() {
        pickedMusic = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No pages are restored: they would come back without their type and the shared player.
        super.onCreate(null);
        setContentView(R.layout.activity_music_new);
        // A null state means a fresh launch: take the caller's mute choice, or false if it is
        // absent, and forget any earlier pick. On recreation the static values are kept.
        if (savedInstanceState == null) {
            videoSoundMuted = getIntent().getBooleanExtra("isVideoSoundMuted", false);
            pickedMusic = null;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mediaPlayer = new MediaPlayer();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new MusicConfigFragment(this, mediaPlayer, i);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager_music);
        // Positions 0 to 2 map straight onto pages and PAGE_TITLES.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the hand-off, so a later resume without a new return does
        // nothing. The track goes to the page on screen now, whichever page started the pick.
        if (backFromOtherApp) {
            backFromOtherApp = false;
            if (otherAppMusic != null) {
                pages[viewPager.getCurrentItem()].onMusicSelected(otherAppMusic);
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A null intent keeps the earlier pick. A non-null one replaces it, with null when the
        // intent has no item extra.
        if (data != null) {
            pickedMusic = (MusicData) data.getSerializableExtra("item");
        }
    }

    /**
     * Only the confirm button has an action here: opening the store through VideoEditorApplication
     * with a referrer string.
     */
    public void showProDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.music_pro_title), getString(R.string.music_pro_content),
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoEditorApplication.openMarketWithReferrer(MusicActivityNew.this, "utm_source%3Dmusic_pro");
                    }
                });
    }

    /**
     * Always returns RESULT_OK, even when nothing was picked. In that case the item extra is null
     * and the caller effectively gets only the mute flag.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("item", pickedMusic);
        data.putExtra("isVideoSoundMuted", videoSoundMuted);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as back, so it returns the same result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the pages must not touch the player after this point.
        mediaPlayer.release();
        super.onDestroy();
    }
}
