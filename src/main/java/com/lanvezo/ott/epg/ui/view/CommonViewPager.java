/*
 * Plain ViewPager subclass with only the two standard constructors, usable from layout XML and as
 * a base for other pagers.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Content pager of the course screens.
 */
public class CommonViewPager extends ViewPager {

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
