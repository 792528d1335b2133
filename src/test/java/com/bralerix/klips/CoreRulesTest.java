/*
 * Robolectric checks of app rules against the real application: changelog reading and parsing, the
 * start flag, storage selection and folders, locale tags and language, the preset music data,
 * material queries, draft conversion to JSON, the choice dialog and toasts. Static flags such as
 * hasTwoSdCards are set inside each test instead of being assumed.
 */
package com.bralerix.klips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bralerix.klips.material.MediaRecord;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.FacebookUtil;
import com.bralerix.klips.tool.LanguageUtil;
import com.bralerix.klips.tool.ToastUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.DialogUtil;
import com.bralerix.klips.util.FileUtil;
import com.xvideostudio.videoeditor.activity.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.AppInfo;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * The runner's application, cast to reach app helpers such as getDbHelper and getDraftManager.
     */
    private final VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void shippedChangelogParsesIntoEntriesAndMissingFileReadsEmpty() {
        // There is no asset for language "xx", so readFile's catch gives "".
        assertEquals("", Tools.readFile(app, "changelog/changelog_xx.txt"));
        String text = Tools.readFile(app, Tools.getChangelogPath(app, false));
        // Equal only when the current language's changelog is the English one, as with
        // Robolectric's default English locale.
        assertEquals(text, Tools.readFile(app, Tools.getChangelogPath(app, true)));
        ArrayList<AppInfo> infos = Tools.parseAppInfos(text);
        assertEquals(1, infos.size());
        assertEquals("What's new in 1.0", infos.get(0).title);
        assertTrue(infos.get(0).info.startsWith("Make slideshows"));
        // Each kept line is stored with a trailing "\n", so the info ends with ".\n".
        assertTrue(infos.get(0).info.endsWith(".\n"));

        // Trace: "#1.1" opens entry 1.1, " a" is trimmed to "a", the blank line is dropped and "b"
        // is added; "# 1.0" then opens a second entry whose title is trimmed to "1.0".
        infos = Tools.parseAppInfos("#1.1\n a\n\nb\n# 1.0\nc");
        assertEquals(2, infos.size());
        assertEquals("a\nb\n", infos.get(0).info);
        assertEquals("1.0", infos.get(1).title);
    }

    @Test
    public void startFlagReadsWhatAppRunningWrote() {
        // Before anything writes the flag, it reads as "false".
        assertEquals("false", FacebookUtil.getStartFlag(app));
        AppPrefs.setAppRunning(app, "true");
        assertEquals("true", FacebookUtil.getStartFlag(app));
        AppPrefs.setAppRunning(app, "false");
        assertEquals("false", FacebookUtil.getStartFlag(app));
    }

    @Test
    public void savePathIndexSelectsStorageAndFoldersFollowTheRoot() {
        String first = app.getExternalFilesDirs(null)[0].getAbsolutePath();
        VideoEditorApplication.hasTwoSdCards = true;
        // Index 1 asks for the second storage; resetStorage must run so that the selection is read
        // again.
        FacebookUtil.setSavePathIndex(app, 1);
        app.resetStorage();
        assertTrue(VideoEditorApplication.isSecondStorageSelected());
        // no second card here: the root stays on the first
        assertEquals(first, FileUtil.getRootDir());
        FacebookUtil.setSavePathIndex(app, 0);
        app.resetStorage();
        assertFalse(VideoEditorApplication.isSecondStorageSelected());

        VideoEditorApplication.hasTwoSdCards = false;
        // With hasTwoSdCards false, index 1 is not honoured, so the second storage stays
        // unselected.
        FacebookUtil.setSavePathIndex(app, 1);
        app.resetStorage();
        assertFalse(VideoEditorApplication.isSecondStorageSelected());

        // The folders are made under the root, which is the first storage after the steps above,
        // so the online music folder is first + "/music/online/".
        NativeLibPaths.createDirectories();
        assertEquals(first + "/music/online/", NativeLibPaths.getOnlineMusicDir());
        assertTrue(new File(NativeLibPaths.getMusicDir()).isDirectory());
        assertTrue(new File(NativeLibPaths.getTempDir()).isDirectory());
    }

    @Test
    public void localeTagsAndLanguageChoice() {
        // The default locale is process-wide, so finally restores it even when an assert fails.
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("zh", "CN"));
            // A locale with a country gives language-COUNTRY; one without gives the language
            // alone.
            assertEquals("zh-CN", DeviceInfo.getLocaleTag());
            Locale.setDefault(new Locale("fr"));
            assertEquals("fr", DeviceInfo.getLocaleTag());
        } finally {
            Locale.setDefault(old);
        }
        // Choice 1 is stored, read back and also applied to the app's resource configuration as
        // English.
        LanguageUtil.setLanguage(app, 1);
        assertEquals(1, LanguageUtil.getLanguage(app));
        assertEquals("en", DeviceInfo.getAppLanguage(app));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void presetMusicMapComesFromTheDataFileInOrder() throws Exception {
        Map<String, Map<String, String>> map = VideoEditorApplication.getMusicInfoMap();
        assertEquals(4, map.size());
        Map<String, String> first = map.values().iterator().next();
        assertEquals("1", first.get("isShow"));
        assertEquals("sunny_morning.wav", first.get("fileName"));
        assertEquals("Sunny Morning", first.get("musicName"));
        assertEquals(3000, Integer.parseInt(first.get("duration")));
        // Preset "4" is hidden, and hidden presets skip the audio check below.
        assertEquals("0", map.get("4").get("isShow"));
        for (Map<String, String> preset : map.values()) {
            if (preset.get("isShow").equals("1")) {
                AudioInputStream audio = AudioSystem.getAudioInputStream(
                        new BufferedInputStream(app.getAssets().open("music/" + preset.get("fileName"))));
                // The listed duration must match the asset's length as frames × 1000 / frame rate;
                // e.g. 132,300 frames at 44,100 Hz give 3000 ms.
                assertEquals(Long.parseLong(preset.get("duration")),
                        (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate()));
            }
        }
    }

    @Test
    public void materialQueryGivesRowsOfThatTypeOnly() {
        // Rows of type 7, 3 and 7 are inserted, so the query for 7 must return the two type-7 rows
        // and leave the type-3 row out.
        for (int type : new int[]{7, 3, 7}) {
            ContentValues v = new ContentValues();
            v.put("type", type);
            v.put("name", "m" + type);
            v.put("music_path", "/x/m" + type + ".mp3");
            app.getDbHelper().getWritableDatabase().insert("material", null, v);
        }
        List<MediaRecord> records = app.getDbHelper().materialDao.queryByType(7);
        assertEquals(2, records.size());
        assertEquals("m7", records.get(0).getName());
        assertEquals("/x/m7.mp3", records.get(1).getMusicPath());
    }

    @Test
    public void serializedDraftIsRewrittenAsJson() throws Exception {
        // A draft written with Java serialization into the draft folder must be replaced by a
        // .json file of the same name that holds its fields.
        MediaDatabase draft = new MediaDatabase();
        draft.title = "trip";
        draft.clipPaths.add("/a.jpg");
        NativeLibPaths.createDirectories();
        File file = new File(NativeLibPaths.getDraftDir(), "draft1");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(draft);
        out.close();

        app.getDraftManager().draftSerialToJson();
        assertFalse(file.exists());
        JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                new File(file.getPath() + ".json").toPath()), "UTF-8"));
        assertEquals("trip", json.getString("title"));
        assertEquals("/a.jpg", json.getJSONArray("clipPaths").getString(0));
    }

    @Test
    public void choiceDialogPreselectsAndClosesOnPick() {
        // A one-slot array lets the anonymous listener record the id, since captured locals must
        // be effectively final.
        final int[] picked = {-1};
        Dialog dialog = DialogUtil.showChoiceDialog(app, "t", new String[]{"a", "b"}, 1,
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        picked[0] = checkedId;
                    }
                });
        RadioGroup group = dialog.findViewById(R.id.rg_dialog_choice);
        assertEquals(R.id.rb_1, group.getCheckedRadioButtonId());
        // Only two labels are given, so the layout's third button exists but stays hidden.
        assertFalse(dialog.findViewById(R.id.rb_2).isShown());
        ((RadioButton) dialog.findViewById(R.id.rb_0)).performClick();
        assertEquals(R.id.rb_0, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastDurationAndGravity() {
        // With -1 and 0 the toast is short; with 6000 below it is long and takes Gravity.TOP.
        ToastUtil.showToast("x", -1, 0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtil.showToast(R.string.app_name, Gravity.TOP, 6000);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals("KlipMix", ShadowToast.getTextOfLatestToast());
    }
}
