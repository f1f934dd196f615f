/*
 * Gives every list item except the one at adapter position 0 half of verSpace above and below, so
 * neighbouring rows end up verSpace apart while the first row sits flush.
 */
package com.lanvezo.ott.epg.ui.allstar;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AllStarItemDecoration extends RecyclerView.ItemDecoration {
    public int verSpace;

    public AllStarItemDecoration(int verSpace) {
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
            // With verSpace 20 each row gets 10 top and 10 bottom, making a 20 gap between rows;
            // integer division drops the remainder, so an odd value like 15 gives 7 + 7 = 14.
            outRect.top = verSpace / 2;
            outRect.bottom = verSpace / 2;
        }
    }
}
