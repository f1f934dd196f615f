/*
 * Starts a fresh rotation about its own centre on every show, one turn per second, and hide both
 * cancels the rotation and takes the view out of layout.
 */
package com.lanvezo.ott.base.ui.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Small spinning loading image. show() spins it (maxRepeatCount further turns, endless by
 * default), hide() stops and hides it.
 */
public class BesTVFrameLoadingView extends ImageView {

    public int mMaxRepeatCount = Animation.INFINITE;

    public BesTVFrameLoadingView(Context context) {
        super(context);
    }

    public BesTVFrameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVFrameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxRepeatCount(int maxRepeatCount) {
        mMaxRepeatCount = maxRepeatCount;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        // The count is of extra turns after the first: the default INFINITE keeps spinning, while
        // 2 gives three turns, about 3 seconds, after which the image stays visible but stops
        // turning.
        rotate.setRepeatCount(mMaxRepeatCount);
        startAnimation(rotate);
    }

    public void hide() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
