/*
 * startAnim drives a ValueAnimator from 0 to 360 degrees each second, endlessly. Each frame stores
 * the angle in mStartAngle and invalidates, so onDraw repaints the bar from that angle. Calling
 * startAnim again first cancels the running animator, and detaching from the window cancels it
 * too, so no updates continue after the view is gone.
 */
package com.lanvezo.ott.base.ui.loadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading ring: a full ring in the view colour with a quarter arc in the bar colour turning on it.
 */
public class LoadingViewRing extends View {

    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF mRect = new RectF();
    public int mViewColor = Color.GRAY;
    public int mBarColor = Color.WHITE;
    public float mStartAngle = 0f;
    public ValueAnimator mAnimator;

    public LoadingViewRing(Context context) {
        this(context, null);
    }

    public LoadingViewRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingViewRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewColor(int color) {
        mViewColor = color;
        invalidate();
    }

    public void setBarColor(int color) {
        mBarColor = color;
        invalidate();
    }

    public void startAnim() {
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width and inset scale with the smaller side: a 100 by 80 view gets a stroke of 8
        // and an arc rectangle from (8, 8) to (92, 72), which keeps the stroke inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(mViewColor);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(mBarColor);
        // Angles run clockwise from the three o'clock position, so the 90 degree bar sweeps a
        // quarter turn ahead of mStartAngle, drawn over the full ring.
        canvas.drawArc(mRect, mStartAngle, 90, false, mPaint);
    }
}
