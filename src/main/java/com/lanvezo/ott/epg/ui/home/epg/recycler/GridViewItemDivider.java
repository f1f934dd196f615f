/*
 * Spaces the items of a GridLayoutManager grid. An item gets the offset on its right unless it
 * ends its row, and on its top unless it sits in the first row, so gaps appear only between items.
 * The constructor also writes margin and offset into static fields, shared by all instances and
 * overwritten by each new one. The layout manager is cast directly, so any other manager throws
 * ClassCastException.
 */
package com.lanvezo.ott.epg.ui.home.epg.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.framework.utils.LogUtils;

public class GridViewItemDivider extends RecyclerView.ItemDecoration {
    public final String TAG = GridViewItemDivider.class.getSimpleName();

    /**
     * Static; holds the offset of the most recently constructed divider.
     */
    public static int itemOffset = 0;
    /**
     * Per-instance copy of the offset; getItemOffsets uses this one, so a later divider
     * overwriting the static value does not change this instance's spacing.
     */
    private final int mItemOffset;
    public static int marginParent = 0;
    public static int prePos = 0;
    public static int rowCount = 0;
    public static int rowNow = 0;



    public GridViewItemDivider(int margin,int offset) {
        GridViewItemDivider.marginParent = margin;
        GridViewItemDivider.itemOffset = offset;
        this.mItemOffset = offset;

        LogUtils.error("wenjun", "mp = " + GridViewItemDivider.marginParent + ", io = " + GridViewItemDivider.itemOffset);

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager glm = (GridLayoutManager)parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // For example, with 24 spans an item of span size 12 at span index 12 gives 12 + 12 = 24,
        // so it ends its row and gets no right gap.
        int spanCount = glm.getSpanCount();
        int spanSize = glm.getSpanSizeLookup().getSpanSize(pos);
        int sizePosition = glm.getSpanSizeLookup().getSpanIndex(pos, spanCount);
        int groupPosition = glm.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount);

        //  right: 每行最后一项不加间距
        if (sizePosition + spanSize != spanCount) {
            right = mItemOffset;
        }

        // top
        if (groupPosition != 0) {
            // Span group 0 is the first row, which stays flush with the top.
            top = mItemOffset;
        }

        LogUtils.error(TAG, pos + ".left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom);

        outRect.set(left, top, right, bottom);
    }

}
