/*
 * Adds equal left and right insets to every item, so adjacent items sit space pixels apart.
 */
package com.lanvezo.ott.epg.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gap between neighbours: half of space on each side.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public HorizontalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops an odd pixel: space 15 gives 7 per side, a gap of 14.
        outRect.left = space / 2;
        outRect.right = space / 2;
    }
}
