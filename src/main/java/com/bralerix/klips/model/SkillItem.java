/*
 * Mutable holder of one skill entry: a title, a learned flag that starts false, and a gif name. It
 * has only getters and setters.
 */
package com.bralerix.klips.model;

public class SkillItem {

    private String title;
    private boolean learned;
    private String gifName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLearned() {
        return learned;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    public String getGifName() {
        return gifName;
    }

    public void setGifName(String gifName) {
        this.gifName = gifName;
    }
}
