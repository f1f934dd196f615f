/*
 * Adds a resume-gated refresh cycle on top of the base lazy loading. isOnResume is true between
 * onResume and onPause. onPageRefresh calls onDataRefresh only while the fragment is resumed and
 * isOnPageRefresh is false. onDataRelease and onSimpleTabDataRelease clear isOnPageRefresh so the
 * next refresh can fire. Because onResume sets isOnPageRefresh, a refresh after resuming needs a
 * release first.
 */
package com.lanvezo.ott.epg.ui.home.epg.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.framework.utils.LogUtils;

public abstract class BestvCommonLazyLoadFragment extends BestvBaseFragment implements BestvRequestFocusViewListener {
    public String TAG = getClass().getSimpleName();
    public BestvHomeTabFragmentPresenter mHomeTabFragmentPresenter;
    /**
     * The flags are volatile, so a write on one thread is seen by reads on others.
     */
    public volatile boolean isOnPageRefresh = false;
    public volatile boolean isOnResume = false;
    public boolean isDataRelease = false;
    public static final int handler_type_refresh = 1111;


    @Override
    public View onRequestFocusView() {
        return null;
    }

    public void setInitData() {

    }

    public void doRefresh() {

    }

    /**
     * Overrides should call super, or isDataRelease stays true after a release.
     */
    public void onDataRefresh() {
        isDataRelease = false;
    }

    public void onSimpleTabDataRelease() {
        isDataRelease = true;
        isOnPageRefresh = false;
        LogUtils.error(TAG, "onPageRelease()", new Object[0]);
    }

    /**
     * Trace: onResume sets isOnPageRefresh, so this call does nothing. After onDataRelease clears
     * it, the next call sets it and runs onDataRefresh once. This method is final, so subclasses
     * cannot skip the gate.
     */
    public final void onPageRefresh() {
        LogUtils.error("jjj", "onPageRefresh onDataRefresh " + (isOnResume && !isOnPageRefresh), new Object[0]);
        if (isOnResume && !isOnPageRefresh) {
            isOnPageRefresh = true;
            onDataRefresh();
        }
    }

    public void onDataRelease() {
        isDataRelease = true;
        isOnPageRefresh = false;
        LogUtils.error(TAG, "onPageRelease()", new Object[0]);
    }


    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        LogUtils.error("jjj", "onResume onDataRefresh " + (!isOnPageRefresh), new Object[0]);
        if (!isOnPageRefresh) {
            isOnPageRefresh = true;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void setSimpleTabFragmentListener(BestvHomeTabFragmentPresenter presenter) {
        mHomeTabFragmentPresenter = presenter;
    }
}
