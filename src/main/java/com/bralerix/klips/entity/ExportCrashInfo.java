/*
 * Serializable snapshot grouping an export's type number, total length, theme and its lists of
 * clips, music, sound effects and voices. Each list stays null until set, and nothing here checks
 * the values.
 */
package com.bralerix.klips.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What an export was working on, saved so that an export that never ended can be reported on
 * the next start. exportType 1 to 7 name the export paths; mediaTotalTime is in ms.
 */
public class ExportCrashInfo implements Serializable {
    public int exportType;
    public int mediaTotalTime;
    public FxThemeU3DEntity fxThemeU3DEntity;
    public ArrayList<MusicEntity> musicList;
    public ArrayList<FxSoundEntity> fxSoundList;
    public ArrayList<VoiceEntity> voiceList;
    public ArrayList<MediaClipEntity> mediaClipsList;
}
