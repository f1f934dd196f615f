/*
 * Collects fixed int identifiers for dimensions used by compat buttons and notification icons,
 * fast scrolling, item touch helper drag and swipe, and notification layouts, as compile-time
 * constants inlined into each caller. Entries fall into runs of consecutive values separated by
 * gaps, so a value must be looked up by its name and never computed from a neighbour.
 */
package com.lanvezo.ott.sdk.access.attr;

/**
 * Final and made only of static constants, so nothing here carries state.
 */
public final class DimenIds {
    /**
     * The seven compat entries run consecutively from 2131165282 to 2131165288.
     */
    public static final int compat_button_inset_horizontal_material = 2131165282;
    public static final int compat_button_inset_vertical_material = 2131165283;
    public static final int compat_button_padding_horizontal_material = 2131165284;
    public static final int compat_button_padding_vertical_material = 2131165285;
    public static final int compat_control_corner_material = 2131165286;
    public static final int compat_notification_large_icon_max_height = 2131165287;
    public static final int compat_notification_large_icon_max_width = 2131165288;
    /**
     * The three fastscroll entries resume after a gap at 2131165340 and end at 2131165342.
     */
    public static final int fastscroll_default_thickness = 2131165340;
    public static final int fastscroll_margin = 2131165341;
    public static final int fastscroll_minimum_range = 2131165342;
    /**
     * The item touch helper entries form their own run, 2131165360 to 2131165362.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165360;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165361;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165362;
    /**
     * The fifteen notification entries are consecutive, from 2131165834 up to 2131165848.
     */
    public static final int notification_action_icon_size = 2131165834;
    public static final int notification_action_text_size = 2131165835;
    public static final int notification_big_circle_margin = 2131165836;
    public static final int notification_content_margin_start = 2131165837;
    public static final int notification_large_icon_height = 2131165838;
    public static final int notification_large_icon_width = 2131165839;
    public static final int notification_main_column_padding_top = 2131165840;
    public static final int notification_media_narrow_margin = 2131165841;
    public static final int notification_right_icon_size = 2131165842;
    public static final int notification_right_side_padding_top = 2131165843;
    public static final int notification_small_icon_background_padding = 2131165844;
    public static final int notification_small_icon_size_as_large = 2131165845;
    public static final int notification_subtext_size = 2131165846;
    public static final int notification_top_pad = 2131165847;
    public static final int notification_top_pad_large_text = 2131165848;
}
