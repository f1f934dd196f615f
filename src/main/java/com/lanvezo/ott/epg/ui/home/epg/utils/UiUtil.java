/*
 * Converts a dimension resource id to pixels by delegating to ScreenDensityUtil.getPix.
 */
package com.lanvezo.ott.epg.ui.home.epg.utils;

import android.content.Context;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;

public class UiUtil {

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return ScreenDensityUtil.getPix(context, dimenRes);
    }
}
