package com.lanvezo.ott.epg.ui.home.epg.utils;

import android.content.Context;

public class UiUtil {

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
