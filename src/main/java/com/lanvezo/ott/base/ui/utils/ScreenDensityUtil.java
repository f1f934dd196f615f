package com.lanvezo.ott.base.ui.utils;

import android.content.Context;

public class ScreenDensityUtil {

    /** The pixel size of a dimension resource on this screen. */
    public static int getPix(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
