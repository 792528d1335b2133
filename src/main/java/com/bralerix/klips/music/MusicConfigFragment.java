/*
 * Shows one of three music lists in the music picker, chosen by musicType: featured tracks built
 * from downloaded materials, bundled presets and cached online entries (0), device audio from the
 * media store (1), or history rows (2). loadMusicList fills musicList on a background thread and
 * hands it to the adapter through uiHandler on the main thread. Tapping a local row reports it to
 * the host activity's PlayerCallback and plays it through MusicPlayer, while a row whose path
 * contains "http" is downloaded on a worker thread, with readStream posting progress to
 * DownloadHandler, which at completion rewrites the encrypted cache so that entry points at the
 * stored file. Audio picked in another app returns through onActivityResult, resolveMusicUri and
 * buildMusicFromCursor, and onMusicSelected validates, appends and plays it. The host activity
 * must implement MusicPlayer.PlayerCallback, because onAttach casts it.
 */
package com.bralerix.klips.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralerix.klips.R;
import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.adapter.MusicListAdapter;
import com.bralerix.klips.ads.AppConfig;
import com.bralerix.klips.entity.OnlineMusicInfo;
import com.bralerix.klips.dao.MusicHistoryDao;
import com.bralerix.klips.security.cipher.CipherUtil;
import com.bralerix.klips.model.MusicData;
import com.bralerix.klips.material.MediaRecord;
import com.bralerix.klips.storage.NativeLibPaths;
import com.bralerix.klips.slideshow.activity.MusicActivityNew;
import com.bralerix.klips.tool.AppLogger;
import com.bralerix.klips.tool.AppPrefs;
import com.bralerix.klips.tool.LoadingDialog;
import com.bralerix.klips.tool.ToastUtil;
import com.bralerix.klips.util.DialogUtil;
import com.bralerix.klips.util.AudioFileUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.FileUtil;
import com.bralerix.klips.util.MusicPlayer;
import com.bralerix.klips.util.PathHashUtil;
import com.bralerix.klips.util.TimeCheckUtil;
import com.xvideostudio.videoeditor.activity.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;

/**
 * 本地音乐音频选择，已选择音频
 *
 */
@SuppressLint("ValidFragment")
public class MusicConfigFragment extends Fragment {

    /**
     * Built once, when the class loads, from FileUtil.getRootDir() plus "/music/preload/".
     */
    public final static String preloadDir =
            FileUtil.getRootDir() + "/music/preload/";
    /**
     * Static, so it is shared by every instance. onResume sets it and onPause clears it.
     * DownloadHandler still writes progress into the row while it is false, but only refreshes the
     * list view while it is true.
     */
    public static boolean allowUiUpdate = true;
    /**
     * Passed to CipherUtil.crypt both when DownloadHandler encrypts the online-music cache and
     * when readCachedMusicList decrypts it. Both sides must use the same value, or the cache
     * cannot be parsed back into entries.
     */
    private static String cipherKey = "CIPHER_KEY_PLACEHOLDER";
    /**
     * Created in onCreateView. loadMusicList shows it; dismissLoading and onMusicSelected hide it.
     * Every call is guarded against a finishing or destroyed activity.
     */
    private LoadingDialog loadingDialog;
    /**
     * 0-music  1-local music   2-history music
     */
    private int musicType;
    /**
     * Set by the constructor and again by onAttach. onCreateView and setUserVisibleHint fall back
     * to getActivity() while it is still null.
     */
    private Activity activity;
    private LinearLayout topBannerLayout;
    /**
     * openAppLayout through musicListTitle are looked up only when musicType is not 2, so in the
     * history list they stay null.
     */
    private LinearLayout openAppLayout;
    private Button selectMusicButton;
    private Button muteVideoButton;
    private LinearLayout cancelMusicLayout;
    private TextView addMoreMusicText;
    private TextView musicListTitle;
    private LinearLayout noMusicHistoryLayout;
    //data
    private ArrayList<MusicData> musicList = new ArrayList<>();
    /**
     * Works as a set of PathHashUtil hashes of listed paths; the value is always 1. queryAllAudio
     * registers local paths, and onMusicSelected appends an item only if its hash is absent.
     * Nothing here ever clears it.
     */
    private HashMap<String, Integer> musicIndexMap = new HashMap<>();
    //view
    private ListView musicListView;
    /**
     * Created in initViews only when activity is non-null. uiHandler, DownloadHandler and
     * onMusicSelected all feed it musicList.
     */
    private MusicListAdapter musicAdapter;
    //media player
    private MediaPlayer mediaPlayer;
    /**
     * Created in onCreateView when missing, recreated on demand by the click and selection paths,
     * and set to null in onDestroyView and onDestroy.
     */
    public MusicPlayer musicPlayer;
    //for sql tool
    private String sortOrder = "title";
    //is data loaded or not
    private boolean dataLoaded;
    /**
     * Read once by initViews, so it must be set before the view is created.
     */
    private boolean showMusicNone;
    //for callback
    private MusicPlayer.PlayerCallback playerCallback;
    //for history
    private MusicHistoryDao historyDao;
    /**
     * Written only by downloadMusic on the worker thread, then read on the main thread by
     * DownloadHandler and buildMusicJson. While it is null, buildMusicJson keeps the remote URL
     * for the selected entry.
     */
    String storagePath = null;
    //downloading feature
    private DownloadHandler downloadHandler = null;
    /**
     * Position of the last tapped row. DownloadHandler reads it to find the row whose progress it
     * shows, and range-checks it against musicList first.
     */
    private int selectedIndex = 0;
    private String selectedPath = null;
    private Message message = null;
    private boolean enabled = true;
    /**
     * Overwritten with getContentLength(), which is -1 when the server sends no length. readStream
     * divides by it only when it is positive.
     */
    private int fileSize = 1;        //文件大小
    private int downloadedBytes = 0;       //已下载部分的大小
    private int bufferOffset = 0;
    private byte[] readBuffer = new byte[4096];
    /**
     * Percent of the body received, 0 to 100, written on the worker thread and read by
     * DownloadHandler. It is also copied into the row's fileState for display.
     */
    private int downloadProgress = 0;
    /**
     * Set on the main thread just before the download thread starts, and cleared in that thread's
     * finally block. Any list tap in between is ignored.
     */
    private boolean downloading = false;
    /**
     * Counts read() calls within one download, so readStream can post progress on reads 1, 11, 21
     * and so on.
     */
    private int chunkCount = 0;
    //fileState values other than 0 (normal)
    private final int FILE_STATE_ERROR = 1;
    private final int FILE_STATE_TIME_SHORT = 2;
    private final int FILE_STATE_NOMUSIC = 3;
    private final int FILE_STATE_UNSUPPORTED = 4;
    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * builds the fragment. what 1 means a load finished and what 2 means it threw.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoading();
                    // Set only on success. After a failure (what 2) it stays false, so the next
                    // setUserVisibleHint(true) loads again.
                    dataLoaded = true;
                    // For an empty result, type 1 only toasts, type 2 also shows the empty-history
                    // layout, and type 0 does nothing. In each case the adapter keeps whatever it
                    // showed before.
                    if (musicList == null || musicList.size() == 0) {
                        switch (musicType) {
                            case 1:
                                ToastUtil.showToast(activity.getString(R.string.nomusic_info), -1, 1);

                                break;
                            case 2:
                                noMusicHistoryLayout.setVisibility(View.VISIBLE);
                                ToastUtil.showToast(activity.getString(R.string.no_music_history), -1, 1);
                                break;
                        }

                    } else {
                        // Hands over the same list instance. onMusicSelected later appends to it
                        // and calls setData again.
                        musicAdapter.setData(musicList);
                    }

