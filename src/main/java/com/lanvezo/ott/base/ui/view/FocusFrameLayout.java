package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Focusable frame that grows while focused (zoomOut) and returns to its size without a background
 * when focus leaves (zoomIn). Subclasses set their focus frame after super.zoomOut().
 */
public class FocusFrameLayout extends FrameLayout {

    public static final float FOCUS_SCALE = 1.1f;
    public static final int DURATION = 150;

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    public void zoomOut() {
        animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(DURATION).start();
    }

    public void zoomIn() {
        animate().scaleX(1.0f).scaleY(1.0f).setDuration(DURATION).start();
        setBackgroundResource(0);
    }
}
