/*
 * Robolectric tests for the music picker screen, which has three pager pages: featured (recorded
 * material, bundled presets, then online entries from an encrypted cache), local MediaStore audio,
 * and play history. Each test fills the fake MediaStore (AudioProvider), the material table or the
 * online cache, starts the activity, and reaches the list adapters through the pager's fragment
 * tags. It taps rows, waits for background loading or downloads by polling the main looper, and
 * reads the pick back from the intent the activity sets on back. Static state such as
 * AudioProvider.ROWS is reset in setUp, and pages are shown before their views are read.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.ads.AppConfig;
import com.bralerix.klips.dao.MusicHistoryDao;
import com.bralerix.klips.model.MusicData;
import com.bralerix.klips.music.MusicConfigFragment;
import com.bralerix.klips.security.cipher.CipherUtil;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityNewTest {
    /**
     * Key passed to CipherUtil.crypt when tests write the online-music cache (mode 1) and when
     * they decode the copy the activity rewrote (mode 2).
     */
    private static final String CACHE_KEY = "CIPHER_KEY_PLACEHOLDER";
    /**
     * Bundled tracks in the order the featured page lists them, after any playable material rows
     * and before the cached online entries, so with no material rows the online entries start at
     * position 3.
     */
    private static final List<String> PRESETS = Arrays.asList("Sunny Morning", "Happy Days", "Soft Piano");
    /**
     * Application context shared with the activity, so the DAO, preferences and database the tests
     * touch are the ones the activity uses.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so rotate() and pick() can drive lifecycle steps on the same activity after setup.
     */
    private ActivityController<MusicActivityNew> controller;
    private MusicActivityNew activity;

    /** The device's MediaStore audio table: rows {_id, _data, title, artist, duration}. */
    public static class AudioProvider extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test methods see the same
         * rows; setUp clears it, and tests add rows before or after start() depending on whether
         * the first load should see them.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every row gets album_id 0; the other five columns come straight from ROWS.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "title", "artist", "duration", "album_id"});
            for (Object[] row : ROWS) {
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(row[0].toString())) {
                    cursor.addRow(new Object[]{row[0], row[1], row[2], row[3], row[4], 0});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AudioProvider.ROWS.clear();
        Robolectric.buildContentProvider(AudioProvider.class).create("media");
        // The online-music directory must exist before writeCache opens a stream in it and before
        // a download saves its file there.
        new File(NativeLibPaths.getOnlineMusicDir()).mkdirs();
    }

    /** A small file MediaPlayer can open, lasting duration ms. */
    private static String audio(String name, int duration) throws Exception {
        // Three bytes are enough because ShadowMediaPlayer takes the duration from the MediaInfo
        // registered for this path, not from the file's contents.
        File file = new File(FileUtil.getRootDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file.getPath();
    }

    private static String cacheFile() {
        return NativeLibPaths.getOnlineMusicDir() + "musicdata.txt";
    }

    private static void writeCache(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String entry(String title, String url, String isPro) {
        // Every online entry gets a duration of 61000 ms; isPro is given as "free" or "pro".
        return "{\"title\":\"" + title + "\",\"duration\":\"61000\",\"musicUrl\":\"" + url + "\",\"isPro\":\"" + isPro + "\"}";
    }

    private void start() {
        // setup() runs create, start, resume and makes the activity visible, so the pager and its
        // first fragments exist when it returns.
        controller = Robolectric.buildActivity(MusicActivityNew.class).setup();
        activity = controller.get();
    }

    private void show(int page) {
        ((ViewPager) activity.findViewById(R.id.viewpager_music)).setCurrentItem(page, false);
    }

    private MusicConfigFragment page(int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
        // lookup returns null until the pager has made that page, which is why tests call
        // show(page) before page(page).
        return (MusicConfigFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_music + ":" + page);
    }

    private ListView list(int page) {
        return (ListView) page(page).getView().findViewById(R.id.choosevideo_listview);
    }

    private MusicData item(int page, int position) {
        return (MusicData) list(page).getAdapter().getItem(position);
    }

    private List<String> names(int page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(page).getAdapter().getCount(); i++) {
            names.add(item(page, i).name);
        }
        return names;
    }

    private View row(int page, int position) {
        // Builds a fresh row view from the adapter with no view to reuse, so its state text
        // reflects the item's current data.
        return list(page).getAdapter().getView(position, null, list(page));
    }

    private void tap(int page, int position) {
        // Idling the main looper runs the work the click posts, such as starting playback and
        // writing history, before the caller asserts.
        list(page).performItemClick(row(page, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads and downloads run off the main thread; every 20 ms this drains the main looper so
     * their posted results are applied, then checks the condition, and fails with "timed out"
     * after 10 s.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private void waitForRows(final int page, final int count) throws Exception {
        waitFor(() -> list(page).getAdapter().getCount() == count);
    }

    private Intent result() {
        // A back press is how the activity hands its pick to the caller; the result intent is read
        // after it has been set.
        activity.onBackPressed();
        return shadowOf(activity).getResultIntent();
    }

    private List<String> historyPaths() {
        List<String> paths = new ArrayList<>();
        MusicHistoryDao dao = new MusicHistoryDao(ctx);
        // First 50 history rows from offset 0, in the DAO's order, which the history tests expect
        // to be newest first.
        for (MusicData music : dao.queryHistory(0, 50)) {
            paths.add(music.path);
        }
        dao.close();
        return paths;
    }

    @Test
    public void featuredPageListsRecordsThenPresetsThenOnlineCache() throws Exception {
        String version = DeviceInfo.getAppVersionName(ctx);
        assertTrue(AppPrefs.isPresetMusicReady(ctx, version));
        assertTrue(new File(NativeLibPaths.getMusicDir() + "happy_days.wav").delete());
        // A 30000 ms file shows as "00:30". Of the three material rows only "Theme" is expected to
        // be listed: "Broken" points at a file never written and "Font" has a different type.
        String theme = audio("theme.mp3", 30000);
        ((VideoEditorApplication) ctx).getDbHelper().getWritableDatabase().execSQL(
                "INSERT INTO material (type, name, music_path) VALUES (7, 'Theme', ?), (7, 'Broken', ?), (3, 'Font', ?)",
                new Object[]{theme, FileUtil.getRootDir() + "/broken.mp3", theme});
        // A local Rain.aac in the online directory makes the cached "Rain" entry resolve to that
        // file (checked below) instead of its URL, while "Night Drive" keeps its URL and shows the
        // download label.
        String rainAac = NativeLibPaths.getOnlineMusicDir() + "Rain.aac";
        Files.write(new File(rainAac).toPath(), new byte[]{1});
        writeCache(CipherUtil.crypt("{\"musicdata\":[" + entry("Night Drive", "http://music.test/n.mp3", "free") + ","
                + entry("Rain", "http://music.test/r.mp3", "pro") + "]}", CACHE_KEY, 1));

        start();
        // 1 material row + 3 presets + 2 cached entries = 6 rows.
        waitForRows(0, 6);

        List<String> expected = new ArrayList<>(Arrays.asList("Theme"));
        expected.addAll(PRESETS);
        expected.addAll(Arrays.asList("Night Drive", "Rain"));
        assertEquals(expected, names(0));
        assertEquals("00:30", item(0, 0).time);
        assertEquals(NativeLibPaths.getMusicDir() + "sunny_morning.wav", item(0, 1).path);
        assertEquals("http://music.test/n.mp3", item(0, 4).path);
        assertEquals(activity.getString(R.string.music_download),
                ((TextView) row(0, 4).findViewById(R.id.tv_music_state)).getText().toString());
        assertEquals(rainAac, item(0, 5).path);
        // a preset file is missing
        assertFalse(AppPrefs.isPresetMusicReady(ctx, version));
        assertTrue(VideoEditorApplication.updateFlags[0]);
    }

    @Test
    public void featuredPageKeepsPresetsWhenTheCacheCannotBeRead() throws Exception {
        // A cache that can't be decoded adds nothing, so only the 3 presets remain.
        writeCache("not the cache format");
        start();
        waitForRows(0, 3);
        assertEquals(PRESETS, names(0));
    }

    @Test
    public void aTappedPresetPlaysFromTheFileTheAppPutInPlace() throws Exception {
        String sunny = NativeLibPaths.getMusicDir() + "sunny_morning.wav";
        // Registering the preset's path with 3000 ms makes its row read "00:03".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sunny), new ShadowMediaPlayer.MediaInfo(3000, 0));
        start();
        waitForRows(0, 3);
        assertEquals("00:03", item(0, 0).time);
        tap(0, 0);
        assertEquals(Arrays.asList(sunny), historyPaths());
        // The item returned on back points at the preset file on disk, checked by its exact byte
        // length.
        assertEquals(24044, new File(((MusicData) result().getSerializableExtra("item")).path).length());
    }

    @Test
    public void localPageListsPlayableAudioAndEmptyHistoryShowsItsLayout() throws Exception {
        // Of these four rows only "Good" should be listed: "Short" lasts 500 ms, "Notes" is a .txt
        // file, and /x.mp3 doesn't exist; its artist "<unknown>" is shown as the no_artist string.
        AudioProvider.ROWS.add(new Object[]{1, audio("good.mp3", 5000), "Good", "<unknown>", 5000});
        AudioProvider.ROWS.add(new Object[]{2, audio("short.mp3", 500), "Short", "A", 500});
        AudioProvider.ROWS.add(new Object[]{3, audio("notes.txt", 5000), "Notes", "A", 5000});
        AudioProvider.ROWS.add(new Object[]{4, "/x.mp3", "Missing", "A", 5000});
        start();
        show(1);
        waitForRows(1, 1);
        assertEquals("Good", item(1, 0).name);
        assertEquals(activity.getString(R.string.no_artist), item(1, 0).artist);
        assertEquals("00:05", item(1, 0).time);
        assertEquals(activity.getString(R.string.music_local),
                ((TextView) page(1).getView().findViewById(R.id.tv_music_list_title)).getText().toString());

        show(2);
        final View empty = page(2).getView().findViewById(R.id.ll_no_music_history);
        // The history page loads in the background, so the test waits for its empty layout before
        // checking the toast and the hidden banner.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_music_history), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page(2).getView().findViewById(R.id.ll_music_top_banner).getVisibility());
    }

    @Test
    public void tappingLocalItemReportsItToTheHostAndPlaysIt() throws Exception {
        String good = audio("good.mp3", 5000);
        AudioProvider.ROWS.add(new Object[]{1, good, "Good", "Band", 5000});
        start();
        show(1);
        waitForRows(1, 1);
        // A single tap both records the path in history and makes it the pick returned with
        // RESULT_OK.
        tap(1, 0);

        assertEquals(Arrays.asList(good), historyPaths());
        show(2);
        waitForRows(2, 1);
        assertEquals("Good", item(2, 0).name);
        Intent result = result();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(good, ((MusicData) result.getSerializableExtra("item")).path);
    }

    @Test
    public void historyListsEachPlayedPathOnceNewestFirst() throws Exception {
        AudioProvider.ROWS.add(new Object[]{1, audio("a.mp3", 5000), "A", "Band", 5000});
        AudioProvider.ROWS.add(new Object[]{2, audio("b.mp3", 5000), "B", "Band", 5000});
        start();
        show(1);
        waitForRows(1, 2);
        // Taps A, B, A: history keeps A once, moved back to the front, so page 2 has 2 rows, not
        // 3.
        tap(1, 0);
        tap(1, 1);
        tap(1, 0);
        show(2);
        waitForRows(2, 2);
        assertEquals(Arrays.asList("A", "B"), names(2));
    }

    @Test
    public void onlineItemDownloadsRewritesItsCacheEntryAndThenPlays() throws Exception {
        MockWebServer server = new MockWebServer();
        // 40000 bytes sent at 8192 bytes per 100 ms takes about 5 intervals (roughly 500 ms), long
        // enough for the polled state label to show a value between 1% and 99%.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[40000])).throttleBody(8192, 100, TimeUnit.MILLISECONDS));
        server.start();
        String url = server.url("/free.mp3").toString();
        writeCache(CipherUtil.crypt("{\"musicdata\":[" + entry("Paid", "http://music.test/p.mp3", "pro") + ","
                + entry("Free", url, "free") + "]}", CACHE_KEY, 1));
        // A pro status of 0 makes tapping the "pro" entry show the purchase dialog instead of
        // downloading.
        AppConfig.proStatus = 0;
        start();
        // 3 presets + "Paid" + "Free" = 5 rows; "Paid" sits at position 3 and "Free" at 4.
        waitForRows(0, 5);

        tap(0, 3);
        Dialog proDialog = ShadowDialog.getLatestDialog();
        assertTrue(proDialog.isShowing());
        proDialog.findViewById(R.id.bt_dialog_ok).performClick();
        // The dialog's OK starts the purchase page with the music_pro referrer, URL-encoded.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("referrer=utm_source%3Dmusic_pro"));

        tap(0, 4);
        final boolean[] sawProgress = {false};
        // Each poll reads the row's state label and records whether it ever showed 1–99%; it ends
        // once the item's path is no longer an http URL, meaning it was replaced by the saved
        // file.
        waitFor(() -> {
            String state = ((TextView) row(0, 4).findViewById(R.id.tv_music_state)).getText().toString();
            sawProgress[0] |= state.matches("[1-9][0-9]?%");
            return !item(0, 4).path.startsWith("http");
        });
        server.shutdown();
        String local = NativeLibPaths.getOnlineMusicDir() + "free.mp3";
        assertEquals(local, item(0, 4).path);
        assertEquals(40000, new File(local).length());
        assertTrue(sawProgress[0]);
        // with three presets in front, the online entry tapped is cache entry 1
        JSONArray cache = new JSONObject(CipherUtil.crypt(new String(Files.readAllBytes(new File(cacheFile()).toPath()), "UTF-8"),
                CACHE_KEY, 2)).getJSONArray("musicdata");
        // Entry 1's musicUrl is replaced by the local path and the old URL is kept under
        // urlBackup; entry 0 ("Paid") is left as it was.
        assertEquals(local, cache.getJSONObject(1).getString("musicUrl"));
        assertEquals(url, cache.getJSONObject(1).getString("urlBackup"));
        assertEquals("http://music.test/p.mp3", cache.getJSONObject(0).getString("musicUrl"));

        // The saved file gets a duration so the second tap can play it and make it the pick.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(61000, 0));
        tap(0, 4);
        assertEquals(Arrays.asList(local), historyPaths());
        assertEquals(local, ((MusicData) result().getSerializableExtra("item")).path);
    }

    @Test
    public void aFailedDownloadLeavesTheItemTappableAndALengthlessDownloadCompletes() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first response drops the connection partway through the body; the second is chunked,
        // so it carries no Content-Length for the download to size itself by.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[40000]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(new byte[40000]), 8192));
        server.start();
        writeCache(CipherUtil.crypt("{\"musicdata\":[" + entry("Free", server.url("/free.mp3").toString(), "free") + "]}",
                CACHE_KEY, 1));
        start();
        waitForRows(0, 4);

        tap(0, 3);
        // Tapping on each poll retries the failed item until the server has received the second
        // request, which shows the row stayed tappable after the failure.
        waitFor(() -> {
            tap(0, 3);
            return server.getRequestCount() == 2;
        });
        waitFor(() -> !item(0, 3).path.startsWith("http"));
        server.shutdown();
        assertEquals(40000, new File(item(0, 3).path).length());
    }

    @Test
    public void musicPickedInAnotherAppIsCheckedAppendedOnceAndPlayed() throws Exception {
        String picked = audio("picked.mp3", 4000);
        // "Tiny" is the only MediaStore row and lasts 500 ms, so the local list comes up empty and
        // the activity shows the nomusic_info toast.
        AudioProvider.ROWS.add(new Object[]{6, audio("tiny.mp3", 500), "Tiny", "A", 500});
        start();
        show(1);
        waitFor(() -> activity.getString(R.string.nomusic_info).equals(ShadowToast.getTextOfLatestToast()));
        // "Picked" is added after the local list has loaded, so it can reach page 1 only through
        // the pick flow below.
        AudioProvider.ROWS.add(new Object[]{5, picked, "Picked", "Band", 4000});

        // notes.txt is never written; the pick is rejected by its format with the
        // unsupport_audio_format toast.
        ShadowActivity.IntentForResult request = pick(Uri.fromFile(new File(FileUtil.getRootDir(), "notes.txt")));
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        assertEquals(activity.getString(R.string.unsupport_audio_format), ShadowToast.getTextOfLatestToast());
        // Id 6 resolves through AudioProvider to "Tiny", whose 500 ms is rejected as too short.
        pick(Uri.parse("content://media/external/audio/media/6"));
        assertEquals(activity.getString(R.string.music_time_short), ShadowToast.getTextOfLatestToast());
        // The same file is picked twice, once as a file URI and once as content id 5 that resolves
        // to the same path; the list gains one entry and history one path.
        pick(Uri.fromFile(new File(picked)));
        pick(Uri.parse("content://media/external/audio/media/5"));
        assertEquals(Arrays.asList("/picked.mp3"), names(1));
        assertEquals(Arrays.asList(picked), historyPaths());
        assertEquals("Picked", ((MusicData) result().getSerializableExtra("item")).name);

        // Cancelling clears the pick, so the result holds no item, while the mute button sets
        // isVideoSoundMuted.
        page(1).getView().findViewById(R.id.ll_cancel_music).performClick();
        page(1).getView().findViewById(R.id.mute_video_button).performClick();
        Intent result = result();
        assertNull(result.getSerializableExtra("item"));
        assertTrue(result.getBooleanExtra("isVideoSoundMuted", false));
    }

    private void rotate() {
        // recreate() destroys and rebuilds the activity; the field must point at the new instance,
        // and idling lets the restored fragments finish their posted work.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningTheScreenKeepsThePagesThePlayerThePickAndTheMuteChoice() throws Exception {
        String a = audio("a.mp3", 5000);
        String b = audio("b.mp3", 5000);
        AudioProvider.ROWS.add(new Object[]{1, a, "A", "Band", 5000});
        AudioProvider.ROWS.add(new Object[]{2, b, "B", "Band", 5000});
        start();
        show(1);
        waitForRows(1, 2);
        tap(1, 0);
        // Mute is chosen before rotating so the last assertions show it survived two recreations.
        page(1).getView().findViewById(R.id.mute_video_button).performClick();

        rotate();
        assertEquals(activity.getString(R.string.music_local),
                ((TextView) page(1).getView().findViewById(R.id.tv_music_list_title)).getText().toString());
        waitForRows(1, 2);
        tap(1, 1);
        // After the rotation, tapping B puts it in front of A in history.
        assertEquals(Arrays.asList(b, a), historyPaths());
        rotate();
        Intent result = result();
        assertEquals(b, ((MusicData) result.getSerializableExtra("item")).path);
        assertTrue(result.getBooleanExtra("isVideoSoundMuted", false));
    }

    @Test
    public void aPickReturningToAPickerThatAndroidRecreatedDoesNotCrashIt() throws Exception {
        String picked = audio("picked.mp3", 4000);
        start();
        show(1);
        page(1).getView().findViewById(R.id.select_music_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The activity is stopped while the other app is open and then recreated before the result
        // arrives; the result reaches the new instance before it restarts, and it must not finish.
        controller.pause().stop();
        rotate();
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    /** The select button opens the other app, which returns uri; the host resumes. */
    private ShadowActivity.IntentForResult pick(Uri uri) {
        page(1).getView().findViewById(R.id.select_music_button).performClick();
        // The select button shows the add_music_from_other_app toast before starting the picker.
        assertEquals(activity.getString(R.string.add_music_from_other_app), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Pausing before delivering the result and resuming after follows the order in which
        // Android returns results to an activity; receiveResult matches the intent to its request
        // code.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }
}
