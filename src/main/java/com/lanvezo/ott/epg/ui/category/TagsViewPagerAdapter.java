/*
 * Hands a fixed list of fragments to a FragmentPagerAdapter by index; the titles argument is not
 * kept, so page titles come from the superclass.
 */
package com.lanvezo.ott.epg.ui.category;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TagsViewPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> mDatas;

    public TagsViewPagerAdapter(FragmentManager fm, int behavior, List<Fragment> datas, List<String> titles) {
        super(fm, behavior);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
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
