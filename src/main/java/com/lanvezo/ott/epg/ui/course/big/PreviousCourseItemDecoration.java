/*
 * Leaves the item at adapter position 0 without offsets and gives every other item half of
 * verSpace above and below.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PreviousCourseItemDecoration extends RecyclerView.ItemDecoration {
    public int verSpace;

    public PreviousCourseItemDecoration(int verSpace) {
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {  // 0：第一个
            outRect.top = 0;
            outRect.bottom = 0;
        } else
        {
            // For verSpace 24 each later row gets 12 top and 12 bottom, so rows after the first
            // are 24 apart, but the first row touches the second with only 12 between them.
            outRect.top = verSpace / 2;
            outRect.bottom = verSpace / 2;
        }
    }
}
