/*
 * Grid layout manager that checks D-pad focus moves by adapter position. It steps one item
 * sideways or one row up or down. If the target falls outside the adapter, it returns the focused
 * view, so focus stays put at the grid edges. A target past the last visible item is scrolled to
 * first, so the default search can find it.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 复写拦截焦点处理方法
 */
public class SearchGridLayoutManager extends GridLayoutManager {

    public SearchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        final int span = this.getSpanCount();
        final int lastVisiblePosition = this.findLastVisibleItemPosition();


        final int itemCount = getItemCount();
        int newPosition = getPosition(focused);
        if (direction == View.FOCUS_RIGHT) {
            newPosition += 1;
        } else if (direction == View.FOCUS_LEFT) {
            newPosition -= 1;
        } else if (direction == View.FOCUS_UP) {
            newPosition -= span;
        } else if (direction == View.FOCUS_DOWN) {
            newPosition += span;
        }

        // With 5 spans, pressing up at position 3 gives -2, which fails this check.
        if (newPosition >= 0 && newPosition < itemCount) {
            if (newPosition > lastVisiblePosition){
                scrollToPosition(newPosition);
            }
            return super.onInterceptFocusSearch(focused, direction);
        }

        return focused;

    }
}
