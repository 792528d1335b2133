/*
 * Manages one logcat capture process per app and the upload of the zipped log folder. getInstance
 * keeps a single helper on the application context. start launches logcat writing to a
 * time-stamped file in the log folder and keeps the process; stop and resetLog destroy it, so the
 * next start opens a new file. The static helpers give the folders, the device text and a
 * recursive check for files. upload sends the zip on its own thread and reports success through
 * the caller's Handler.
 */
package com.bralerix.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralerix.klips.util.DeviceInfo;
import com.bralerix.klips.util.FileUtil;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Captures the app's logcat into a file in the log folder, and uploads a zipped log folder.
 */
public class LogcatHelper {
    /**
     * Created lazily by getInstance and read by resetLog; it stays null until getInstance is first
     * called.
     */
    private static LogcatHelper instance;
    private final Context context;
    /**
     * The running logcat process, or null when none runs; guarded by the instance lock that start
     * and stop share.
     */
    private Process process;

    private LogcatHelper(Context context) {
        // Only the application context is kept, so the static instance does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    /** Logs are kept on the external storage, so only while it is mounted. */
    public static boolean isEnabled(Context context) {
        // The context is not used; only the external storage state decides.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getLogDir(Context context) {
        // Ends with "/" because start appends the file name to it directly.
        return FileUtil.getRootDir() + "/log/";
    }

    public static String getZipPath(Context context) {
        return FileUtil.getRootDir() + "/log.zip";
    }

    /** True when the folder holds at least one file. */
    public static boolean hasLogFiles(String dir) {
        // Recurses into subfolders, so a folder holding only empty subfolders gives false; a null
        // dir, or one that can't be listed, also gives false.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() || hasLogFiles(f.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDeviceInfo(Context context) {
        return "model:" + DeviceInfo.getPhoneModel() + "(" + DeviceInfo.getBrand() + ")"
                + "\nos:" + DeviceInfo.getOsRelease() + "(" + DeviceInfo.getSdkVersion() + ")"
                + "\napp:" + DeviceInfo.getAppVersionName(context) + "(" + DeviceInfo.getAppVersionCode(context) + ")"
                + "\ncpu:" + DeviceInfo.getCpuName() + " cores:" + DeviceInfo.getCoreCount()
                + "\nlocale:" + DeviceInfo.getLocaleTag();
    }

    /** Starts writing logcat into a new file in the log folder, unless it already runs. */
    public synchronized void start() {
        if (process != null) {
            return;
        }
        String dir = getLogDir(context);
        new File(dir).mkdirs();
        try {
            // -v time stamps each line, and -f makes logcat write the file itself; the ms suffix
            // gives each capture its own name, e.g. logcat_123.txt at 123 ms.
            process = new ProcessBuilder("logcat", "-v", "time", "-f",
                    dir + "logcat_" + System.currentTimeMillis() + ".txt").start();
        } catch (Exception e) {
            // On failure process stays null, so a later start tries again.
            Log.w("LogcatHelper", "logcat not started: " + e.getMessage());
        }
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Ends the current capture, so the next start writes a new file. */
    public static void resetLog() {
        if (instance != null) {
            instance.stop();
        }
    }

    /**
     * Posts the zip to the server's upload address on a worker thread; when the server takes it,
     * sends handler message 8 with zipPath. A failure sends nothing.
     */
    public static void upload(final Handler handler, final String zipPath, final String progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(zipPath);
                    // Both values are URL-encoded; a null progress is sent as the text "null".
                    String url = ConfigServer.getUploadUrl() + "?name=" + URLEncoder.encode(file.getName(), "UTF-8")
                            + "&progress=" + URLEncoder.encode(String.valueOf(progress), "UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/zip");
                    // Fixed-length mode streams the body with the file's size as Content-Length
                    // instead of buffering it all in memory.
                    conn.setFixedLengthStreamingMode(file.length());
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // Copies in 8 KB chunks until read returns -1 at end of file.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Only HTTP 200 counts as accepted; the message, with zipPath as obj, is
                    // handled on the Handler's thread.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        handler.sendMessage(Message.obtain(handler, 8, zipPath));
                    } else {
                        Log.w("LogcatHelper", "upload refused: " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.w("LogcatHelper", "upload failed: " + e);
                } finally {
                    // conn is still null if building the URL failed, so disconnect runs only on an
                    // opened connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
