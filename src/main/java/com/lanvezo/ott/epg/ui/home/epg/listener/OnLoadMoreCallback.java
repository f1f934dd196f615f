/*
 * No-argument callback fired by BestvTagsRecyclerView when focus nears the current page's end.
 */
package com.lanvezo.ott.epg.ui.home.epg.listener;

public interface OnLoadMoreCallback {
    void onLoadMore();
}
