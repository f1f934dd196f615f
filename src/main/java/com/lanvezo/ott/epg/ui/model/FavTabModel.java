/*
 * Holds one tab's state: an id, a type string, three int values for its selected, hover and
 * unselected looks, and a hover flag that starts false. It has no focus flag. Each getter and
 * setter reads or writes its public field directly.
 */
package com.lanvezo.ott.epg.ui.model;

public class FavTabModel {

    public int id;

    public boolean isHover = false;

    public int selectedRes;

    public int hoverRes;

    public int unSelectedRes;

    public String type;

    public int getHoverRes() {
        return hoverRes;
    }

    public int getId() {
        return id;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public String getType() {
        return type;
    }

    public int getUnSelectedRes() {
        return unSelectedRes;
    }

    public boolean isHover() {
        return isHover;
    }

    public void setHover(boolean hover) {
        isHover = hover;
    }

    public void setHoverRes(int hoverRes) {
        this.hoverRes = hoverRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnSelectedRes(int unSelectedRes) {
        this.unSelectedRes = unSelectedRes;
    }
}
