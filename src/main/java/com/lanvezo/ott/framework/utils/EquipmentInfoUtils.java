package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import com.lanvezo.ott.framework.config.DefaultConfig;

import java.util.Locale;

/**
 * Facts about the device: build fields, language, the configured player core and Dolby passthrough.
 */
public class EquipmentInfoUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceBoand() {
        return Build.BOARD;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Whether the configured player core (CORE_PLAYER in defaultConfig.properties) is the OPQ player. */
    public static boolean isOpq() {
        return DefaultConfig.getInstance().isOpq();
    }

    /** Whether an output device takes AC3 or E-AC3 as it is (HDMI passthrough). */
    public static boolean isSupportDolbyPassthrough() {
        Context context = GlobalContext.getInstance().getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int encoding : device.getEncodings()) {
                if (encoding == AudioFormat.ENCODING_AC3 || encoding == AudioFormat.ENCODING_E_AC3) {
                    return true;
                }
            }
        }
        return false;
    }
}
