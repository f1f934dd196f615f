package com.lanvezo.ott.framework.entity;

/**
 * One navigation tab of the home page: its id (an epgID) and its name.
 */
public class HomeTabModel {

    public String id;
    public String nav_name;

    public String getId() {
        return id;
    }

    public String getNav_name() {
        return nav_name;
    }
}
