/*
 * Builds the seven weekday tabs, Monday to Sunday, for a course tab bar. Each tab is a
 * CourseTabModel that carries an id and three drawable resources: selected, unselected and hover.
 * A caller picks among these drawables according to the tab's state. No state is shared between
 * calls, so the list can be rebuilt at any time.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;

import java.util.ArrayList;
import java.util.List;

public class BigCourseTabDataUtil {

    /**
     * Returns a fresh list on every call, so a caller can mutate its copy, for example toggling
     * hover, without affecting later calls.
     */
    public static List<CourseTabModel> getWeekData(){

        List<CourseTabModel> tabList = new ArrayList<CourseTabModel>();

        CourseTabModel mondayTab = new CourseTabModel();
        // Ids run 0 through 6 in the same order as the list, so a tab's id equals its index:
        // Monday is 0 and Sunday is 6.
        mondayTab.setId(0);
        // Every weekday tab starts un-hovered; no tab is pre-highlighted here.
        mondayTab.setHover(false);
        mondayTab.setSelectedRes(R.drawable.monday_selected);
        mondayTab.setUnSelectedRes(R.drawable.monday_unselected);
        mondayTab.setHoverRes(R.drawable.monday_hover);
        tabList.add(mondayTab);

        CourseTabModel tuesdayTab = new CourseTabModel();
        tuesdayTab.setId(1);
        tuesdayTab.setHover(false);
        tuesdayTab.setSelectedRes(R.drawable.tuesday_selected);
        tuesdayTab.setUnSelectedRes(R.drawable.tuesday_unselected);
        tuesdayTab.setHoverRes(R.drawable.tuesday_hover);
        tabList.add(tuesdayTab);

        CourseTabModel wednesdayTab = new CourseTabModel();
        wednesdayTab.setId(2);
        wednesdayTab.setHover(false);
        wednesdayTab.setSelectedRes(R.drawable.wednesday_selected);
        wednesdayTab.setUnSelectedRes(R.drawable.wednesday_unselected);
        wednesdayTab.setHoverRes(R.drawable.wednesday_hover);
        tabList.add(wednesdayTab);

        CourseTabModel thursdayTab = new CourseTabModel();
        thursdayTab.setId(3);
        thursdayTab.setHover(false);
        thursdayTab.setSelectedRes(R.drawable.thursday_selected);
        thursdayTab.setUnSelectedRes(R.drawable.thursday_unselected);
        thursdayTab.setHoverRes(R.drawable.thursday_hover);
        tabList.add(thursdayTab);

        CourseTabModel fridayTab = new CourseTabModel();
        fridayTab.setId(4);
        fridayTab.setHover(false);
        fridayTab.setSelectedRes(R.drawable.friday_selected);
        fridayTab.setUnSelectedRes(R.drawable.friday_unselected);
        fridayTab.setHoverRes(R.drawable.friday_hover);
        tabList.add(fridayTab);

        CourseTabModel saturdayTab = new CourseTabModel();
        saturdayTab.setId(5);
        saturdayTab.setHover(false);
        saturdayTab.setSelectedRes(R.drawable.saturday_selected);
        saturdayTab.setUnSelectedRes(R.drawable.saturday_unselected);
        saturdayTab.setHoverRes(R.drawable.saturday_hover);
        tabList.add(saturdayTab);

        CourseTabModel sundayTab = new CourseTabModel();
        sundayTab.setId(6);
        sundayTab.setHover(false);
        sundayTab.setSelectedRes(R.drawable.sunday_selected);
        sundayTab.setUnSelectedRes(R.drawable.sunday_unselected);
        sundayTab.setHoverRes(R.drawable.sunday_hover);
        tabList.add(sundayTab);

        // The list always holds exactly seven entries, which callers can rely on when indexing by
        // weekday.
        return tabList;

    }

}
