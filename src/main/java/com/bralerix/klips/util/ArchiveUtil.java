/*
 * Writes a zip of a folder tree by walking it recursively and streaming each file's bytes into one
 * shared ZipOutputStream.
 */
package com.bralerix.klips.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveUtil {

    /**
     * Zips every file under dir into zipPath, with paths relative to dir.
     */
    public static void zip(String dir, String zipPath) throws IOException {
        File root = new File(dir);
        // Leaving the try closes the stream, which finishes the archive; an exception still closes
        // it, leaving a partial file at zipPath.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, root, "");
        }
    }

    private static void add(ZipOutputStream out, File file, String prefix) throws IOException {
        File[] files = file.listFiles();
        // listFiles gives null when the file is not a folder or cannot be read, so such a root
        // makes an empty archive.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders get no entry of their own, only their files, so an empty folder is left
                // out; dir/a/b/c.txt becomes the entry "a/b/c.txt".
                add(out, f, prefix + f.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + f.getName()));
            try (InputStream in = new FileInputStream(f)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
        }
    }
}
