package com.lanvezo.blog.util;

import android.util.Log;

import com.lanvezo.blog.BGlobal;

/**
 * Log output of the log SDK, written only while its debug switch is on.
 */
public class LogUtil {
    public static final String TAG = "BLogSdk";

    public static void e(String msg) {
        if (BGlobal.mDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
