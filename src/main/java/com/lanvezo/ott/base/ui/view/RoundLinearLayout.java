/*
 * Linear layout drawn on a RoundDrawable background, which is built from the RoundButton styleable
 * attributes: corner radius, fill colour, stroke and dash. When the fill is a single colour and
 * pressedRatio is positive, csl and darker derive a darker pressed-state colour from it.
 * setSolidColor later rebuilds the background with a new flat fill and the saved corner radius.
 * Only the two-argument constructor reads attributes.
 */
package com.lanvezo.ott.base.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvezo.ott.base.ui.R;

public class RoundLinearLayout extends LinearLayout {
    public ColorStateList mSolidColor;
    /**
     * Corner radius in pixels, or -1 for a plain rectangle with no rounding. It is kept so that
     * setSolidColor can rebuild the same shape.
     */
    public int mCornerRadius;

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        float pressedRatio = a.getFloat(R.styleable.RoundButton_btnPressedRatio, 0.8f);
        // getLayoutDimension also accepts layout keywords, so match_parent yields -1, which
        // selects the rectangle mode below.
        mCornerRadius = a.getLayoutDimension(R.styleable.RoundButton_btnCornerRadius, getResources().getDimensionPixelSize(R.dimen.radius_default));
        mSolidColor = a.getColorStateList(R.styleable.RoundButton_btnSolidColor);
        int strokeColor = a.getColor(R.styleable.RoundButton_btnStrokeColor, Color.GRAY);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeWidth, 0);
        int strokeDashWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashWidth, 0);
        int strokeDashGap = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeDashGap, 0);
        a.recycle();
        boolean rect = mCornerRadius == -1;
        RoundDrawable background = new RoundDrawable(rect);
        background.setCornerRadius(mCornerRadius == -1 ? 0 : mCornerRadius);
        background.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);


        // Without a fill colour attribute, the fill falls back to gray.
        if(mSolidColor == null) {
            mSolidColor = ColorStateList.valueOf(Color.GRAY);
        }
        // A stateful list is used as it is. A single colour gets a derived pressed colour only
        // when pressedRatio is above a tiny threshold, so a ratio of 0 gives a flat fill. Example:
        // white with a ratio of 0.8 gives a pressed colour whose HSV value is 0.8 instead of 1.0.
        if(mSolidColor.isStateful()) {
            background.setSolidColors(mSolidColor);
        }else if(pressedRatio > 0.0001f) {
            background.setSolidColors(csl(mSolidColor.getDefaultColor(), pressedRatio));
        }else{
            background.setColor(mSolidColor.getDefaultColor());
        }
        setBackground(background);
    }

    /**
     * The pressed entry comes first because ColorStateList uses the first entry that matches. The
     * empty state set matches any state, so it must come last.
     */
    public ColorStateList csl(int color, float pressedRatio) {
        int pressedColor = this.darker(color, pressedRatio);
        int[][] states = new int[][]{{android.R.attr.state_pressed}, new int[0]};
        int[] colors = new int[]{pressedColor, color};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * Multiplies the HSV value (brightness) by factor and keeps hue and saturation. A colour whose
     * top byte is zero is first replaced with a fixed colour.
     */
    public int darker(int color, float factor) {
        if (color >> 24 == 0) {
            color = 578846848;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        int a = color >> 24;
        return Color.HSVToColor(a, hsv);
    }

    /**
     * Replaces the background with a flat fill of the given colour. The stroke and pressed-state
     * settings from the attributes are not carried over to the new drawable.
     */
    public void setSolidColor(int color) {
        RoundDrawable background = new RoundDrawable(this.mCornerRadius == -1);
        background.setCornerRadius(this.mCornerRadius == -1 ? 0 : this.mCornerRadius);
        this.mSolidColor = ColorStateList.valueOf(color);
        if(this.mSolidColor.isStateful()) {
            background.setSolidColors(this.mSolidColor);
        }else{
            background.setColor(this.mSolidColor.getDefaultColor());
        }

        this.setBackground(background);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
