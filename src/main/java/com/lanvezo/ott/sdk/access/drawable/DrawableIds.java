/*
 * Defines fixed int identifiers for drawables, mostly notification backgrounds, as compile-time
 * constants that callers inline when compiled.
 */
package com.lanvezo.ott.sdk.access.drawable;

public final class DrawableIds {
    /**
     * This entry stands alone, far below the notification run that follows.
     */
    public static final int abc_vector_test = 2131230811;
    /**
     * The twelve notification entries run consecutively from 2131231236 to 2131231247.
     */
    public static final int notification_action_background = 2131231236;
    public static final int notification_bg = 2131231237;
    public static final int notification_bg_low = 2131231238;
    public static final int notification_bg_low_normal = 2131231239;
    public static final int notification_bg_low_pressed = 2131231240;
    public static final int notification_bg_normal = 2131231241;
    public static final int notification_bg_normal_pressed = 2131231242;
    public static final int notification_icon_background = 2131231243;
    public static final int notification_template_icon_bg = 2131231244;
    public static final int notification_template_icon_low_bg = 2131231245;
    public static final int notification_tile_bg = 2131231246;
    public static final int notify_panel_notification_icon_bg = 2131231247;
}
