/*
 * Mutable pair of strings. Callers match rows by title, so changing a title also changes which row
 * they find.
 */
package com.landetia.chuangge.tracking.bean;

/**
 * One row of a settings list: its title, which callers match rows by, and a subtitle showing the
 * current value.
 */
public class SetItem {

    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
