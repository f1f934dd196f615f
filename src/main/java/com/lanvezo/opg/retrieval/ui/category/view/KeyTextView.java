/*
 * A focusable keyboard key whose background follows focus: the two setters store the unfocused and
 * focused drawable ids, and onFocusChanged swaps between them, so the ids must be set before the
 * key first gains or loses focus to show correctly.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A key of the on-screen keyboard: one background while unfocused, another while focused
 * (drawable resource ids, 0 = none).
 */
public class KeyTextView extends TextView {

    public int mBackgroundRes;
    public int mFocusRes;

    public KeyTextView(Context context) {
        super(context);
    }

    public KeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the drawable at once only if the key is unfocused; a focused key keeps its focus
     * look until it loses focus.
     */
    public void setBackgroundValue(int drawableRes) {
        mBackgroundRes = drawableRes;
        if (!isFocused()) {
            setBackgroundResource(drawableRes);
        }
    }

    public void setFocusValue(int drawableRes) {
        mFocusRes = drawableRes;
        if (isFocused()) {
            setBackgroundResource(drawableRes);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setBackgroundResource(focused ? mFocusRes : mBackgroundRes);
    }
}
