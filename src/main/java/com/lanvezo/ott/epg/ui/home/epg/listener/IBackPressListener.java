/*
 * One callback for a back press, implemented by PlayerViewHolder to reclaim focus.
 */
package com.lanvezo.ott.epg.ui.home.epg.listener;

public interface IBackPressListener {

    void onBackPress();
}
