/*
 * Measures the view with unconstrained width and height specs and returns the width it asks for,
 * apart from any parent layout.
 */
package com.lanvezo.ott.framework.utils;

import android.view.View;

public class ViewUtils {
    public static int getViewWidth(View view) {
        int width = 0;
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wSpec, hSpec);
        width = view.getMeasuredWidth();
        return width;
    }
}
