/*
 * A transparent, borderless CardView that lays a highlight frame and a diagonal light sweep over
 * its content while focused. init adds two full-size children: frameView, which takes a selected
 * background, and scanningView, a rotated strip that carries the sweep gradient. onSizeChanged
 * derives the strip's size, its start and end offsets and a size-based duration. startScanning
 * runs an endlessly repeating translation with those values, so the view must already have a size.
 * cancelScanning, also run on detach, clears both backgrounds and stops the animation.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.cardview.widget.CardView;

import com.lanvezo.ott.epg.R;

public class BestvFluidFrameView extends CardView {
    public static final String TAG = "FluidFrameView";
    public View frameView;

    public float radius;
    public float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
            Resources.getSystem().getDisplayMetrics());

    public View scanningView;
    public BestvBgDrawable mBgDrawable;
    public BestvScanningDrawable mScanningDrawable;

    public AnimatorSet scanAnimatorSet = null;
    public float scanInitTransX;
    public float scanInitTransY;
    public float scanToTransX;
    public float scanToTransY;
    public long duration;

    public BestvFluidFrameView(Context context) {
        this(context, null);
    }

    public BestvFluidFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.cardview.R.attr.cardViewStyle);
    }

    public BestvFluidFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A custom radius attribute overrides the 15dp default; if the typed array is unavailable,
        // the default is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BestvFluidFrameView, defStyleAttr, 0);
        if (ta != null) {
            radius = ta.getDimensionPixelSize(R.styleable.BestvFluidFrameView_bestvradius, (int) defaultRadius);
            ta.recycle();
        } else {
            radius = defaultRadius;
        }
        init();
    }


    private void init() {
        // Turns off child and padding clipping for this group, so this step does not cut the
        // oversized, rotated sweep strip to the view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // Takes pressed, focused and selected state from the parent, so it follows the banner
        // row's focus.
        setDuplicateParentStateEnabled(true);
        setForeground(getResources().getDrawable(android.R.color.transparent));
        float remapConversion = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                Resources.getSystem().getDisplayMetrics());
        // The card's corner radius is set one density-scaled dp larger than the configured radius.
        setRadius(radius + remapConversion);
        setCardElevation(0);
        setCardBackgroundColor(Color.TRANSPARENT);
        setContentPadding(0, 0, 0, 0);
        setUseCompatPadding(false);
        setPreventCornerOverlap(false);
        mBgDrawable = new BestvBgDrawable(radius);
        frameView = new View(getContext());
        frameView.setBackgroundResource(android.R.color.transparent);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanningDrawable = new BestvScanningDrawable();
        scanningView = new View(getContext());
        scanningView.setBackgroundResource(android.R.color.transparent);
        // The -45 degree rotation, combined with the X and Y translation in startScanning, makes
        // the strip cross the frame diagonally.
        scanningView.setRotation(-45);
        addView(scanningView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    /**
     * Works even when no animation is active. It resets both backgrounds to transparent and drops
     * the animator, so the next startScanning builds a new one.
     */
    public void cancelScanning() {
        if(frameView != null){
            frameView.setBackgroundResource(android.R.color.transparent);
        }
        if (scanningView != null) {
            scanningView.setBackgroundResource(android.R.color.transparent);
        }
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
            scanAnimatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation once the view leaves the window.
        cancelScanning();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        {
            // Start the sweep outside the frame and move it diagonally across
            scanInitTransX = new Float(0 - Math.abs(Math.min(w, h) / Math.cos(Math.toRadians(45)) / 2));
            scanInitTransY = new Float(Math.abs(Math.max(w, h)));
            scanToTransX = w + Math.abs(scanInitTransX) * 2;
            scanToTransY = 0 - Math.abs(scanInitTransY) - (h * 2);

            // The duration is 11ms per pixel of the diagonal, so the 400 by 200 example gives
            // about 447 × 11 ≈ 4919ms.
            double duration2 = Math.abs(
                    Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2))) * 11;
            duration = new Double(duration2).longValue();

            Log.i(TAG, "width = " + w + ",height = " + h + ",scanInitTransX = "
                    + scanInitTransX + ",scanInitTransY = " + scanInitTransY + ",duration=" + duration);

            // The strip is as wide as the shorter side and as tall as that side plus twice the
            // longer one: 200 by 1000 in the example.
            ViewGroup.LayoutParams lp = new LayoutParams(Math.min(w, h),
                            Math.min(w, h) + Math.max(w, h) * 2);
            scanningView.setLayoutParams(lp);
            scanningView.setTranslationX(scanInitTransX);
            scanningView.setTranslationY(scanInitTransY);

        }
    }

    public synchronized void startScanning() {
        if (scanningView == null || frameView == null) {
            return;
        }

        frameView.setBackground(getResources().getDrawable(R.drawable.home_banner_selected_bg));
        // A fresh scanning drawable is set on each start, and its gradient is laid out when the
        // view gives it bounds.
        scanningView.setBackground(new BestvScanningDrawable());
        scanAnimatorSet = new AnimatorSet();
        scanAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        scanAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d(TAG, "start animation scanning");
            }
        });

        ObjectAnimator tranX = ObjectAnimator.ofFloat(scanningView, "translationX",
                scanInitTransX, scanToTransX);
        ObjectAnimator tranY = ObjectAnimator.ofFloat(scanningView, "translationY",
                scanInitTransY, scanToTransY);

        // Both translations restart from their start offsets without end until cancelScanning
        // cancels the set.
        tranX.setRepeatCount(ValueAnimator.INFINITE);
        tranX.setRepeatMode(ValueAnimator.RESTART);

        tranY.setRepeatCount(ValueAnimator.INFINITE);
        tranY.setRepeatMode(ValueAnimator.RESTART);

        // The set's duration applies to both translations and is capped at 6000ms; the 4919ms
        // example is used unchanged.
        if (duration > 6000) {
            scanAnimatorSet.setDuration(6000);
        } else {
            scanAnimatorSet.setDuration(duration);
        }

        scanAnimatorSet.play(tranX).with(tranY);

        scanAnimatorSet.start();
    }

}
