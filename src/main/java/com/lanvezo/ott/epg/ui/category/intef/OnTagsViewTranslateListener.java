package com.lanvezo.ott.epg.ui.category.intef;

/**
 * All three values arrive as plain ints: dx, width and offset.
 */
public interface OnTagsViewTranslateListener { void onTagsViewTranslate(int dx, int width, int offset); }
