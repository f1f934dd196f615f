package com.lanvezo.ott.base.ui.view;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded background of RoundLinearLayout. With radiusAdjustBounds the corner radius follows the
 * bounds (half the shorter side).
 */
public class RoundDrawable extends GradientDrawable {

    public final boolean mRadiusAdjustBounds;

    public RoundDrawable(boolean radiusAdjustBounds) {
        mRadiusAdjustBounds = radiusAdjustBounds;
    }

    public void setSolidColors(ColorStateList colors) {
        setColor(colors);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (mRadiusAdjustBounds) {
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }
}
