/*
 * Spaces items evenly by adding half of verSpace above and below each one, so the gap between
 * neighbours equals verSpace.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FavAndHisItemDecoration extends RecyclerView.ItemDecoration {

    public int verSpace;

    public FavAndHisItemDecoration(int verSpace) {
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With verSpace 16 each side gets 8; integer division drops a remainder, so 17 also yields
        // 8.
        outRect.top = verSpace / 2;
        outRect.bottom = verSpace / 2;
    }

}
