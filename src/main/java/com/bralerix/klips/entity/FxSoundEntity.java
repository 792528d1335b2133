/*
 * Plain serializable holder of one sound effect's source path, duration, trim range and two video
 * times, with no logic.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;

/**
 * A sound effect of a project; times in ms.
 */
public class FxSoundEntity implements Serializable {
    public String srcPath;
    public int soundDuration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
}
