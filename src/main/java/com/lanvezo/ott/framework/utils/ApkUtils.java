/*
 * Reads this app's version name through InitUtils and its version code from the package manager.
 */
package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanvezo.ott.sdk.access.InitUtils;

public class ApkUtils {

    public static String getVersionName(Context context) {
        return InitUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and reported as version code 0.
            LogUtils.error("ApkUtils", e);
            return 0;
        }
    }
}
