/*
 * Grid layout manager that keeps the focused item centred. Focus changes and layout passes start a
 * smooth scroll whose offset lines up the item's centre with the centre of the RecyclerView.
 * isInLayout keeps onRequestChildFocus from scrolling during a layout pass. isScrolling blocks new
 * centring scrolls from those two callbacks until CenterScroller.onStop clears it.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollGridLayoutManager extends GridLayoutManager {
    public final Context context;

    public CenterScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
    }


    public boolean isInLayout;
    public boolean isScrolling;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        isInLayout = true;
        try {
            super.onLayoutChildren(recycler, state);
            if (getFocusedChild() != null && !isScrolling) {
                int childCount = getChildCount();
                int position = getPosition(getFocusedChild());
                // Centres only when at least one full row of children follows the focused one.
                // With 4 spans and 20 children, focus at position 14 gives 6 and scrolls, while
                // position 18 gives 2 and does not.
                if (childCount - position >= getSpanCount()) { // 确保选中焦点后边超过一行数据
                    smoothScrollToCenter(getPosition(getFocusedChild()));
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
        // The exception is swallowed, so this reset still runs after an IndexOutOfBoundsException.
        isInLayout = false;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, View child, View focused) {

        if (!isInLayout && !isScrolling) {
            smoothScrollToCenter(getPosition(child));
        }

        // Returning true tells RecyclerView the scroll is handled, so it skips its own
        // scroll-into-view and only the centring scroll moves the grid.
        return true;
    }

    public void smoothScrollToCenter(final int position) {
        LinearSmoothScroller smoothScroller = new CenterScroller(context);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

        // Stays true until CenterScroller.onStop, which blocks further centring from layout and
        // focus callbacks.
        isScrolling = true;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToCenter(position);
    }


    private class CenterScroller extends LinearSmoothScroller {

        public static final float MILLISECONDS_PER_INCH = 50f;

        public CenterScroller(Context context) {
            super(context);
        }

        @Override
        protected void onStop() {
            super.onStop();
            isScrolling = false;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            final int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            final int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            final int dt = boxCenter - viewCenter;
            return dt;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Gives milliseconds per pixel. At 320 dpi that is 0.15625 ms, so 1000 pixels take
            // about 156 ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

    }

}
