/*
 * Builds three subject tabs, with types chinese, math and english, for a previous-course page.
 * Each tab has selected, unselected and hover drawables. Ids 0–2 match the tabs' list positions.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;

import java.util.ArrayList;
import java.util.List;

public class PreviousCourseTabDataUtil {

    public static List<CourseTabModel> getTabData(){

        List<CourseTabModel> tabList = new ArrayList<CourseTabModel>();

        CourseTabModel middleChineseTab = new CourseTabModel();
        middleChineseTab.setId(0);
        // The type string lets a caller pick a subject without depending on the tab's position.
        middleChineseTab.setType("chinese");
        // Only this first tab starts hovered, so the page opens with the chinese tab highlighted.
        // The other two start false.
        middleChineseTab.setHover(true);
        middleChineseTab.setSelectedRes(R.drawable.previous_course_chinese_tab_selected);
        middleChineseTab.setUnSelectedRes(R.drawable.previous_course_chinese_tab_unselected);
        middleChineseTab.setHoverRes(R.drawable.previous_course_chinese_tab_hover);
        tabList.add(middleChineseTab);


        CourseTabModel middleMathTab = new CourseTabModel();
        middleMathTab.setId(1);
        middleMathTab.setType("math");
        middleMathTab.setHover(false);
        middleMathTab.setSelectedRes(R.drawable.previous_course_math_tab_selected);
        middleMathTab.setUnSelectedRes(R.drawable.previous_course_math_tab_unselected);
        middleMathTab.setHoverRes(R.drawable.previous_course_math_tab_hover);
        tabList.add(middleMathTab);

        CourseTabModel middleEnglishTab = new CourseTabModel();
        middleEnglishTab.setId(2);
        middleEnglishTab.setType("english");
        middleEnglishTab.setHover(false);
        middleEnglishTab.setSelectedRes(R.drawable.previous_course_english_tab_selected);
        middleEnglishTab.setUnSelectedRes(R.drawable.previous_course_english_tab_unselected);
        middleEnglishTab.setHoverRes(R.drawable.previous_course_english_tab_hover);
        tabList.add(middleEnglishTab);

        return tabList;

    }

}
