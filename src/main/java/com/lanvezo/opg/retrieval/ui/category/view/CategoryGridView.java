package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Result grid that asks its host for the next page (RefreshCallback.onRefresh) when DOWN is
 * pressed on one of the last rows. The first tagSize positions are full-width tag rows, which
 * never ask for more.
 */
public class CategoryGridView extends RecyclerView {

    /**
     * Rows counted from the end in which DOWN asks for more.
     */
    public static final int REFRESH_ROWS = 2;

    public interface RefreshCallback {
        void onRefresh();
    }

    public RefreshCallback mRefreshCallback;
    public int mTagSize;
    /**
     * Item count at the last onRefresh, so one list length asks only once.
     */
    public int mRefreshItemCount = -1;

    public CategoryGridView(Context context) {
        super(context);
    }

    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshCallback(RefreshCallback callback) {
        mRefreshCallback = callback;
    }

    public void setTagSize(int tagSize) {
        mTagSize = tagSize;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mRefreshItemCount = -1;
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            checkRefresh();
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkRefresh() {
        View focused = getFocusedChild();
        Adapter adapter = getAdapter();
        if (mRefreshCallback == null || focused == null || adapter == null) {
            return;
        }
        int position = getChildAdapterPosition(focused);
        int count = adapter.getItemCount();
        if (position == NO_POSITION || position < mTagSize || count == mRefreshItemCount) {
            return;
        }
        int row = position;
        int lastRow = count - 1;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            row = lookup.getSpanGroupIndex(position, grid.getSpanCount());
            lastRow = lookup.getSpanGroupIndex(count - 1, grid.getSpanCount());
        }
        if (lastRow - row < REFRESH_ROWS) {
            mRefreshItemCount = count;
            mRefreshCallback.onRefresh();
        }
    }
}
