/*
 * Reads and resets the export state kept in the private "export_state" preferences, and reads back
 * a serialized ExportCrashInfo; one eagerly created instance serves all callers.
 */
package com.bralerix.klips.util;

import android.content.SharedPreferences;

import com.bralerix.klips.VideoEditorApplication;
import com.bralerix.klips.entity.ExportCrashInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The state an export leaves in preferences ("export_state" and the paths and progress it was
 * at), and the ExportCrashInfo it serialized to crash_data_path. "idle" means no export is
 * running.
 */
public class ExportStateStore {
    private static final ExportStateStore instance = new ExportStateStore();

    public static ExportStateStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return VideoEditorApplication.getInstance().getSharedPreferences("export_state", 0);
    }

    public HashMap<String, String> getStateMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Every stored value becomes a string whatever its type, so an int 42 comes back as "42".
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        if (!map.containsKey("export_state")) {
            map.put("export_state", "idle");
        }
        return map;
    }

    /**
     * Null when path is null or the file holds no ExportCrashInfo.
     */
    public ExportCrashInfo loadCrashInfo(String path) {
        if (path == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (ExportCrashInfo) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void resetState() {
        // Clearing first drops every leftover key, and commit writes synchronously, so the idle
        // state is on disk before this returns.
        prefs().edit().clear().putString("export_state", "idle").commit();
    }
}
