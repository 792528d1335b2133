/*
 * Mutable holder of one material row's id, type, name and music path, filled field by field by
 * MaterialDao.queryByType.
 */
package com.bralerix.klips.material;

/** A row of the material table. */
public class MediaRecord {

    private int id;
    private int type;
    private String name;
    private String musicPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
