/*
 * Builds each folder path by appending a fixed subpath to FileUtil.getRootDir() on every call, so
 * a change of root dir shows in the next call. createDirectories makes all five folders.
 */
package com.bralerix.klips.storage;

import com.bralerix.klips.util.FileUtil;

import java.io.File;

/** The app's folders under the root dir of the selected storage; each ends with "/". */
public class NativeLibPaths {

    public static String getMusicDir() {
        return FileUtil.getRootDir() + "/music/preload/";
    }

    public static String getOnlineMusicDir() {
        return FileUtil.getRootDir() + "/music/online/";
    }

    public static String getTempDir() {
        return FileUtil.getRootDir() + "/tmp/";
    }

    public static String getDraftDir() {
        return FileUtil.getRootDir() + "/draft/";
    }

    public static String getSoDir() {
        return FileUtil.getRootDir() + "/so/";
    }

    /** The downloaded ffmpeg library of the given ARM version. */
    public static String getFfmpegSoPath(int version) {
        // For example, version 7 gives the root dir followed by /so/libffmpeg_v7.so.
        return getSoDir() + "libffmpeg_v" + version + ".so";
    }

    public static void createDirectories() {
        for (String dir : new String[]{getMusicDir(), getOnlineMusicDir(), getTempDir(), getDraftDir(), getSoDir()}) {
            // The mkdirs result is ignored. A folder that already exists, or one that fails, both
            // let the loop go on to the next.
            new File(dir).mkdirs();
        }
    }
}
