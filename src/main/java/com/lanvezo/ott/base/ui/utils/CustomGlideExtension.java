package com.lanvezo.ott.base.ui.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Picture effects shared by the image loaders.
 */
public class CustomGlideExtension {

    /** A filter that turns a picture to grey (the grey mode of the home page). */
    public static ColorMatrixColorFilter getGrayColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }
}
