/*
 * Plain serializable holder of one track's texts, ids, path and state flags. serialVersionUID is
 * fixed, so serialized copies still read back after compatible field changes.
 */
package com.bralerix.klips.model;

import java.io.Serializable;

/**
 * One music item of the picker lists. For online items fileState holds the download progress.
 */
public class MusicData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String artist;
    public String time;
    public int duration;
    public String albumArtist;
    public String express;
    public String musicName;
    public String musicUser;
    public long songId;
    public long albumId;
    public String path;
    public boolean type;
    public boolean isplay;
    public int fileState;
    public String isPro;
    public long last_time;
}
