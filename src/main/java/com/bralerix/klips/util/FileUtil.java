/*
 * File helpers for the app's storage: picking the storage folder from the card choice, sizes and
 * their text form, copying, recursive delete, name parsing, text writing, manifest meta-data and
 * turning a Uri into a file path. Most methods catch I/O errors and answer with false, null or a
 * default instead of throwing; copyStream passes its errors on, and copyFile catches them.
 */
package com.bralerix.klips.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralerix.klips.VideoEditorApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    /** The external files dir of storage 1 (first card) or 2 (second card), or null. */
    public static File getStorageDir(int storage) {
        File[] dirs = VideoEditorApplication.getInstance().getExternalFilesDirs(null);
        // storage counts from 1, so 1 maps to index 0. Asking for 2 on a device with one volume
        // gives null, and an unavailable volume can also leave a null entry.
        return storage - 1 < dirs.length ? dirs[storage - 1] : null;
    }

    /** The app's folder on the selected storage; the first card when the second is missing. */
    public static String getRootDir() {
        File dir = VideoEditorApplication.isSecondStorageSelected() ? getStorageDir(2) : null;
        if (dir == null) {
            dir = getStorageDir(1);
        }
        return dir.getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Length in bytes; 0 for a missing file. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Like "1.50MB", in the largest unit up to maxUnit (a power of 1024). */
    public static String formatSize(long size, long maxUnit) {
        String[] names = {"B", "KB", "MB", "GB", "TB"};
        long unit = 1;
        int i = 0;
        // The unit grows while size still reaches the next unit and maxUnit allows it: 1572864
        // with maxUnit 1048576 gives 1.50MB, with maxUnit 1024 it gives 1536.00KB, and 512 gives
        // 512.00B.
        while (i < names.length - 1 && size >= unit * 1024 && unit * 1024 <= maxUnit) {
            unit *= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", size / (double) unit, names[i]);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            // A missing source throws FileNotFoundException before any copying, and that ends as
            // false.
            copyStream(new FileInputStream(srcPath), destPath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes all of in to destPath, then closes in. */
    public static void copyStream(InputStream in, String destPath) throws IOException {
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // out is closed before in, and in is closed even when opening out fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deletePath(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored; if any child remains, the folder's own
                // delete fails and the call returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /** "/a/b.mp3" gives "b.mp3". */
    public static String getFileName(String path) {
        // A path without '/' comes back whole, since lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** "b.mp3" gives "mp3"; "" without a dot in the name. */
    public static String getExtension(String path) {
        // Only the name is searched, so a dot in a folder name, as in "/a.b/c", gives "".
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** "b.mp3" gives "b". */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // A leading dot counts too, so ".nomedia" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static boolean writeText(String path, String text, boolean append) {
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                // Missing parent folders are created first; if that fails, the error surfaces when
                // the file is opened.
                parent.mkdirs();
            }
            // With append the text is added to the end; otherwise the file is replaced. The text
            // is written as UTF-8.
            OutputStream out = new FileOutputStream(path, append);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A meta-data value of the manifest's application, or def. */
    public static String getMetaData(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Values of any type become text, so a number 5 gives "5"; a missing key gives
                // def.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return def;
    }

    /** The file path of a file:// Uri, or the DATA column of a content:// Uri; null when unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Other schemes are asked for the DATA column; a provider without it throws or returns
            // no row, and both cases give null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
