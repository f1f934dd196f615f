package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the display the context shows on.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWith(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getScaledDensity(Context context) {
        return metrics(context).scaledDensity;
    }

    /** Scaled pixels to pixels, for text sizes. */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    /** A width given on the 1920-pixel-wide design, in pixels of this screen. */
    public static int proportionWidth2px(Context context, int value) {
        return value * getScreenWith(context) / 1920;
    }

    /** A height given on the 1080-pixel-high design, in pixels of this screen. */
    public static int proportionHeight2px(Context context, int value) {
        return value * getScreenHeight(context) / 1080;
    }
}
