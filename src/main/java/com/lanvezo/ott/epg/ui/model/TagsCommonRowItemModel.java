package com.lanvezo.ott.epg.ui.model;

/**
 * One tag of a filter row: its title and whether it is the row's chosen tag.
 */
public class TagsCommonRowItemModel {
    public String title;
    public boolean isHover = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHover() {
        return isHover;
    }

    public void setHover(boolean hover) {
        isHover = hover;
    }
}
