/*
 * A focus frame layout whose zoomOut first runs the base zoom-out and then sets a filter-item
 * selected frame shape as its background; the three constructors pass their arguments straight to
 * the base class.
 */
package com.lanvezo.ott.retrieval.filter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.base.ui.view.FocusFrameLayout;
import com.lanvezo.ott.retrieval.R;

@Deprecated
public class FilterItemFocusFrameLayout extends FocusFrameLayout {

    public FilterItemFocusFrameLayout(Context context) {
        super(context);
    }

    public FilterItemFocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterItemFocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void zoomOut() {
        super.zoomOut();
        // Set after the base call, so this background is applied once the base zoom-out has run.
        setBackgroundResource(R.drawable.shape_filter_item_selected_frame);
    }

}
