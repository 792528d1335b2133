/*
 * Plain serializable holder of one clip's media type, source and cache paths, duration, trim range
 * and two video-clip times. It has no logic, and cacheImagePath stays null until set.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;

import hl.productor.fxlib.MediaType;

/**
 * An image or video clip of a project; times in ms. cacheImagePath is set when an image was
 * scaled into a cached copy.
 */
public class MediaClipEntity implements Serializable {
    public MediaType type;
    public String path;
    public String cacheImagePath;
    public int duration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoClipStartTime;
    public int gVideoClipEndTime;
}
