package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /** Closes every activity of this app that AppManager holds. */
    public static void cleanCurrentApp(Context context) {
        AppManager.getInstance().finishAllActivity();
    }

    /** Whether the installed package carries a signing certificate that can be read. */
    public static boolean validateAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures != null && info.signatures.length > 0;
        } catch (Exception e) {
            LogUtils.error("AppUtils", e);
            return false;
        }
    }
}
