package com.lanvezo.ott.epg.ui.category.intef;

/**
 * All three values arrive as plain ints: dy, duration and direction.
 */
public interface OnTagsViewTranslateListener { void onTagsViewTranslate(int dy, int duration, int direction); }
