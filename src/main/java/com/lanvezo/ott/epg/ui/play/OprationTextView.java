package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Item text of the player's operation panel: shows one background while unfocused and another
 * while focused (drawable resource ids; 0 means none).
 */
public class OprationTextView extends AppCompatTextView {

    public int mBackgroundRes = 0;
    public int mFocusRes = 0;

    public OprationTextView(Context context) {
        super(context);
    }

    public OprationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OprationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundValue(int drawableRes) {
        mBackgroundRes = drawableRes;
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
        setBackgroundResource(focused ? mFocusRes : mBackgroundRes);
    }
}
