/*
 * Checks audio files in two ways: cheaply by matching the extension against a fixed list, or by
 * having MediaPlayer actually open the file.
 */
package com.bralerix.klips.util;

import android.media.MediaPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AudioFileUtil {
    public static final List<String> SUPPORTED_EXTENSIONS =
            Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac", "mid", "3gp");

    public static boolean isSupportedFormat(String path) {
        if (path == null || path.lastIndexOf('.') == -1) {
            return false;
        }
        // Lower-casing with Locale.US makes "MP3" match "mp3" whatever the device language. The
        // part after the last dot counts, so "/a.b/song" gives "b/song" and fails.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return SUPPORTED_EXTENSIONS.contains(ext);
    }

    /** True when MediaPlayer can open and prepare the file. */
    public static boolean isValidAudio(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The player is released on every path, whether prepare succeeded or threw.
            player.release();
        }
    }
}
