package com.lanvezo.ott.play.house.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen brightness helpers for the touch gestures. Percentages run from 0 to 1.
 */
public class MediaPlayerUtils {

    private static final float MAX_SYSTEM_BRIGHTNESS = 255f;

    /**
     * The system brightness setting (0..255) as 0..1; 1 when it cannot be read.
     */
    public static float getSystemBrightnessPercent(Context context) {
        try {
            int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            return brightness / MAX_SYSTEM_BRIGHTNESS;
        } catch (Settings.SettingNotFoundException e) {
            return 1f;
        }
    }

    /**
     * The brightness of the context's window; the system value while the window follows it.
     */
    public static float getBrightnessPercent(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        return getSystemBrightnessPercent(context);
    }

    /**
     * Sets the brightness of the context's window only; the system setting is left alone.
     */
    public static void setBrightness(Context context, float percent) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = percent;
            window.setAttributes(params);
        }
    }
}
