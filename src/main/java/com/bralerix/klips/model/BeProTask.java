/*
 * Mutable holder of one task entry: an int icon, a title and a completed flag that starts false.
 * It has only getters and setters.
 */
package com.bralerix.klips.model;

public class BeProTask {

    private int icon;
    private String title;
    private boolean completed;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
