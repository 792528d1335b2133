/*
 * Two kinds of clip; ordinal 0 is Image and 1 is Video.
 */
package hl.productor.fxlib;

/**
 * Kind of a clip in an editing project.
 */
public enum MediaType {
    Image,
    Video
}
