/*
 * Single-method callback, with no arguments and no return value, named onRefresh.
 */
package com.lanvezo.ott.epg.ui.category.intef;

public interface OnRefreshCallback {
    void onRefresh();
}
