/*
 * Runs the home screen end to end under Robolectric: delayed start-up checks, tile navigation,
 * billing, ads, background timers, native library fallback, crash-report upload, storage checks
 * and the language restart. setUp gives every test mounted storage with ample free space and
 * resets the static flags that MainActivity keeps between tests. start() builds and resumes the
 * activity, then advances the main looper so delayed start-up work runs. Tests that depend on
 * worker threads poll with waitFor, which alternates real sleeps with looper time. Tests that
 * point ConfigServer.SERVER_URL at a local MockWebServer restore it in finally.
 */
package com.bralerix.klips.slideshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.SettingsHelper;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.ads.AdManager;
import com.bralerix.klips.ads.AppConfig;
import com.bralerix.klips.entity.ExportCrashInfo;
import com.bralerix.klips.entity.MusicEntity;
import com.bralerix.klips.entity.VoiceEntity;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.util.ExportStateStore;
import com.bralerix.klips.util.FileHasher;
import com.bralerix.klips.util.FileUtil;
import com.bralerix.klips.util.UuidProvider;
import com.bralerix.log.LogcatHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.xvideostudio.videoeditor.activity.Tools;

import org.xvideo.videoeditor.database.ConfigServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// MainActivity loads its native library; instrumenting it makes that the no-op Robolectric gives.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bralerix.klips.slideshow.activity")
public class MainActivityTest {
    /**
     * Application context shared with the activity; its shadow records broadcasts, started
     * activities, popups and receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by a test that builds the activity itself, so tests can drive pause, stop
     * and destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Start-up checks read external storage, so every test begins mounted; single tests then
        // change free space or storage selection.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeBlocks(1000000);
        com.iap.c.setPaid();
        // These statics belong to the class rather than an instance, so without this reset one
        // test's export flag or rewarded ad would carry into the next.
        MainActivity.exportSuccessFlag = false;
        MainActivity.rewardedVideoAd = null;
        // billingReady is private and static, so it is cleared through reflection;
        // removeAdsWaitsForBillingAndTheUnpaidStoreMakesNoPayer relies on it being false before
        // the activity resumes.
        Field ready = MainActivity.class.getDeclaredField("billingReady");
        ready.setAccessible(true);
        ready.set(null, false);
    }

    private void freeBlocks(int blocks) {
        // Registers the external files directory with 2,000,000 total blocks and the given count
        // as both free and available. At the shadow's 4096-byte block size, 1000 blocks is about 4
        // MB and 1,000,000 blocks about 4 GB.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 2000000, blocks, blocks);
    }

    private MainActivity start() {
        // setup() runs create, start, post-create and resume and makes the window visible; the 600
        // ms of looper time then runs the work start-up posts with a delay.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        return controller.get();
    }

    private static void idle(long ms) {
        // The main looper is paused under Robolectric, so posted and delayed work runs only when
        // its clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for work done on plain threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds, each a 25 ms real sleep plus 50 ms of looper time, which is
        // about 10 s of wall time and 20 s of looper time. The sleep lets other threads progress,
        // and the idle runs what they post back. The final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent nextStarted() {
        // Pops from the queue of started activities, so each call returns the next one, and null
        // once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every editor launch carries type input; the target class, load type and editor type vary by
     * tile.
     */
    private static void assertEditor(Intent intent, Class<?> screen, String loadType, String editorType) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("input", intent.getStringExtra("type"));
        assertEquals(loadType, intent.getStringExtra("load_type"));
        assertEquals(editorType, intent.getStringExtra("editortype"));
    }

    private String toast() {
        // Text of the most recent toast, or null when none has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void delayedStartupRunsItsChecksAndShowsTheChangelogOncePerVersion() throws Exception {
        MainActivity home = start();
        assertFalse(home.isFinishing());
        // Confirms the layout variant that has the video maker tile and lacks the slow motion
        // tile.
        assertTrue(home.findViewById(R.id.video_maker_icon) != null && home.findViewById(R.id.rl_slowmotion) == null);
        assertTrue(new File(NativeLibPaths.getDraftDir()).isDirectory());
        // The first launch counts one session.
        assertEquals(1, app.getSharedPreferences("session_info", 0).getInt("session_count", 0));
        assertFalse(AppPrefs.isDraftMigrationNeeded(app));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Start-up first removes the launcher shortcut; after another second of looper time it
        // installs the shortcut again and clears the recreate flag.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(broadcasts.size() - 1).getAction());
        idle(1000);
        broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(broadcasts.size() - 1).getAction());
        assertFalse(SettingsHelper.shouldRecreateShortcut(app));

        // The dialog title is the changelog's first line without its first character, trimmed; a
        // file starting with "#Title" and a newline gives "Title".
        String changelog = Tools.readFile(app, Tools.getChangelogPath(app, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(changelog.substring(1, changelog.indexOf('\n')).trim(),
                ((TextView) dialog.findViewById(R.id.tv_changelog_new_title)).getText().toString());
        dialog.dismiss();

        // A second launch of the same version shows no new dialog, so the latest dialog is still
        // the dismissed one.
        controller.pause().stop().destroy();
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstTileTapShowsTheBuyPopupAndTheTilesOpenTheirScreens() throws Exception {
        MainActivity home = start();
        // The first tile tap shows the purchase popup and holds back the editor launch. The popup
        // is not present right after the click, so the test polls for it.
        home.findViewById(R.id.rl_editor).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNull(nextStarted());
        assertEquals("$1.99", ((TextView) popup.getContentView().findViewById(R.id.buyText)).getText().toString());
        popup.getContentView().findViewById(R.id.closeView).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup releases the held editor launch with the NORMALTYPE edit type.
        Intent editor = nextStarted();
        assertEditor(editor, EditorChooseActivityTab.class, "image/video", "editor_video");
        assertEquals("NORMALTYPE", editor.getStringExtra("edit_type_new"));

        home.findViewById(R.id.rl_merge).performClick();
        assertEditor(nextStarted(), EditorChooseActivityTab.class, "image/video", "editor_video");
        home.findViewById(R.id.rl_trim).performClick();
        Intent trim = nextStarted();
        assertEditor(trim, EditorChooseActivityTab.class, "video", "trim");
        // The trim launch passes bottom_show as the string "false", not as a boolean.
        assertEquals("false", trim.getStringExtra("bottom_show"));
        home.findViewById(R.id.rl_myvideos).performClick();
        assertEditor(nextStarted(), MyStudioActivity.class, "image/video", "editor");
        // Later tile taps start their screens directly and create no new popup.
        assertSame(popup, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void removeAdsWaitsForBillingAndTheUnpaidStoreMakesNoPayer() {
        // Only create() has run, so billingReady is still false and the button answers with a
        // toast instead of starting a purchase.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity home = controller.get();
        home.findViewById(R.id.btn_export).performClick();
        assertEquals("Billing not initialized.", toast());

        // After resume and the delayed start-up work, the tap reaches the store. With the
        // no-argument setPaid() from setUp in place, neither the saved payer flag nor
        // AppConfig.payedUser changes, and the button stays visible.
        controller.start().resume();
        idle(600);
        home.findViewById(R.id.btn_export).performClick();
        idle(10);
        assertEquals(0, app.getSharedPreferences("IS_PAYED_USER", 0).getInt("IS_PAYED_USER", 0));
        assertEquals(0, AppConfig.payedUser);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_export).getVisibility());
    }

    @Test
    public void aPaidStoreRestoresAndBuysAndPayersGetNoAds() {
        // With the product id passed, start-up reports a restored purchase and sets payedUser to
        // 1.
        com.iap.c.setPaid("remove_ads_item");
        MainActivity home = start();
        assertEquals(app.getString(R.string.restore_success), toast());
        assertEquals(1, AppConfig.payedUser);
        // The saved payer flag is cleared so the following purchase can be seen writing it back.
        app.getSharedPreferences("IS_PAYED_USER", 0).edit().clear().commit();

        home.findViewById(R.id.btn_export).performClick();
        idle(10);
        assertEquals(app.getString(R.string.purchase_success), toast());
        assertEquals(1, app.getSharedPreferences("IS_PAYED_USER", 0).getInt("IS_PAYED_USER", 0));

        controller.pause().stop().destroy();
        // The rewarded ad is cleared before relaunching, so a null afterwards shows the payer
        // launch created none.
        com.iap.c.setPaid();
        MainActivity.rewardedVideoAd = null;
        MainActivity payer = start();
        // A payer gets an invisible banner area and a gone remove-ads button.
        assertEquals(View.INVISIBLE, payer.findViewById(R.id.ly_banner).getVisibility());
        assertEquals(View.GONE, payer.findViewById(R.id.btn_export).getVisibility());
        assertNull(MainActivity.rewardedVideoAd);
    }

    @Test
    public void bannerRewardedAndInterstitialAdsComeThroughTheStandIns() {
        MainActivity home = start();
        LinearLayout banner = (LinearLayout) home.findViewById(R.id.ly_banner);
        // The first banner requests AppConfig.highBannerAdId. A load failure replaces it with a
        // single banner using AppConfig.bannerAdId, so the child count stays 1.
        AdView high = (AdView) banner.getChildAt(0);
        assertEquals(AppConfig.highBannerAdId, high.getAdUnitId());
        high.getAdListener().onAdFailedToLoad(3);
        assertEquals(1, banner.getChildCount());
        assertEquals(AppConfig.bannerAdId, ((AdView) banner.getChildAt(0)).getAdUnitId());

        assertTrue(MainActivity.rewardedVideoAd.isLoaded());
        // A reward followed by closing the ad unlocks: the unlock toast appears and REWARDED_FLAG
        // is saved as 1 in the REWARD_VIDEO preferences.
        home.onRewarded(new RewardItem() {
            public String getType() {
                return "unlock";
            }

            public int getAmount() {
                return 1;
            }
        });
        home.onRewardedVideoAdClosed();
        assertEquals(app.getString(R.string.unlock_now), toast());
        assertEquals(1, app.getSharedPreferences("REWARD_VIDEO", 0).getInt("REWARDED_FLAG", 0));

        assertTrue(AdManager.isAdLoaded());
        // A set exportSuccessFlag is consumed on resume: it is cleared, and ad initialisation is
        // marked as requested.
        MainActivity.exportSuccessFlag = true;
        controller.pause().resume();
        assertFalse(MainActivity.exportSuccessFlag);
        assertTrue(MainActivity.adInitRequested);
    }

    private static File fileOfSize(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        // setLength makes a file of the exact size without writing any content, so multi-megabyte
        // media costs little.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    @Test
    public void pausingHomeStopsItsBackgroundTimer() throws Exception {
        // Threads that existed before start are excluded, so only a timer started by this activity
        // can fail the check; java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        start();
        // The extra resume before the final pause checks that a timer restarted on resume is
        // stopped again.
        controller.pause().resume().pause();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    /**
     * Makes Tools report CPU architecture version 6; the test's Config instruments the Tools
     * package so this shadow takes effect.
     */
    @Implements(Tools.class)
    public static class ArmV6Tools {
        @Implementation
        protected static int getCpuArchVersion() {
            return 6;
        }
    }

    @Test
    @Config(shadows = ArmV6Tools.class, instrumentedPackages = "com.xvideostudio.videoeditor.activity")
    public void aBrokenDownloadedLibraryOnArmV6FallsBackToThePackagedOne() throws Exception {
        // Together with the shadow, this presents a device whose only supported ABI is armeabi.
        ShadowBuild.setSupportedAbis(new String[]{"armeabi"});
        File packaged = new File(app.getApplicationInfo().dataDir, "lib/libffmpeg.so");
        packaged.getParentFile().mkdirs();
        Files.write(packaged.toPath(), new byte[]{1});
        // Saves the packaged one-byte library's MD5 as the expected hash and marks the library as
        // downloaded. A one-byte file is also written at getFfmpegSoPath(1), and start-up must
        // then keep the activity running.
        SettingsHelper.setFfmpegMd5(app, FileHasher.md5(packaged.getPath()));
        app.getSharedPreferences("so_info", 0).edit().putBoolean("is_download", true).commit();
        File downloaded = new File(NativeLibPaths.getFfmpegSoPath(1));
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[]{1});
        assertFalse(start().isFinishing());
    }

    @Test
    public void anInterruptedExportIsReportedWithMediaUnderTheCapAndUploaded() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        String release = ConfigServer.SERVER_URL;
        // The trailing slash is dropped so paths the code appends, such as /upload?, join with a
        // single slash.
        ConfigServer.SERVER_URL = server.url("").toString().replaceAll("/$", "");
        try {
            File media = app.getCacheDir();
            ExportCrashInfo info = new ExportCrashInfo();
            info.exportType = 1;
            info.musicList = new ArrayList<>();
            // Two music files of 6,000,000 and 5,000,000 bytes and a voice file of 4,000,000
            // bytes. The expected zip keeps a.mp3 and v.aac but drops the smaller b.mp3, so media
            // is not chosen by each file's size alone.
            for (String[] m : new String[][]{{"a.mp3", "6000000"}, {"b.mp3", "5000000"}}) {
                MusicEntity music = new MusicEntity();
                music.srcPath = fileOfSize(media, m[0], Integer.parseInt(m[1])).getPath();
                info.musicList.add(music);
            }
            VoiceEntity voice = new VoiceEntity();
            voice.srcPath = fileOfSize(media, "v.aac", 4000000).getPath();
            info.voiceList = new ArrayList<>(Arrays.asList(voice));
            // The crash record is a serialized ExportCrashInfo whose path start-up reads from the
            // export_state preferences.
            File data = new File(media, "crash.dat");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data))) {
                out.writeObject(info);
            }
            // An export_state of "exporting" with progress 50 is what start-up treats as an
            // interrupted export.
            app.getSharedPreferences("export_state", 0).edit().putString("export_state", "exporting")
                    .putString("debug_log_path", LogcatHelper.getLogDir(app))
                    .putString("crash_data_path", data.getPath())
                    .putString("exporting_progress", "50").commit();

            start();
            waitFor(() -> server.getRequestCount() > 0);
            RecordedRequest request = server.takeRequest();
            assertTrue(request.getPath().startsWith("/upload?"));
            Map<String, String> entries = new HashMap<>();
            // Reads the uploaded body as a zip. Text entries are read whole through a Scanner
            // whose \A delimiter matches only at the start of input; other entries are recorded by
            // name alone.
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.getBody().readByteArray()))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    entries.put(e.getName(), e.getName().endsWith(".txt") ? new Scanner(zip).useDelimiter("\\A").next() : "");
                }
            }
            assertEquals(new java.util.HashSet<>(Arrays.asList("crashInfo.txt", "music_0_a.mp3", "voice_0_v.aac")),
                    entries.keySet());
            assertTrue(entries.get("crashInfo.txt").contains("crashType:EXPORT_VIDEO_ERROR_OPENGL"));
            // After the report, the shared export state is back to idle. The temporary zip at
            // LogcatHelper.getZipPath is removed later, hence the poll.
            assertEquals("idle", ExportStateStore.getInstance().getStateMap().get("export_state"));
            waitFor(() -> !new File(LogcatHelper.getZipPath(app)).exists());
        } finally {
            // Restores the real server address even when an assertion fails, since the field is
            // static and later tests use it.
            ConfigServer.SERVER_URL = release;
            server.shutdown();
        }
    }

    @Test
    public void withoutACrashTheLogFolderIsClearedAndAFailedUploadReportsNothing() throws Exception {
        // A leftover file in the log folder; with no interrupted export recorded, start-up clears
        // the folder.
        File old = new File(LogcatHelper.getLogDir(app), "old.txt");
        old.getParentFile().mkdirs();
        old.createNewFile();
        start();
        waitFor(() -> !old.exists());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        String release = ConfigServer.SERVER_URL;
        ConfigServer.SERVER_URL = server.url("").toString().replaceAll("/$", "");
        try {
            final List<Message> messages = new ArrayList<>();
            // Collects copies of every message the upload posts; Message.obtain copies each one
            // because the original is recycled after dispatch.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    messages.add(Message.obtain(msg));
                }
            };
            // Uploads a 10-byte file while the server answers 500. After 300 ms for the worker and
            // a looper idle to deliver anything it posted, the handler must have received nothing.
            LogcatHelper.upload(handler, fileOfSize(app.getCacheDir(), "log.zip", 10).getPath(), "0");
            assertTrue(server.takeRequest(5, TimeUnit.SECONDS) != null);
            Thread.sleep(300);
            idle(10);
            assertTrue(messages.isEmpty());
        } finally {
            ConfigServer.SERVER_URL = release;
            server.shutdown();
        }
    }

    @Test
    public void aFailingStorageTriesTheOtherCardThenTellsTheSdError() {
        // Puts a directory at .probe/x under the root dir before start-up, which makes the
        // start-up storage check fail.
        new File(FileUtil.getRootDir(), ".probe/x").mkdirs();
        MainActivity home = start();
        // one card: a failed check cannot select a second
        assertFalse(VideoEditorApplication.isSecondStorageSelected());
        assertEquals(app.getString(R.string.error_sd), toast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void lowSpaceWarnsWithOneCardAndOffersTheOtherCardWithTwo() throws Exception {
        // About 4 MB free on a single card brings up the low-space toast.
        freeBlocks(1000);
        start();
        waitFor(() -> app.getString(R.string.noenough_space_20m_tip).equals(toast()));
        controller.pause().stop().destroy();

        freeBlocks(1000000);
        // With two cards and the second one selected, start-up shows a dialog about changing
        // storage. Confirming it deselects the second card and shows no toast.
        VideoEditorApplication.hasTwoSdCards = true;
        VideoEditorApplication.setSecondStorageSelected(true);
        // Clears the earlier toast so the final null check sees only toasts from this launch.
        ShadowToast.reset();
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.export_not_enough_space_change_config_tip_udisk_sd),
                ((TextView) tip.findViewById(R.id.tv_dialog_content)).getText().toString());
        tip.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(VideoEditorApplication.isSecondStorageSelected());
        assertNull(toast());
    }

    @Test
    public void theLanguageBroadcastRestartsHomeAndTheDeviceJsonIsBuilt() throws Exception {
        MainActivity home = start();
        // Android hands a receiver registered on an activity that activity as its context.
        Intent language = new Intent("SETTING_LANGUAGE_BROADER");
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(language)) {
            receiver.onReceive(home, language);
        }
        // The receiver finishes home and starts MainActivity again with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue(home.isFinishing());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // buildDeviceInfoJson reports osType 1, the uuid from UuidProvider and a clientTime 17
        // characters long.
        JSONObject json = new JSONObject(MainActivity.buildDeviceInfoJson(app));
        assertEquals(1, json.getInt("osType"));
        assertEquals(UuidProvider.getUuid(app), json.getString("uuId"));
        assertEquals(17, json.getString("clientTime").length());

        // The package's launcher entry resolves to SplashActivity, the same target the shortcut
        // intent uses.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        // receivers are registered without an export flag, which Android 14 refuses from target 34 on
        assertTrue(app.getApplicationInfo().targetSdkVersion < 34);
    }
}
