/*
 * Pager adapter that serves a fixed list of fragments by index. The count is 0 for a null list,
 * and page titles come from the default implementation, which returns null.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FavAndHisViewPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> mDatas;

    public FavAndHisViewPagerAdapter(FragmentManager fm, int behavior, List<Fragment> list, List<String> title) {
        super(fm, behavior);
        mDatas=list;
    }

    @Override
    public int getCount() {
        return null !=mDatas? mDatas.size() : 0;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the listed instance itself, so each page is the Fragment object that was passed
        // in.
        return mDatas.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

}
