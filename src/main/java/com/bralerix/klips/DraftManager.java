/*
 * Converts drafts stored as Java-serialized MediaDatabase objects in the draft folder into JSON
 * text files, one file at a time.
 */
package com.bralerix.klips;

import com.bralerix.klips.storage.NativeLibPaths;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import com.bralerix.klips.util.FileUtil;

/** Drafts live in the draft folder, one file per draft. */
public class DraftManager {

    /** Rewrites each draft saved as a serialized MediaDatabase as a .json file beside it. */
    public void draftSerialToJson() {
        File[] files = new File(NativeLibPaths.getDraftDir()).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then there is nothing
        // to convert.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Folders and files that are already converted are skipped, so running this again does
            // no work for them.
            if (!file.isFile() || file.getName().endsWith(".json")) {
                continue;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                MediaDatabase draft;
                try {
                    draft = (MediaDatabase) in.readObject();
                } finally {
                    // Closes the stream even when the read or the cast fails.
                    in.close();
                }
                // The new name appends .json to the whole old name, so draft1 becomes draft1.json.
                FileUtil.writeText(file.getPath() + ".json", draft.toJson().toString(), false);
                // Reached only when the read and the write threw nothing, so a failed draft stays
                // in its old form for the next run.
                file.delete();
            } catch (Exception e) {
                // A bad file is logged and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
    }
}
