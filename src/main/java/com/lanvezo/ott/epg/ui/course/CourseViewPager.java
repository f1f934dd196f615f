package com.lanvezo.ott.epg.ui.course;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.epg.ui.view.CommonViewPager;

/**
 * Lesson pager of the course screens, one page per tab.
 */
public class CourseViewPager extends CommonViewPager {

    public CourseViewPager(Context context) {
        super(context);
    }

    public CourseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
