/*
 * Single-method callback, with no arguments and no return value, named onBackToFirst.
 */
package com.lanvezo.ott.epg.ui.category.intef;

public interface IBackToFirstListener {  void onBackToFirst(); }
