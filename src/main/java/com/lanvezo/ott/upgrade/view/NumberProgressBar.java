/*
 * Draws a filled line from the left padding to a point proportional to mProgress / mMax, then the
 * integer percentage, then a grey line to the right padding. Room for the text and two gaps is set
 * aside first, so at 100% the text ends at the right edge. Both setters redraw through invalidate.
 */
package com.lanvezo.ott.upgrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal download progress bar with the percentage written at the head of the filled part:
 * filled bar, "NN%", then the unfilled bar.
 */
public class NumberProgressBar extends View {
    public int mMax = 100;
    public int mProgress = 0;
    public final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are in dp, scaled by density: a 3 dp filled line, a 2 dp unfilled line and 14 dp text.
     */
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(Color.rgb(255, 122, 0));
        mReachedPaint.setStrokeWidth(3 * density);
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mUnreachedPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.rgb(255, 122, 0));
        mTextPaint.setTextSize(14 * density);
    }

    public void setMax(int max) {
        // Values of 0 or less are ignored, keeping mMax positive for the divisions in onDraw.
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are dropped, not clamped, and the old progress stays.
        if (progress >= 0 && progress <= mMax) {
            mProgress = progress;
            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates: 37 of 200 gives 3700 / 200 = 18%.
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float gap = textWidth / 4;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Example: width 400, no padding, text 40 wide, gap 10: usable is 340. At 50% the fill
        // ends at 170, the text runs from 180 to 220, and grey runs from 230 to 400.
        float usable = right - left - textWidth - 2 * gap;
        float reachedEnd = left + usable * mProgress / mMax;
        // At 0 progress no filled line is drawn, and the text starts one gap from the left.
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        float textStart = reachedEnd + gap;
        // Offsetting the baseline by half of descent plus ascent centres the glyphs on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
        }
    }
}
