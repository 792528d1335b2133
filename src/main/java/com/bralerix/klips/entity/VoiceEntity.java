/*
 * Plain serializable holder of one voice-over's source path, duration, trim range and two video
 * times, with no logic.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;

/**
 * A recorded voice-over of a project; times in ms.
 */
public class VoiceEntity implements Serializable {
    public String srcPath;
    public int voiceDuration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
}
