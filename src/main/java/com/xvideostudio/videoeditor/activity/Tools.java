/*
 * Static helpers for the editor: storage free space, CPU architecture, the debug flag, native
 * library loading, changelog lookup and parsing, URL file names and audio checks. getChangelogPath
 * gives the asset path for readFile, whose text parseAppInfos turns into AppInfo entries.
 */
package com.xvideostudio.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.StatFs;

import com.bralerix.klips.tool.LanguageUtil;
import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.FileUtil;

import org.xvideo.videoeditor.database.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class Tools {

    /** Free space in KB of storage 1 (first card) or 2 (second card); 0 when it is missing. */
    public static long getFreeSpaceKb(int storage) {
        File dir = FileUtil.getStorageDir(storage);
        if (dir == null) {
            return 0;
        }
        // getAvailableBytes counts only the space the app may use; dividing by 1024 rounds down,
        // so 4,000,000,000 bytes give 3,906,250 KB.
        return new StatFs(dir.getPath()).getAvailableBytes() / 1024;
    }

    /** The ARM architecture version, from /proc/cpuinfo or else the first supported ABI. */
    public static int getCpuArchVersion() {
        String arch = DeviceInfo.readCpuInfo("CPU architecture");
        if (arch != null) {
            try {
                // The regex cuts from the first non-digit on: "7" gives 7, while "AArch64" becomes
                // "", which throws and falls through to the ABI check.
                return Integer.parseInt(arch.replaceAll("[^0-9].*", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The first entry is the device's preferred ABI.
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.startsWith("arm64")) {
            return 8;
        } else if (abi.equals("armeabi-v7a")) {
            return 7;
        } else if (abi.equals("armeabi")) {
            return 6;
        }
        // Any other ABI, such as x86, gives 0.
        return 0;
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void reloadLibraries() {
        System.loadLibrary("ffmpeg");
    }

    /** The changelog in the assets for the chosen language, or the English one for fallback. */
    public static String getChangelogPath(Context context, boolean fallback) {
        // For example, a French locale gives changelog/changelog_fr.txt.
        String language = fallback ? "en" : LanguageUtil.getLocale(context).getLanguage();
        return "changelog/changelog_" + language + ".txt";
    }

    /** The text of a file in the assets; "" when it cannot be read. */
    public static String readFile(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // The bytes are gathered first and decoded once, so a multi-byte character split
                // between two reads still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, a missing asset included, gives "", the same as an empty file.
            return "";
        }
    }

    /**
     * A line "# title" starts an entry; the lines after it, each ended by "\n", are its info.
     * Blank lines are left out.
     */
    public static ArrayList<AppInfo> parseAppInfos(String text) {
        ArrayList<AppInfo> infos = new ArrayList<>();
        AppInfo current = null;
        // Lines before the first "#" are dropped because current is still null. For "#1.1\n
        // a\n\nb\n# 1.0\nc" the result is entry "1.1" with info "a\nb\n" and entry "1.0" with info
        // "c\n".
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#")) {
                current = new AppInfo(line.substring(1).trim(), "");
                infos.add(current);
            } else if (!line.isEmpty() && current != null) {
                current.info += line + "\n";
            }
        }
        return infos;
    }

    /** "http://host/a/b.mp3?x=1" gives "b.mp3". */
    public static String getFileNameFromUrl(String url) {
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // Without any '/', lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** 1 when MediaPlayer can open the audio at path, else 0. */
    public static int AudioIsValidOrNot(String path, String tmpDir) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return 1;
        } catch (Exception e) {
            return 0;
        } finally {
            // release runs after the return value is chosen, on both paths, and frees the player's
            // native resources.
            player.release();
        }
    }
}
