package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

/**
 * Past lessons of one subject from getScheduleTypeClass; each item has the same fields as a
 * lesson of the weekly schedule.
 */
public class PreviousCoursePageModel {

    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean extends CoursePageModel.DataBean.ItemsBean {
    }
}
