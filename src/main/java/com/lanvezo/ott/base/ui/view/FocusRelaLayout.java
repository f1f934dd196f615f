/*
 * A focusable RelativeLayout that animates its scale on each focus change, using the scale and
 * duration constants of FocusFrameLayout.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Focusable RelativeLayout that grows while focused, like FocusFrameLayout.
 */
public class FocusRelaLayout extends RelativeLayout {

    public FocusRelaLayout(Context context) {
        this(context, null);
    }

    public FocusRelaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus targets 1.1 and losing it targets 1.0. The animation runs from the current
        // scale over 150 ms, so a quick focus change turns a half-finished zoom around without a
        // jump.
        float scale = gainFocus ? FocusFrameLayout.FOCUS_SCALE : 1.0f;
        animate().scaleX(scale).scaleY(scale).setDuration(FocusFrameLayout.DURATION).start();
    }
}
