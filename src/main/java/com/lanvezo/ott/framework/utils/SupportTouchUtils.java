/*
 * Answers two touch questions. Multitouch comes from the PackageManager system feature. Screen
 * touch is a manual flag kept under KEY in uiutils' shared preference file, and it reads false
 * until setSupportScreenTouch stores a value.
 */
package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SupportTouchUtils {


    /**
     * The screen-touch getter and setter both use this preference key.
     */
    public static final String KEY = "KEY_HANDLE_SUPPORT";


    /**
     * 系统是否支持多点触摸
     */
    public static boolean isSupportMultiTouch(Context context){
        PackageManager pm = context.getPackageManager();
        boolean rst = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        LogUtils.debug("OttApp", "isSupportMultiTouch===>"+rst);
        return rst;
    }

    /**
     * 是否支持屏幕触摸，手动设置的标志
     */
    public static boolean isSupportScreenTouch(Context context){
        boolean rst = uiutils.getPreferenceKeyBooleanValue(context, KEY, false);
        LogUtils.debug("OttApp", "isSupportScreenTouch===>"+rst);
        return rst;
    }

    /**
     * 手动设置的标志
     */
    public static void setSupportScreenTouch(Context context, boolean rst){
        LogUtils.debug("OttApp", "setSupportScreenTouch===>"+rst);
        uiutils.setPreferenceKeyBooleanValue(context, KEY, rst);
    }

}
