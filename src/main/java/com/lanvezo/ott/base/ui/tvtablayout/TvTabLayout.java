/*
 * Tabs live in mTabs in insertion order, each remembering its index, and their custom views are
 * the strip's children. Selection goes through selectTab alone: addTab calls it for the first tab,
 * and requestChildFocus calls it when a tab's view or something inside it takes focus.
 * onRequestFocusInDescendants hands incoming focus to the selected tab's view. Only listeners
 * added before the first addTab hear that first selection.
 */
package com.lanvezo.ott.base.ui.tvtablayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab strip for remote control use. Each tab shows its custom view; the first tab
 * added is selected, a tab is selected when its view takes focus or by selectTab, and focusing the
 * strip focuses the selected tab.
 */
public class TvTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        public View mCustomView;
        public int mPosition = -1;

        public Tab setCustomView(View view) {
            mCustomView = view;
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }
    }

    public final List<Tab> mTabs = new ArrayList<>();
    public final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    public Tab mSelectedTab;

    public TvTabLayout(Context context) {
        this(context, null);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        // Positions count every tab, including ones without a custom view, so a tab's position can
        // differ from its child index.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        if (tab.mCustomView != null) {
            addView(tab.mCustomView);
        }
        if (mTabs.size() == 1) {
            selectTab(0);
        }
    }

    public void removeAllTabs() {
        // Clears the selection without notifying listeners; the next addTab then selects its tab
        // as the first again.
        mTabs.clear();
        mSelectedTab = null;
        removeAllViews();
    }

    public void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        Tab tab = mTabs.get(position);
        // Selecting the current tab again only reports onTabReselected, for example when focus
        // moves into an already selected tab.
        if (tab == mSelectedTab) {
            for (OnTabSelectedListener listener : mListeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = mSelectedTab;
        mSelectedTab = tab;
        // Order of effects: the old view is unmarked and onTabUnselected fires before the new view
        // is marked and onTabSelected fires.
        if (previous != null) {
            if (previous.mCustomView != null) {
                previous.mCustomView.setSelected(false);
            }
            for (OnTabSelectedListener listener : mListeners) {
                listener.onTabUnselected(previous);
            }
        }
        if (tab.mCustomView != null) {
            tab.mCustomView.setSelected(true);
        }
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child holding focus, so focus landing on any view inside a tab's
        // custom view selects that tab.
        for (Tab tab : mTabs) {
            if (tab.mCustomView == child) {
                selectTab(tab.mPosition);
                break;
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mSelectedTab != null && mSelectedTab.mCustomView != null
                && mSelectedTab.mCustomView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
