/*
 * Gives every item half of verSpace above and below, so adjacent items are verSpace apart and the
 * list edges keep half a gap.
 */
package com.lanvezo.ott.epg.ui.category;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TagsItemDecoration extends RecyclerView.ItemDecoration {

    public int verSpace;

    public TagsItemDecoration(int verSpace) {
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // For verSpace 20 this adds 10 to each side; an odd value loses one pixel overall.
        outRect.top = verSpace / 2;
        outRect.bottom = verSpace / 2;
    }
}
