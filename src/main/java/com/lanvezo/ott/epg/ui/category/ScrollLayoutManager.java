/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime: while
 * mCanVerticalScroll is false it reports no vertical scrolling, otherwise GridLayoutManager
 * decides as usual.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollLayoutManager extends GridLayoutManager {

    public boolean mCanVerticalScroll = true;

    public ScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        if (!mCanVerticalScroll) {
            return false;
        }
        return super.canScrollVertically();
    }

    public void setCanVerticalScroll(boolean canScroll) {
        this.mCanVerticalScroll = canScroll;
    }

}
