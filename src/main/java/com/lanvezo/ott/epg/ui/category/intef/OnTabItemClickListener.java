/*
 * Callback that receives a clicked tab's view and its adapter position.
 */
package com.lanvezo.ott.epg.ui.category.intef;

import android.view.View;

public interface OnTabItemClickListener { void onTabItemClick(View view, int position); }
