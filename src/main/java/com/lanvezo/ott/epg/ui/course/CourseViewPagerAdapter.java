/*
 * Pager adapter that serves pages straight from a fixed fragment list, reporting zero pages when
 * the list is null.
 */
package com.lanvezo.ott.epg.ui.course;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CourseViewPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> mDatas;

    public CourseViewPagerAdapter(FragmentManager fm, int behavior, List<Fragment> datas, List<String> mData) {
        super(fm, behavior);
        // Keeps the caller's list itself, so getItem indexes it directly and throws for a position
        // outside it.
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }
}
