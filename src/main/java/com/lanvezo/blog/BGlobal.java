package com.lanvezo.blog;

import android.content.Context;

/**
 * State the log SDK shares between its parts: the application context (set by BLogSdk.init; the
 * database and DeviceUtil read it) and the debug switch.
 */
public class BGlobal {
    public static Context mCtx;
    public static boolean mDebug = false;
}
