/*
 * Offers two static drawable helpers: one builds a color filter from a tint list and blend mode
 * for a drawable's current state, the other sets a ripple's radius through the public setter or,
 * on older platforms, by reflection.
 */
package com.lanvezo.ott.sdk.access.tint;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public final class DrawableTintHelper {
    /**
     * Returns null, meaning no filter, when either the tint list or the mode is null; otherwise
     * the drawable must be non-null, since its state is read.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintSrc, PorterDuff.Mode mode) {
        if (tintSrc == null || mode == null) {
            return null;
        }
        // A list holding only a pressed color, applied to an unpressed drawable, falls back to
        // transparent (0), so the filter still exists but paints nothing.
        int curColor = tintSrc.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(curColor, mode);
    }

    /**
     * Callers must keep to API 21 or later, because the parameter type RippleDrawable exists only
     * from there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRippleRadius(RippleDrawable drawable, int radius) {
        // M is API 23, where setRadius became public.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable.setRadius(radius);
        } else {
            // Below API 23 the radius is set through the hidden setMaxRadius method
            try {
                // getDeclaredMethod searches RippleDrawable itself, not subclasses, which suffices
                // since the method is declared there.
                RippleDrawable.class.getDeclaredMethod("setMaxRadius", int.class)
                        .invoke(drawable, radius);
            } catch (NoSuchMethodException | InvocationTargetException|IllegalAccessException ignored) {
                // Any reflection failure is rethrown unchecked with the original exception as its
                // cause, so callers see a crash rather than a silently unset radius.
                throw new IllegalStateException("Couldn't set RippleDrawable radius", ignored);
            }
        }
    }
}
