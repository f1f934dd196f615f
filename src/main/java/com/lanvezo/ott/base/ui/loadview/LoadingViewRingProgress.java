/*
 * Adds no behaviour of its own; each constructor passes straight to the matching LoadingViewRing
 * one, so the stroke style is set there whichever constructor inflation uses.
 */
package com.lanvezo.ott.base.ui.loadview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading ring of the playback screen (same drawing as LoadingViewRing).
 */
public class LoadingViewRingProgress extends LoadingViewRing {

    public LoadingViewRingProgress(Context context) {
        super(context);
    }

    public LoadingViewRingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingViewRingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
