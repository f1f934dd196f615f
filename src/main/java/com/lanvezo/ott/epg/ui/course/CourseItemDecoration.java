/*
 * Puts half of verSpace above and below each item, so two neighbours together are verSpace apart.
 */
package com.lanvezo.ott.epg.ui.course;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CourseItemDecoration extends RecyclerView.ItemDecoration {
    public int verSpace;

    public CourseItemDecoration(int verSpace) {
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With verSpace 30 each side gets 15; the first and last items keep only that half gap at
        // the list edges.
        outRect.top = verSpace / 2;
        outRect.bottom = verSpace / 2;
    }
}
