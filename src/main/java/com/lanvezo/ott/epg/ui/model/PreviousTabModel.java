/*
 * Wraps a list of CourseTabModel tabs, stored and returned as given and null until set.
 */
package com.lanvezo.ott.epg.ui.model;

import java.util.List;

public class PreviousTabModel {

    public List<CourseTabModel> tabs;

    public List<CourseTabModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<CourseTabModel> tabs) {
        this.tabs = tabs;
    }

}
