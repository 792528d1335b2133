/*
 * Checks that files can really be created in the root folder: it makes the folder, writes one byte
 * to a probe file and deletes it, and reports any failure through the caller's list.
 */
package com.bralerix.klips.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Tells whether the app's folder on the selected storage can be written.
 */
public class StorageChecker {

    /**
     * Writes and deletes a probe file in the root folder; on failure its message (like
     * "... EACCES (Permission denied)") is added to errors and false returned.
     */
    public static boolean checkStorage(List<String> errors) {
        try {
            File root = new File(FileUtil.getRootDir());
            // The mkdirs result is ignored; if the folder still doesn't exist, the
            // FileOutputStream throws and the catch reports it.
            root.mkdirs();
            File probe = new File(root, ".probe");
            FileOutputStream out = new FileOutputStream(probe);
            try {
                out.write(1);
            } finally {
                out.close();
            }
            probe.delete();
            return true;
        } catch (Exception e) {
            errors.add(String.valueOf(e.getMessage()));
            return false;
        }
    }
}
