/*
 * Plain holder for one top-bar tab, filled through its setters. selectedRes and unSelectedRes are
 * resource ids swapped on selection, and width and height are sizes; all fields default to 0.
 */
package com.lanvezo.ott.epg.ui.model;

/**
 * Top bar tab of the home: id, selected/unselected drawables and size.
 */
public class LittleHomeTabModel {

    public int id;
    public int selectedRes;
    public int unSelectedRes;
    public int width;
    public int height;

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setUnSelectedRes(int unSelectedRes) {
        this.unSelectedRes = unSelectedRes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
