/*
 * A draft that can be written both with Java serialization and as JSON.
 */
package org.xvideo.videoeditor.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A draft: its clips and music. */
public class MediaDatabase implements Serializable {

    /**
     * Fixed, so drafts serialized earlier still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public ArrayList<String> clipPaths = new ArrayList<>();
    public String musicPath;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("clipPaths", new JSONArray(clipPaths));
        // org.json drops a key whose value is null, so a draft without music has no musicPath key.
        json.put("musicPath", musicPath);
        return json;
    }
}