                    break;
                case 2:
                    dismissLoading();
                    break;
            }

        }
    };

    /**
     * When the framework re-creates the fragment through this constructor, mediaPlayer and
     * historyDao stay null and musicType stays 0.
     */
    public MusicConfigFragment() {

    }

    /**
     * historyDao is built from the passed activity here and later shared with every MusicPlayer
     * this fragment creates.
     */
    public MusicConfigFragment(Activity activity, MediaPlayer mediaPlayer, int musicType) {
        AppLogger.logDebug("MusicConfigFragment", musicType + "===> ybn initFragment");
        historyDao = new MusicHistoryDao(activity);
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
        this.musicType = musicType;
    }

    public void setShowMusicNone(boolean showMusicNone) {
        this.showMusicNone = showMusicNone;
    }

    /**
     * Clears dataLoaded so a re-attached fragment reloads its list. The cast throws
     * ClassCastException if the activity does not implement MusicPlayer.PlayerCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        AppLogger.logDebug("MusicConfigFragment", musicType + "===> ybn onAttach");
        this.activity = activity;
        dataLoaded = false;
        playerCallback = (MusicPlayer.PlayerCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicPlayer = null;
    }

    /**
     * Also clears dataLoaded, so when a new view is created and shown, the list is loaded again
     * instead of being treated as current.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        musicPlayer = null;
        dataLoaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the loading dialog, inflates and binds the layout, and creates a MusicPlayer if none
     * exists. It also creates DownloadHandler on the calling main thread, so download progress is
     * handled there. Because this runs after onAttach, activity is normally already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.logDebug("MusicConfigFragment", musicType + " ===> ybn onCreateView");

        if (activity == null) {
            activity = getActivity();
        }
        loadingDialog = LoadingDialog.create(activity);
        View view = inflater.inflate(R.layout.fragment_music_local, container, false);
        initViews(view);

        if (musicPlayer == null) {
            musicPlayer = new MusicPlayer(activity, mediaPlayer, (MusicPlayer.PlayerCallback) activity, historyDao);
        }
        //downloading feature
        downloadHandler = new DownloadHandler();
        return view;
    }

    /**
     * The banner, the pick-from-app button, the clear button and the mute toggle are wired only
     * when musicType is not 2. The row listener is set for every type.
     */
    public void initViews(View view) {
        topBannerLayout = (LinearLayout) view.findViewById(R.id.ll_music_top_banner);
        noMusicHistoryLayout = (LinearLayout) view.findViewById(R.id.ll_no_music_history);
        if (musicType != 2) {
            openAppLayout = (LinearLayout) view.findViewById(R.id.ll_OpenOtherApp_music);
            selectMusicButton = (Button) view.findViewById(R.id.select_music_button);
            muteVideoButton = (Button) view.findViewById(R.id.mute_video_button);
            cancelMusicLayout = (LinearLayout) view.findViewById(R.id.ll_cancel_music);
            LinearLayout muteVideoLayout = (LinearLayout) view.findViewById(R.id.ll_MuteVideoSound_New);
            TextView muteVideoText = (TextView) view.findViewById(R.id.mute_videosound_text);
            ImageView muteVideoIcon = (ImageView) view.findViewById(R.id.iv_mute_video_sound);
            // The labels show the mute state at the moment the view is created. The button below
            // only calls toggleVideoSound and does not relabel anything here.
            if (MusicActivityNew.isVideoSoundMuted()) {
                muteVideoIcon.setImageResource(R.drawable.bg_mulitmusic_recover);
                muteVideoText.setText(R.string.restore_videos_original_voice);
                muteVideoButton.setText(R.string.restore_videos_original_voice);
            } else {
                muteVideoText.setText(R.string.remove_videos_original_voice);
                muteVideoButton.setText(R.string.remove_videos_original_voice);
            }
            // Swaps the clear-music icon and whitens its text when the caller asked for the "none"
            // look through setShowMusicNone.
            if (showMusicNone) {
                ((ImageView) view.findViewById(R.id.iv_mulitmusic_none)).setImageResource(R.drawable.bg_mulitmusic_none);
                ((TextView) view.findViewById(R.id.tv_clear_music)).setTextColor(getResources().getColor(R.color.white));
            }
            addMoreMusicText = (TextView) view.findViewById(R.id.tv_add_more_music);
            musicListTitle = (TextView) view.findViewById(R.id.tv_music_list_title);
            selectMusicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ToastUtil.showToast(activity.getString(R.string.add_music_from_other_app), -1, 1);
                        MusicActivityNew.otherAppMusic = null;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("audio/*");
                        // Request code 1002 must match the case in onActivityResult.
                        startActivityForResult(intent, 1002);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            cancelMusicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicActivityNew.clearMusic();
                }

            });
            muteVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicActivityNew.toggleVideoSound();
                }

            });
            // Type 1 gets local-app texts and a selector background, type 0 gets the featured
            // title. Both show the top banner.
            if (musicType == 1) {
                topBannerLayout.setVisibility(View.VISIBLE);
                addMoreMusicText.setText(getResources().getString(R.string.use_localapp_select_musicfile));
                musicListTitle.setText(getResources().getString(R.string.music_local));
                openAppLayout.setBackgroundResource(R.drawable.bg_bt_select_music_selector);

            } else if (musicType == 0) {
                topBannerLayout.setVisibility(View.VISIBLE);
                musicListTitle.setText(getResources().getString(R.string.featured_music));
            }
        } else {
            topBannerLayout.setVisibility(View.GONE);
        }
        musicListView = (ListView) view.findViewById(R.id.choosevideo_listview);
        // Without an activity no adapter is set, and musicAdapter stays null.
        if (activity != null) {
            musicAdapter = new MusicListAdapter(activity, null, musicType);
            musicListView.setAdapter(musicAdapter);
        }
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AppLogger.logDebug("MusicConfigFragment", "listView - press position " + position);
                // One download at a time: every tap is dropped until the worker thread clears the
                // flag.
                if (downloading) {
                    Log.d("MusicConfigFragment", "is downloading, skip");
                    return;
                }
                final MusicData item = musicList.get(position);
                selectedIndex = position;
                selectedPath = null;
                int state = 0;
                if (item != null) {
                    selectedPath = item.path;
                    if (selectedPath == null) {
                        state = 0;
                    } else {
                        int index = selectedPath.indexOf("http");
                        if (index == -1) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                    }
                }
                // Reports the choice to the host through onResult(0, 1, intent) with the item as
                // the "item" extra, then plays it.
                if (state == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("item", item);
                    if (playerCallback == null && activity != null) {
                        playerCallback =
                                (MusicPlayer.PlayerCallback) activity;
                    }
                    if (playerCallback != null) {
                        playerCallback.onResult(0, 1, intent);
                    }
                    if (musicPlayer == null && activity != null && mediaPlayer != null) {
                        musicPlayer = new MusicPlayer(activity, mediaPlayer, (MusicPlayer.PlayerCallback) activity, historyDao);
                    }
                    if (musicPlayer != null) {
                        musicPlayer.setMusic(item);
                        // Rebinds the player each time, because the MusicPlayer may have been
                        // built before mediaPlayer changed.
                        musicPlayer.setMediaPlayer(mediaPlayer);
                        musicPlayer.play();
                    }
                } else {
                    Log.d("MusicConfigFragment", "path:" + selectedPath + ",isDownloading:" + downloading);
                    // Gates the download: with AppConfig.proStatus 0, an item marked "pro" opens
                    // the host's pro dialog instead.
                    if (AppConfig.proStatus == 0 && item.isPro.equals("pro")) {
                        ((MusicActivityNew) activity).showProDialog();
                    } else {
                        // Network I/O cannot run on the UI thread, so the download gets its own
                        // thread. Progress comes back through downloadHandler. downloading is set
                        // before the thread starts, so list taps return early until it ends.
                        downloading = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The file keeps the name Tools.getFileNameFromUrl takes from
                                    // the URL and is stored in NativeLibPaths.getOnlineMusicDir().
                                    downloadMusic(selectedPath, Tools.getFileNameFromUrl(selectedPath), NativeLibPaths.getOnlineMusicDir());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    downloading = false;
                                }
                            }
                        }).start();
                    }
                }
            }
        });

    }

    /**
     * Rebuilds the cache text as {"musicdata":[...]}, copying title, duration, musicUrl and isPro
     * for each cached entry. For the entry at index, once storagePath is set, musicUrl becomes the
     * local path and the remote URL moves to urlBackup. index counts within the online entries.
     * Example: 12 rows, 5 of them online, tapped row 9 gives 9 - (12 - 5) = 2, the third cache
     * entry.
     */
    private String buildMusicJson(final int index) {
        Log.d("MusicConfigFragment", "updateJsonListByIndex:" + index);
        String jsonResultValue = null;
        // Also replaces the shared onlineMusicList with a fresh read of the cache file.
        onlineMusicList = readCachedMusicList();
        try {
            musicJson = new JSONObject();
            musicJsonArray = new JSONArray();
            for (int i = 0; i < onlineMusicList.size(); i++) {
                JSONObject item = new JSONObject();
                OnlineMusicInfo music = onlineMusicList.get(i);
                if (i == index) {
                    item.put("title", music.title);
                    item.put("duration", music.duration);
                    Log.d("MusicConfigFragment", "i:" + index + ",storageFilePath:" + storagePath);
                    Log.d("MusicConfigFragment", "i:" + index + ",musicUrl:" + music.musicUrl);
                    item.put("isPro", music.isPro);
                    // Only the selected entry can get a local path; every other entry is copied
                    // unchanged.
                    if (storagePath == null) {
                        item.put("musicUrl", music.musicUrl);
                    } else {
                        item.put("musicUrl", storagePath);
                        item.put("urlBackup", music.musicUrl);
                    }
                } else {
                    item.put("title", music.title);
                    item.put("duration", music.duration);
                    item.put("musicUrl", music.musicUrl);
                    item.put("isPro", music.isPro);
                }
                musicJsonArray.put(item);
            }
            musicJson.put(musicDataKey, musicJsonArray);
        } catch (Exception e) {
            jsonResultValue = musicJson.toString();
            return jsonResultValue;
        } finally {
            jsonResultValue = musicJson.toString();
            return jsonResultValue;
        }
    }

    /**
     * Runs on the worker thread started from the list click, which clears downloading when this
     * returns or fails. Only a 3-second connect timeout is set. storagePath is set before the body
     * is read, so the cache rewrite that the last progress message starts sees this file. The body
     * is buffered fully, then written in one call. Streams and connection are closed either way.
     */
    private void downloadMusic(String path, String fileName, String directory) throws IOException {
        Log.d("MusicConfigFragment", "start download task:" + path);
        Bundle startEventBundle = new Bundle();
        // Logs an analytics start event with an empty bundle before any network work.
        FirebaseAnalytics.getInstance(activity).logEvent("MUSIC_START_DOWNLOAD", startEventBundle);
        URL url = new URL(path);
        HttpURLConnection connection =
                (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(3000);
        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        // -1 when the response declares no length. readStream then holds progress at 0 until the
        // stream ends.
        fileSize = connection.getContentLength();
        Log.d("MusicConfigFragment", "filesize:" + fileSize);
        downloadProgress = 0;
        downloadedBytes = 0;
        chunkCount = 0;
        // Reset so DownloadHandler rewrites the cache exactly once for this download.
        isUpdateDone = false;
        File fileDir = new File(directory);
        // mkdir creates only the last directory level, so its parent must already exist.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        storagePath = fileDir + File.separator + fileName;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = connection.getInputStream();
            // The whole body is held in memory. Progress messages are posted from inside
            // readStream as it reads.
            byte[] data = readStream(inputStream);
            Log.d("MusicConfigFragment", "read ok");
            File musicFile = new File(storagePath);
            fos = new FileOutputStream(musicFile);
            fos.write(data);
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        }
        Log.d("MusicConfigFragment", "download success:" + storagePath);
    }

    /**
     * Runs on the main thread, because onCreateView creates it there. For each what 1 message it
     * copies downloadProgress into the selected row's fileState and refreshes the list. The first
     * time progress is exactly 100, it writes the encrypted cache, points the row at the stored
     * file, sets isUpdateDone and logs a success event.
     */
    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            if (musicList != null) {
                if (selectedIndex >= 0 && selectedIndex < musicList.size()) {
                    final MusicData musicData = musicList.get(selectedIndex);
                    if (msg.what == 1) {
                        Log.d("MusicConfigFragment", "setProgress index:" + downloadProgress);
                        // 99 passes this check, but only 100 runs the update below, and
                        // isUpdateDone stops a second progress message at 100 from repeating it.
                        if (downloadProgress >= 99) {
                            Log.d("MusicConfigFragment", "download success index:" + downloadProgress + ",isUpdateDone:" + isUpdateDone);
                            if (downloadProgress == 100 && !isUpdateDone) {
                                // Converts the list position to a cache position by subtracting
                                // the rows that come before the online entries; see buildMusicJson
                                // for a worked example.
                                String musicJsonListString = buildMusicJson(selectedIndex - (musicList.size() - onlineMusicList.size()));
                                String encryptedJson =
                                        CipherUtil.crypt(musicJsonListString, cipherKey, CipherUtil.ENCRYPT);
                                String cacheFile = NativeLibPaths.getOnlineMusicDir() + cacheFileName;
                                try {
                                    // Opening the file truncates it, so the cache is replaced, not
                                    // appended to.
                                    storageStream =
                                            new FileOutputStream(cacheFile);
                                    try {
                                        storageStream.write(encryptedJson.getBytes("UTF-8"));
                                        storageStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // With no "http" left in its path, the next tap on this row
                                    // plays it locally instead of downloading again.
                                    musicData.path = storagePath;
                                    isUpdateDone = true;
                                    Log.d("MusicConfigFragment", "set isUpdateDone true");
                                    Bundle finishTaskBundle = new Bundle();
                                    finishTaskBundle.putString("music_name", musicData.name);
                                    Log.d("MusicConfigFragment", "logevent name:" + musicData.name);
                                    FirebaseAnalytics.getInstance(activity).logEvent("MUSIC_DOWNLOAD_SUCCESS", finishTaskBundle);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //use fileState as process
                        musicData.fileState = downloadProgress;
                        Log.d("UITHREAD", "update music data:" + musicData.path);
                        Log.d("UITHREAD", "storageFilePath:" + storagePath);
                        // When the fragment is paused, progress is kept in the row but the view is
                        // not redrawn.
                        if (allowUiUpdate) {
                            musicAdapter.notifyDataSetChanged();
                        } else {
                            Log.d("MusicConfigFragment", "allowUIUpdate  is false");
                        }
                    }
                }
                // Messages are passed on to the base handler only while musicList is non-null.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Reads in 8 KB chunks into memory, adding each chunk to downloadedBytes and recomputing
     * percent. A what 1 message goes to DownloadHandler on the 1st, 11th, 21st read and so on, and
     * once more after the stream ends. Every message is a new Message, stored in the shared
     * message field.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, len);
            this.downloadedBytes += len;
            // Percent of the declared content length, in integer math: 2,048,000 of 4,096,000
            // bytes gives 50. It reaches exactly 100 only once every declared byte has arrived,
            // which is what DownloadHandler waits for before it rewrites the cache. Without a
            // declared length it stays 0 until the stream ends.
            if (fileSize > 0) {
                downloadProgress = (int) (downloadedBytes * 100L / fileSize);
            }
            chunkCount++;
            Log.d("DOWNLOAD_STATUS", "download length:" + len + ",index:" + downloadProgress);
            // Posts progress only on every tenth read, starting with the first, to limit
            // main-thread work.
            if ((chunkCount % 10) == 1) {
                message = new Message();
                message.what = 1;
                downloadHandler.sendMessage(message);
            }

        }
        // With no declared length, progress jumps straight from 0 to 100 here, so DownloadHandler
        // can still finish the update.
        if (fileSize <= 0) {
            downloadProgress = 100;
        }
        // This last message always goes out, so the handler sees the final percent: 100 when every
        // declared byte arrived, or below 100 if the stream ended early.
        message = new Message();
        message.what = 1;
        downloadHandler.sendMessage(message);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
        // written.
        byteStream.close();
        return byteStream.toByteArray();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLogger.logDebug("MusicConfigFragment", musicType + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Types 1 and 2 load the first time the page becomes visible, and type 0 loads in onResume
     * instead. Hiding a loaded page stops the shared MediaPlayer. dataLoaded turns true only when
     * the load finishes, so showing the page again before then starts another load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLogger.logDebug("MusicConfigFragment", musicType + "===>setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (!dataLoaded) {
                if (activity == null) {
                    if (getActivity() == null) {
                        return;
                    }
                    activity = getActivity();
                }
                if (musicType != 0) {
                    loadMusicList();
                }
            }
        } else {
            if (dataLoaded) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the loading dialog when the activity is alive, then replaces musicList on a background
     * thread according to musicType. It posts what 1 on success or what 2 on any exception. The
     * adapter gets the new list only when uiHandler handles what 1 on the main thread.
     */
    private void loadMusicList() {
        if (activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed
                (activity) && loadingDialog != null) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (musicType) {
                        case 2:
                            // Type 2 takes whatever historyDao.queryHistory(0, 50) returns.
                            musicList = historyDao.queryHistory(0, 50);
                            for (int i = 0; i < musicList.size(); i++) {
                                AppLogger.logDebug("MusicConfigFragment", "--->" + musicList.get(i).last_time);
                            }
                            break;
                        case 0:
                            // Type 0 starts with downloaded materials: each record from
                            // queryByType(7) that has a non-empty path in a supported format and
                            // that MediaPlayer can open becomes a row with placeholder artist
                            // fields. Any other record is skipped.
                            musicList = new ArrayList<>();
                            List<MediaRecord> mediaRecordList =
                                    VideoEditorApplication.getInstance().getDbHelper().materialDao.queryByType(7);
                            for (int i = 0; i < mediaRecordList.size(); i++) {
                                MediaRecord musicFeatured = mediaRecordList.get(i);
                                String fileName = musicFeatured.getName();
                                String path = musicFeatured.getMusicPath();
                                if (!TextUtils.isEmpty(path)) {
                                    if (AudioFileUtil.isSupportedFormat(path)) {
                                        int duration = 0;
                                        try {
                                            // MediaPlayer.create returns null when the file cannot
                                            // be opened, so that record is skipped. The player
                                            // exists only to read the duration and is released at
                                            // once.
                                            MediaPlayer musicFeaturedPlayer =
                                                    MediaPlayer.create(activity, Uri.parse(path));
                                            if (musicFeaturedPlayer == null) {
                                                continue;
                                            } else {
                                                duration = musicFeaturedPlayer.getDuration();
                                                musicFeaturedPlayer.release();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        MusicData item =
                                                new MusicData();
                                        item.name = fileName;
                                        item.artist = "artist";
                                        item.time = SystemUtility.getTimeMinSecFormt(duration);
                                        item.albumArtist = "artist";
                                        item.express = "";
                                        item.musicName = fileName;
                                        item.musicUser = "artist";
                                        item.songId = 0L;
                                        item.albumId = 0L;
                                        item.path = path;
                                        item.type = false;
                                        item.isplay = false;
                                        musicList.add(item);
                                    }
                                }
                            }
                            // Refreshes the preset map from the application on every load. Presets
                            // and online entries from buildMusicList are then appended after the
                            // material rows.
                            musicInfoMap = VideoEditorApplication.getMusicInfoMap();

                            musicList.addAll(buildMusicList());

                            break;
                        case 1:
                            // Type 1 lists media-store audio; see queryAllAudio.
                            musicList = queryAllAudio();
                            break;
                    }
                    uiHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Hides the dialog only if it is showing and its activity is still alive.
     */
    private void dismissLoading() {
        if (activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed
                (activity) && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The featured list (type 0) reloads on every resume, so files downloaded earlier show up
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("MusicConfigFragment", musicType + "===>onResume");
        if (musicType == 0) {
            loadMusicList();
        }
        allowUiUpdate = true;
    }

    /**
     * Stops DownloadHandler from redrawing the list while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        allowUiUpdate = false;
        Log.d("UI_UPDATE_TEST", "onPause allowUIUpdate=false");
    }

    /**
     * backFromOtherApp is set even when the pick was cancelled, and resultCode is not checked.
     * With no data, otherAppMusic keeps the null the pick button set before launching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logDebug("MusicConfigFragment", "ybn onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode + " type:" + musicType);
        switch (requestCode) {
            case 1002:
                MusicActivityNew.backFromOtherApp = true;
                if (data != null) {
                    MusicActivityNew.otherAppMusic = resolveMusicUri(data.getData());
                }
                break;
        }
    }

    /**
     * Any fileState from 1 to 4 only shows a toast. Example: fileState 2 shows the music-too-short
     * message. Every other value checks the path with Tools.AudioIsValidOrNot and stops with a
     * dialog when it returns 0. Otherwise it appends the item if its path hash is new, reports it
     * to the host through onResult(0, 1, intent) and plays it.
     */
    public void onMusicSelected(MusicData item) {
        if (item != null) {
            switch (item.fileState) {
                case FILE_STATE_ERROR:
                    ToastUtil.showToast(R.string.unsupport_audio_format, -1, 1);
                    break;
                case FILE_STATE_TIME_SHORT:
                    ToastUtil.showToast(R.string.music_time_short, -1, 1);
                    break;
                case FILE_STATE_NOMUSIC:
                    ToastUtil.showToast(R.string.unsupport_audio_format, 0);
                    break;
                case FILE_STATE_UNSUPPORTED:
                    ToastUtil.showToast(R.string.unsupport_audio_format, -1, 1);
                    break;
                default:
                    if (item.path != null) {
                        AppLogger.logDebug("MusicConfigFragment", "setOtherAppMusicPlay() duration:" + item.duration + " musicPath:" + item.path);
                        TimeCheckUtil.start();
                        // Only a result of 0 stops here; the logs treat 1 as valid, and any other
                        // value also goes on to play.
                        int validResult = Tools.AudioIsValidOrNot(item.path, NativeLibPaths.getTempDir());
                        AppLogger.logDebug("MusicConfigFragment", "setOtherAppMusicPlay() musicValid:" + (validResult == 1) + " checkedTime:" + TimeCheckUtil.elapsed());
                        if (validResult == 0) {
                            DialogUtil.showMessageDialog(activity, activity.getString(R.string.select_music_cannot_support_tip), true);
                            AppLogger.logDebug("hlq", "SELECT_MUSIC_CANNOT_SUPPORT_TIP");
                            break;
                        }
                    }
                    // Appends to the visible list only once per path, using the same hashes
                    // queryAllAudio registered for local rows.
                    String musicPathHashCode = PathHashUtil.hash(item.path);
                    if (!musicIndexMap.containsKey(musicPathHashCode)) {
                        musicIndexMap.put(musicPathHashCode, 1);
                        musicList.add(item);
                        musicAdapter.setData(musicList);
                    }
                    if (playerCallback == null && activity != null) {
                        playerCallback =
                                (MusicPlayer.PlayerCallback) activity;
                    }
                    if (playerCallback != null) {
                        Intent intent = new Intent();
                        intent.putExtra("item", item);
                        playerCallback.onResult(0, 1, intent);
                    }
                    if (musicPlayer == null && activity != null && mediaPlayer != null) {
                        musicPlayer = new MusicPlayer(activity, mediaPlayer, (MusicPlayer.PlayerCallback) activity, historyDao);
                    }
                    if (musicPlayer != null) {
                        // Hides a still-showing loading dialog before playback starts.
                        if (activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed
                                (activity) && loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        musicPlayer.setMusic(item);
                        musicPlayer.play();
                    }
                    break;
            }
        }
    }

    //music data
    private Map<String, Map<String, String>> musicInfoMap;

    /**
     * First builds one row per preset in musicInfoMap, in the map's iteration order, skipping
     * empty entries and any whose isShow is not "1". Each preset path is the music directory plus
     * fileName. It then appends one row per cached online entry, using a matching local .aac file
     * when one exists and the remote URL otherwise.
     */
    private ArrayList<MusicData> buildMusicList() {
        ArrayList<MusicData> musicItems = new ArrayList<>();
        if (musicInfoMap == null) {
            musicInfoMap = VideoEditorApplication.getMusicInfoMap();
        }
        musicItems.clear();
        boolean missingPresetHandled = false;
        for (String key : musicInfoMap.keySet()) {
            Map<String, String> musicInfo = musicInfoMap.get(key);
            if (musicInfo == null || musicInfo.size() == 0) {
                continue;
            }
            String isShow = musicInfo.get("isShow");
            // Only entries with isShow exactly "1" are listed.
            if (!isShow.equals("1")) {
                continue;
            }

            String fileName = musicInfo.get("fileName");
            String artist = musicInfo.get("artist");
            String songId = musicInfo.get("songId");
            int duration = Integer.valueOf(musicInfo.get("duration"));
            String name = musicInfo.get("musicName");

            String presetPath = NativeLibPaths.getMusicDir() + fileName;
            // The first preset file found missing marks presets as not ready for the current app
            // version and raises the application's update flags. The flag keeps this to once per
            // call.
            if (!missingPresetHandled) {
                if (!new File(presetPath).exists()) {
                    AppPrefs.setPresetMusicReady(activity, false, DeviceInfo.getAppVersionName(activity));
                    ((VideoEditorApplication) getActivity().getApplicationContext()).setUpdateFlags
                            (true, false, false, false, false);
                    missingPresetHandled = true;
                }
            }

            MusicData item =
                    new MusicData();
            item.name = name;
            item.artist = artist;
            item.time = SystemUtility.getTimeMinSecFormt(duration);
            item.albumArtist = "";
            item.express = name;

            item.musicName = fileName;
            item.musicUser = artist;
            item.songId = Long.parseLong(songId);
            item.albumId = 0L;
            item.path = presetPath;
            item.type = false;
            item.isplay = false;
            musicItems.add(item);
        }

        // The cache is read only while onlineMusicList is null. buildMusicJson also refreshes that
        // field after each download.
        if (onlineMusicList == null) {
            onlineMusicList = readCachedMusicList();
            Log.i("MusicConfigFragment", "jsonParseTest");
        }
        boolean onlineMusicFlag = false;
        if (onlineMusicList != null && onlineMusicList.size() > 0) {
            onlineMusicFlag = true;
            Log.i("MusicConfigFragment", "add online data");
        }
        if (onlineMusicFlag) {
            for (int i = 0; i < onlineMusicList.size(); i++) {
                OnlineMusicInfo musicItem =
                        onlineMusicList.get(i);
                MusicData item = new MusicData();
                item.name = musicItem.title;
                item.time = SystemUtility.getTimeMinSecFormt(Integer.valueOf(musicItem.duration));
                item.isPro = musicItem.isPro;
                item.musicName = musicItem.title;
                item.albumId = 0;
                String onlineMusicDir = NativeLibPaths.getOnlineMusicDir();
                File dirFile = new File(onlineMusicDir);
                // The online directory is listed again for every online entry.
                File[] files = dirFile.listFiles();
                // A match needs a file named exactly title plus ".aac": title "Summer" matches
                // ".../Summer.aac". A downloaded file is named from its URL, so it is found here
                // only when that name equals the title.
                String localPath = findAudioFile(files, musicItem.title);
                if (localPath != null) {
                    item.path = localPath;
                } else {
                    item.path = musicItem.musicUrl;
                }
                item.type = false;
                item.isplay = false;
                musicItems.add(item);
            }
        }
        return musicItems;
    }

    /**
     * Returns the path of the first regular file ending in ".aac" whose name, without its
     * extension, equals fileName exactly and case-sensitively, or null if none does.
     */
    private String findAudioFile(File[] files, String fileName) {
        Log.i("MusicConfigFragment", "SearchAudioFile filename:" + fileName);
        for (File file : files) {
            if (!file.isDirectory() && file.isFile()) {
                String filePath = file.getPath();
                if (filePath.endsWith(".aac")) {
                    String curFileName = FileUtil.removeExtension(FileUtil.getFileName(filePath));
                    if (curFileName.equals(fileName)) {
                        Log.i("MusicConfigFragment", "find a this file!" + filePath);
                        return filePath;
                    } else {
                        Log.i("MusicConfigFragment", "find a aac file:" + filePath + ",curFileName:" + curFileName);
                    }
                } else {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the cache file is missing or has size 0. Otherwise it reads the file,
     * decrypts it and parses the result with parseMusicJson.
     */
    private ArrayList<OnlineMusicInfo> readCachedMusicList() {
        String cacheFilePath = NativeLibPaths.getOnlineMusicDir() + cacheFileName;
        boolean cacheFileExist = false;
        if (FileUtil.isFileExist(cacheFilePath)) {
            if (FileUtil.getFileSize(cacheFilePath) != 0) {
                cacheFileExist = true;
            }
        }
        if (cacheFileExist) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(cacheFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            StringBuffer stringBuffer = new StringBuffer();
            try {
                int c = 0;
                while ((c = in.read()) != -1) {
                    // Each byte becomes one char with a value from 0 to 255, and this text is what
                    // gets decrypted.
                    stringBuffer.append((char) c);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String encryptedContent = stringBuffer.toString();
            String cacheContent = CipherUtil.crypt(encryptedContent, cipherKey, CipherUtil.DECRYPT);
            return parseMusicJson(cacheContent);
        } else {
            return null;
        }
    }

    /**
     * Expects {"musicdata":[...]} where every entry has title, duration, musicUrl and isPro
     * strings. If musicdata is missing the result is null; if a later entry fails, the result
     * holds the entries parsed before it. urlBackup, which buildMusicJson may write, is not read
     * back.
     */
    private ArrayList<OnlineMusicInfo> parseMusicJson(String json) {
        Log.i("MusicConfigFragment", "parserJsonListString:" + json);
        ArrayList<OnlineMusicInfo> resultList = null;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONObject(json).getJSONArray(musicDataKey);
            int length = jsonArray.length();
            resultList = new ArrayList<OnlineMusicInfo>();
            for (int i = 0; i < length; i++) {
                OnlineMusicInfo musicInfo = new OnlineMusicInfo();
                JSONObject item = jsonArray.getJSONObject(i);
                musicInfo.title = item.getString("title");
                musicInfo.duration = item.getString("duration");
                musicInfo.musicUrl = item.getString("musicUrl");
                musicInfo.isPro = item.getString("isPro");
                resultList.add(musicInfo);
                Log.i("MusicConfigFragment", "title:" + musicInfo.title + ",isPro:" + musicInfo.isPro + ",duration:" + musicInfo.duration + ",url:" + musicInfo.musicUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Filled by buildMusicList on the loader thread and replaced by buildMusicJson on the main
     * thread. DownloadHandler uses its size to convert list positions into cache positions.
     */
    ArrayList<OnlineMusicInfo> onlineMusicList = null;
    /**
     * Rebuilt from scratch on each buildMusicJson call.
     */
    JSONObject musicJson = null;
    JSONArray musicJsonArray = null;
    private FileOutputStream storageStream = null;
    /**
     * Set after the cache rewrite at 100 percent and reset when the next download starts.
     */
    private boolean isUpdateDone = false;
    //for caching
    private String storageRoot = Environment.getExternalStorageDirectory() + "/";
    private String musicDataKey = "musicdata";
    /**
     * The cache file is the online music directory path joined with this name. DownloadHandler
     * writes it and readCachedMusicList reads it.
     */
    private String cacheFileName = "musicdata.txt";

    public MusicData resolveMusicUri(Uri dataUri) {
        MusicData item =
                new MusicData();
        if (dataUri == null) {
            item.fileState = FILE_STATE_NOMUSIC;
        } else {
            if (dataUri.toString().contains("file://")) {
                String musicPath = dataUri.toString().split("file://")[1];
                // URLDecoder turns %xx escapes into characters and also turns every '+' into a
                // space.
                musicPath = URLDecoder.decode(musicPath);
                int pos = musicPath.lastIndexOf("/");
                int len = musicPath.length();
                item.name = musicPath.substring(pos, len);
                item.artist = activity.getString(R.string.no_artist);
                item.time = SystemUtility.getTimeMinSecFormt(0);
                item.duration = 0;
                item.albumArtist = "";
                item.express = "";
                item.musicName = musicPath.substring(pos, len);
                item.musicUser = activity.getString(R.string.no_artist);
                item.songId = 0;
                item.albumId = 0;
                item.path = musicPath;
                item.type = false;
                item.isplay = false;
                // fileState is 0 only when the format is supported and AudioFileUtil.isValidAudio
                // accepts the file; otherwise it is FILE_STATE_ERROR.
                if (AudioFileUtil.isSupportedFormat(musicPath) && AudioFileUtil.isValidAudio(musicPath)) {
                    item.fileState = 0;
                } else {
                    item.fileState = FILE_STATE_ERROR;
                }
            } else {
                Cursor cursor = null;
                try {
                    ContentResolver resolver = activity.getContentResolver();
                    // Queries the picked URI with every column, sorted by title, and builds the
                    // item from the first row only.
                    cursor = resolver.query(dataUri, null, null, null, sortOrder);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        item = buildMusicFromCursor(cursor, false);
                    }
                } catch (Exception e) {
                    item.fileState = FILE_STATE_NOMUSIC;
                    e.printStackTrace();
                    // a failed query skips the path lookup below
                    return item;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            // Covers rows that gave a state but no name, such as a cursor with no DATA column. A
            // row rejected only for being too short already has a name, so it skips this lookup.
            if (item.fileState != 0 && TextUtils.isEmpty(item.name)) {
                String musicPath = FileUtil.getPathFromUri(activity, dataUri);
                if (FileUtil.isFileExist(musicPath) && AudioFileUtil.isSupportedFormat(musicPath) && AudioFileUtil.isValidAudio(musicPath)) {
                    int pos = musicPath.lastIndexOf("/");
                    int len = musicPath.length();
                    // Here the name starts after the last "/", so "/sdcard/a.mp3" gives "a.mp3".
                    item.name = musicPath.substring(pos + 1, len);
                    item.artist = activity.getString(R.string.no_artist);
                    item.time = SystemUtility.getTimeMinSecFormt(0);
                    item.duration = 0;
                    item.albumArtist = "";
                    item.express = "";
                    item.musicName = item.name;
                    item.musicUser = activity.getString(R.string.no_artist);
                    item.songId = 0;
                    item.albumId = 0;
                    item.path = musicPath;
                    item.type = false;
                    item.isplay = false;
                    item.fileState = 0;
                }
            }
        }
        return item;
    }

    /**
     * Builds an item from the cursor's current row. The path comes from the DATA column, and
     * title, artist, duration, id and album id come from their columns when present. Zero-size
     * files and files named videoShowBgMusic with any extension are rejected, as are unsupported
     * formats. A duration of 0 is probed with MediaPlayer, and anything under 1000 is marked too
     * short. Failures are reported only through fileState, never thrown.
     */
    private MusicData buildMusicFromCursor(Cursor cursor, boolean skipValidation) {
        MusicData item =
                new MusicData();
        try {
            if (cursor.getColumnCount() <= 0 || cursor.getColumnIndex(MediaStore.Audio
                    .Media.DATA) == -1) {
                item.fileState = FILE_STATE_ERROR;
                return item;
            }
            String musicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // Paths shorter than 5 characters, such as "/a.m", are rejected.
            if (musicPath == null || musicPath.length() < 5) {
                item.fileState = FILE_STATE_ERROR;
                return item;
            }
            String fileTitle = musicPath.substring(musicPath.lastIndexOf("/") + 1, musicPath.length());
            String fileArtist = activity.getString(R.string.no_artist);
            int fileDuration = 0;
            long fileSongId = 0;
            long fileAlbumId = 0;
            if (cursor.getColumnIndex(MediaStore.Audio.Media.TITLE) != -1) {
                fileTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            }
            if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1) {
                fileArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            }
            if (cursor.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1) {
                fileDuration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            }
            if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) != -1) {
                fileSongId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }
            if (cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID) != -1) {
                fileAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            }
            AppLogger.logDebug(null, "song_id=" + fileSongId + "   album_id=" + fileAlbumId);
            // "<unknown>" is the media store's placeholder artist, so it is shown as the app's
            // no-artist text instead.
            if (fileArtist == null || "<unknown>".equals(fileArtist)) {
                fileArtist = activity.getString(R.string.no_artist);
            }
            if (musicPath != null && !musicPath.endsWith("videoShowBgMusic." + FileUtil.getExtension(musicPath)) && FileUtil.getFileSize(musicPath) != 0) {
                item.name = fileTitle;
                // when skipValidation is true the isValidAudio check is skipped
                if (AudioFileUtil.isSupportedFormat(musicPath) && (skipValidation || AudioFileUtil.isValidAudio(musicPath))) {
                    // Duration is probed only when the media store reported 0. MediaPlayer.create
                    // is tried first, and setDataSource with prepare is the fallback when create
                    // throws.
                    if (fileDuration == 0) {
                        try {
                            final MediaPlayer player =
                                    MediaPlayer.create(activity, Uri.parse(musicPath));
                            if (player != null) {
                                fileDuration = player.getDuration();
                                player.release();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                final MediaPlayer player = new MediaPlayer();
                                player.setDataSource(musicPath);
                                player.prepare();
                                fileDuration = player.getDuration();
                                player.release();
                            } catch (Exception error) {
                                error.printStackTrace();
                                item.fileState = FILE_STATE_UNSUPPORTED;
                                return item;
                            }
                        }
                    }
                    // Example: 850 gives FILE_STATE_TIME_SHORT. The name was already set above,
                    // but path and the other fields stay unset.
                    if (fileDuration < 1000L) {
                        item.fileState = FILE_STATE_TIME_SHORT;
                    } else {
                        item.artist = fileArtist;
                        item.time = SystemUtility.getTimeMinSecFormt(fileDuration);
                        item.duration = fileDuration;
                        item.albumArtist = fileArtist;
                        item.express = "";
                        item.musicName = fileTitle;
                        item.musicUser = fileArtist;
                        item.songId = fileSongId;
                        item.albumId = fileAlbumId;
                        item.path = musicPath;
                        item.type = false;
                        item.isplay = false;
                    }
                } else {
                    // A file in an unsupported format, or one that isValidAudio rejects when
                    // validation is on, ends here with FILE_STATE_UNSUPPORTED.
                    item.fileState = FILE_STATE_UNSUPPORTED;
                }
            } else {
                item.fileState = FILE_STATE_ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            item.fileState = FILE_STATE_UNSUPPORTED;
        }
        return item;
    }

    /**
     * get local music
     */
    private ArrayList<MusicData> queryAllAudio() {
        // Lists every media-store audio row that buildMusicFromCursor accepts, with skipValidation
        // true, so isValidAudio is not run per file. Each accepted path hash is registered in
        // musicIndexMap. Returns an empty or partial list if the query or a row throws.
        ArrayList<MusicData> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every audio row on external storage with all columns, sorted by title.
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            // The cursor starts before the first row, so each moveToNext advances to row i.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                MusicData musicData = buildMusicFromCursor(cursor, true);
                if (musicData.fileState == 0) {
                    String musicPathHashCode = PathHashUtil.hash(musicData.path);
                    if (!musicIndexMap.containsKey(musicPathHashCode)) {
                        musicIndexMap.put(musicPathHashCode, 1);
                    }
                    // Every accepted row is added, even when its path hash was already registered.
                    audioList.add(musicData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return audioList;
    }

}
