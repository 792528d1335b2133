/*
 * Plain serializable holder of one music track's source path, duration, trim range and two video
 * times, with no logic.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;

/**
 * A background music track of a project; times in ms.
 */
public class MusicEntity implements Serializable {
    public String srcPath;
    public int musicDuration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
}
