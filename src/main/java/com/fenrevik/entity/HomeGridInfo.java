/*
 * Unlike the response classes here, it is built through its constructor from an int iconId and a
 * title.
 */
package com.fenrevik.entity;

public class HomeGridInfo {
    private int iconId;
    private String title;

    public HomeGridInfo(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
