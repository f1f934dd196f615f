/*
 * Adds equal top and bottom insets to every item, so vertically adjacent items are separated by
 * space. The first and last items also get half a gap at the list ends.
 */
package com.lanvezo.ott.epg.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap between neighbours: half of space above and below.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    public int space;
    public Context mContext;

    public VerticalItemDecoration(int space, Context context) {
        this.space = space;
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space / 2;
        outRect.bottom = space / 2;
    }
}
