/*
 * Reports device identity and display facts. The identifier, model, OS label and brand are each
 * computed on first request and then served from a public static field, so any non-empty value
 * already in that field is returned as is. The screen and density methods read display metrics on
 * every call and fall back to fixed defaults when no context is given or the lookup throws.
 */
package com.lanvezo.blog.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvezo.blog.BGlobal;

import java.util.UUID;

public class DeviceUtil {
    public static String mDeviceId;
    public static String mDeviceModel;
    public static String mDeviceBrand;
    public static String mDeviceOs;

    /**
     * Hashes the secure ANDROID_ID into a name-based UUID, so the same ID always gives the same
     * string. If the ID is empty, matches the one excluded value, or reading it throws (for
     * example because BGlobal.mCtx is unset), a random UUID is used instead, and it holds only
     * while this process keeps the field.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        try {
            String androidId = Settings.Secure.getString(BGlobal.mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                mDeviceId = uuid.toString();
            } else {
                mDeviceId = UUID.randomUUID().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDeviceId = UUID.randomUUID().toString();
        } finally {
            // Returning from finally means the cached field is returned whichever branch set it.
            return mDeviceId;
        }

    }

    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(mDeviceModel)) {
            return mDeviceModel;
        }

        mDeviceModel = Build.MODEL;
        return mDeviceModel;
    }

    public static String getOS() {
        if (!TextUtils.isEmpty(mDeviceOs)) {
            return mDeviceOs;
        }

        mDeviceOs = "Android " + Build.VERSION.RELEASE;
        return mDeviceOs;
    }

    public static String getDeviceBrand() {
        if (!TextUtils.isEmpty(mDeviceBrand)) {
            return mDeviceBrand;
        }

        mDeviceBrand = Build.BRAND;
        return mDeviceBrand;
    }

    public static int getScreenHeight(Context context) {
        // A null context gets the fixed fallback size instead of a window manager query.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return 1920;
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        return 1080;
    }

    /**
     * Reads the application context's resources; a null context or any failure gives a density of
     * 1.
     */
    public static float getDensity(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            return appContext.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 1F;
        }
    }

    public static int getDensityDpi(Context context) {
        try {
            return context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            return 120;
        }
    }
}
