package com.lanvezo.ott.epg.ui.model;

/**
 * Block of a tags list (title only).
 */
public class TagsItemBlockModel {

    public String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
