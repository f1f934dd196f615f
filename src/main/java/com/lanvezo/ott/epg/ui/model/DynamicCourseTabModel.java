/*
 * Holds one tab's state in the same shape as CourseTabModel, except that the selected, hover and
 * unselected looks are stored as strings instead of ints. The hover and focus flags start false,
 * and every accessor reads or writes its public field directly with no checks or conversion.
 */
package com.lanvezo.ott.epg.ui.model;

public class DynamicCourseTabModel {

    public int id;
    public boolean isHover = false;
    public boolean isFocus = false;
    /**
     * The three per-state strings have no default and stay null until their setters run.
     */
    public String selectedRes;
    public String hoverRes;
    public String unSelectedRes;
    public String type;

    public String getHoverRes() {
        return hoverRes;
    }

    public int getId() {
        return id;
    }

    public String getSelectedRes() {
        return selectedRes;
    }

    public String getType() {
        return type;
    }

    public String getUnSelectedRes() {
        return unSelectedRes;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public boolean isHover() {
        return isHover;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public void setHover(boolean hover) {
        isHover = hover;
    }

    public void setHoverRes(String hoverRes) {
        this.hoverRes = hoverRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectedRes(String selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnSelectedRes(String unSelectedRes) {
        this.unSelectedRes = unSelectedRes;
    }
}
