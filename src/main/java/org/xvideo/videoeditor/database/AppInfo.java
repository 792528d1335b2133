/*
 * Plain holder; parseAppInfos builds each entry with empty info and appends its lines to it.
 */
package org.xvideo.videoeditor.database;

/** One changelog entry: a title and its text. */
public class AppInfo {

    public String title;
    public String info;

    public AppInfo(String title, String info) {
        this.title = title;
        this.info = info;
    }
}
