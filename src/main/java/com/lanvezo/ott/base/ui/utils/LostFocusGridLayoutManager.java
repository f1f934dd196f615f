package com.lanvezo.ott.base.ui.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager of the search result grids.
 */
public class LostFocusGridLayoutManager extends GridLayoutManager {

    public LostFocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
