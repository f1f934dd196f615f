package com.lanvezo.ott.framework.utils;

import android.os.SystemClock;

/** Tells a second click that follows the last one too closely. */
public class NoDoubleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return isDouble;
    }
}
