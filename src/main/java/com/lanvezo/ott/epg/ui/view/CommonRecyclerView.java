/*
 * RecyclerView that lets focus escape upward or leftward to the views set by setUpView and
 * setLeftView. It also has helpers that report whether the first or last adapter item is on
 * screen. The escape runs before the list's own key handling, but only on key-down and only when
 * FocusFinder finds no focusable view in that direction within this list.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose focus can leave upward to mUpView and leftward to mLeftView when nothing
 * focusable lies in that direction inside the list.
 */
public class CommonRecyclerView extends RecyclerView {

    public View mUpView;
    public View mLeftView;

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = findFocus();
            // The search starts from the focused descendant. A null target, or a view still
            // reachable inside the list, leaves the key to normal handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mUpView != null
                    && FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_UP) == null) {
                mUpView.requestFocus();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mLeftView != null
                    && FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_LEFT) == null) {
                mLeftView.requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the first adapter item is visible.
     */
    public boolean isVisTop(RecyclerView recyclerView) {
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        // An empty layout, or a list with no layout manager, reports false for both ends.
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        // LinearLayoutManager, including subclasses such as GridLayoutManager, answers directly.
        // Other managers fall back to the adapter position of the first attached child.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0;
        }
        return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0;
    }

    /**
     * True when the last adapter item is visible.
     */
    public boolean isVisBottom(RecyclerView recyclerView) {
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            last = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        }
        // Compares with the layout manager's item count: with 20 items the list is at the bottom
        // when position 19 is visible.
        return last == layoutManager.getItemCount() - 1;
    }

    /**
     * Adapter position of the first attached child; 0 for an empty list.
     */
    public int getFirstVisiblePosition() {
        // An empty list returns 0, the same value as when the first item sits first, so callers
        // cannot tell the two apart from this result.
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public void setUpView(View upView) {
        mUpView = upView;
    }

    public void setLeftView(View leftView) {
        mLeftView = leftView;
    }
}
