/*
 * Plain holder of four strings; it is not Serializable, and every field starts null.
 */
package com.bralerix.klips.entity;

/**
 * One entry of the online music cache; every value is kept as the string the cache holds.
 */
public class OnlineMusicInfo {
    public String title;
    public String duration;
    public String musicUrl;
    public String isPro;
}
