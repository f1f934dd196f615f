/*
 * Host operations that a tab fragment reaches through the presenter given to
 * setSimpleTabFragmentListener.
 */
package com.lanvezo.ott.epg.ui.home.epg.fragment;

import android.view.View;

public interface BestvHomeTabFragmentPresenter {
    void selectDefaultTab();

    void hidView();

    void showView(boolean callFragment);

    View getRequestFocusView();

    Object getHomePageView();
}
