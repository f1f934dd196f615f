/*
 * Callback that receives a parent ViewGroup and an index when a filter gains focus.
 */
package com.lanvezo.ott.epg.ui.category.intef;

import android.view.ViewGroup;

public interface OnFilterFocusListener { void onFilterFocus(ViewGroup parentView, int index); }
