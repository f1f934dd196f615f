/*
 * Splits a vertical swipe between this scroll view and the content inside it, which holds a
 * category header and a recycler area below it. Nested pre-scroll events from the inner list first
 * scroll this view until the header height (contentHeight) is scrolled off, then let the list
 * scroll itself. onMeasure makes the recycler container as tall as this view, so once the header
 * is gone the list fills the viewport. onFinishInflate must look up the child views before the
 * first measure pass, since onMeasure uses them without a null check.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.utils.JunLog;

public class CategoryNestedScrollView extends NestedScrollView {

    public String TAG = "CategoryNestedScrollView";

    /**
     * Measured height of the header layout, refreshed on every measure pass; it is the scroll
     * offset at which this view stops taking the inner list's scroll.
     */
    public int contentHeight = 0;
    public LinearLayout layoutCategory;

    public RelativeLayout layoutRecycler;
    public TagsRecyclerView recyclerView;

    public CategoryNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public CategoryNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMeasuredHeight here still holds the result of the previous measure pass (0 on the
        // very first one), so the container takes the height from the last layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutRecycler.getLayoutParams();
        int height = getMeasuredHeight();
        layoutParams.height = height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure so the header has already been measured in this pass.
        contentHeight = layoutCategory.getMeasuredHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Measures each child with the parent's specs as given, without taking off margins or
        // space already used.
        child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull final int[] consumed, int type) {
        JunLog.e(TAG, "contentHeight=" + contentHeight);
        // Only consumes while the header is not fully scrolled off; past that the whole dy goes to
        // the inner list. Super is not called, so nothing is passed on to an outer nested parent
        // here.
        if (getScrollY() < contentHeight) {
            if (getScrollY() + dy < contentHeight) {
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (getScrollY() + dy > contentHeight) {
                int yy = contentHeight - getScrollY();
                scrollBy(0, yy);
                consumed[1] = yy;
            }

        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        layoutCategory = (LinearLayout) findViewById(R.id.layout_category);
        layoutRecycler = (RelativeLayout) findViewById(R.id.layout_recycler);
        recyclerView = (TagsRecyclerView) findViewById(R.id.view_recycler);
    }
}
