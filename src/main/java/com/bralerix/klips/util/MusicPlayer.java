/*
 * Plays the currently set MusicData from its start on a MediaPlayer supplied by the caller, which
 * setMediaPlayer can swap, and adds the item to the history DAO once playback has begun. setMusic
 * must come before play, or play does nothing.
 */
package com.bralerix.klips.util;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.bralerix.klips.dao.MusicHistoryDao;
import com.bralerix.klips.model.MusicData;
import com.bralerix.klips.tool.AppLogger;

/**
 * Plays one MusicData on the picker's shared MediaPlayer and records it in the history.
 */
public class MusicPlayer {

    /** The host of the music pages: told which item was picked, with the item under "item". */
    public interface PlayerCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private MediaPlayer mediaPlayer;
    private MusicHistoryDao historyDao;
    private MusicData music;

    public MusicPlayer(Activity activity, MediaPlayer mediaPlayer, PlayerCallback callback, MusicHistoryDao historyDao) {
        this.mediaPlayer = mediaPlayer;
        this.historyDao = historyDao;
    }

    public void setMusic(MusicData music) {
        this.music = music;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** Starts the item from the beginning; only music that starts is recorded. */
    public void play() {
        // A null music, path or player makes play a no-op, without logging.
        if (music == null || music.path == null || mediaPlayer == null) {
            return;
        }
        try {
            // reset puts the shared player back to idle, so a new source can be set even while
            // another item plays; setDataSource throws on a player that is not idle.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (historyDao != null) {
                historyDao.addHistory(music);
            }
        } catch (Exception e) {
            AppLogger.logDebug("MusicPlayer", "cannot play " + music.path + ": " + e);
        }
    }
}
