/*
 * Text view that swaps its background resource with focus. onFocusChanged and both setters route
 * through updateBackground, which picks mFocusRes while focused and mBackgroundRes otherwise.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Dialog button text: shows one background while unfocused and another while focused (drawable
 * resource ids; 0 means none).
 */
public class DialogTextView extends AppCompatTextView {

    public int mBackgroundRes = 0;
    public int mFocusRes = 0;

    public DialogTextView(Context context) {
        super(context);
    }

    public DialogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundValue(int drawableRes) {
        mBackgroundRes = drawableRes;
        // Reapplies at once using the current focus state, so changing a resource on an already
        // focused view still shows the focused drawable.
        updateBackground(isFocused());
    }

    public void setFocusValue(int drawableRes) {
        mFocusRes = drawableRes;
        updateBackground(isFocused());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateBackground(focused);
    }

    private void updateBackground(boolean focused) {
        // Resource id 0 clears the background rather than keeping the previous drawable.
        setBackgroundResource(focused ? mFocusRes : mBackgroundRes);
    }
}
