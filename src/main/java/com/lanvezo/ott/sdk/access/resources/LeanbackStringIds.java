/*
 * Holds a flat table of int identifiers, one public static final field per name, with no methods
 * and no other state. Callers read a field by name and pass the number on; nothing here looks a
 * value up or checks it. Fields given a value at their declaration are compile-time constants that
 * javac copies into each calling class. The blank finals get their values from the static
 * initializer when the class is first initialized, so callers read those at run time. No two
 * fields hold the same number.
 */
package com.lanvezo.ott.sdk.access.resources;

/**
 * Declared final so it cannot be subclassed; every member is static, so code reaches the values
 * through the class name and never needs an instance.
 */
public final class LeanbackStringIds {
    /**
     * Blank final: it has no initializer here, so the static block below must assign it exactly
     * once. A read of it is not a constant expression, so it cannot be used as a switch case
     * label, unlike the fields initialized inline.
     */
    public static final int lb_control_display_fast_forward_multiplier;
    public static final int lb_control_display_rewind_multiplier;
    /**
     * Inline initializer makes this a compile-time constant, so its number is copied into every
     * class that reads it, and a change here reaches only callers that are recompiled.
     */
    public static final int lb_guidedaction_continue_title = 2131820626;
    public static final int lb_guidedaction_finish_title = 2131820627;
    /**
     * From the first field through lb_search_bar_hint_with_title_speech, the 38 values rise by one
     * per declaration with no gap, from 2131820624 to 2131820661, whether set inline or in the
     * static block; this one is 2131820628, between 2131820627 and 2131820629.
     */
    public static final int lb_media_player_error;
    public static final int lb_navigation_menu_contentDescription = 2131820629;
    public static final int lb_onboarding_accessibility_next = 2131820630;
    public static final int lb_onboarding_get_started = 2131820631;
    public static final int lb_playback_controls_closed_captioning_disable;
    public static final int lb_playback_controls_closed_captioning_enable;
    public static final int lb_playback_controls_fast_forward;
    public static final int lb_playback_controls_fast_forward_multiplier;
    public static final int lb_playback_controls_hidden = 2131820636;
    public static final int lb_playback_controls_high_quality_disable;
    public static final int lb_playback_controls_high_quality_enable;
    public static final int lb_playback_controls_more_actions;
    public static final int lb_playback_controls_pause;
    public static final int lb_playback_controls_picture_in_picture;
    public static final int lb_playback_controls_play;
    public static final int lb_playback_controls_repeat_all;
    public static final int lb_playback_controls_repeat_none;
    public static final int lb_playback_controls_repeat_one;
    public static final int lb_playback_controls_rewind;
    public static final int lb_playback_controls_rewind_multiplier;
    public static final int lb_playback_controls_shown = 2131820648;
    public static final int lb_playback_controls_shuffle_disable;
    public static final int lb_playback_controls_shuffle_enable;
    public static final int lb_playback_controls_skip_next;
    public static final int lb_playback_controls_skip_previous;
    public static final int lb_playback_controls_thumb_down;
    public static final int lb_playback_controls_thumb_down_outline;
    public static final int lb_playback_controls_thumb_up;
    public static final int lb_playback_controls_thumb_up_outline;
    public static final int lb_playback_time_separator = 2131820657;
    public static final int lb_search_bar_hint;
    public static final int lb_search_bar_hint_speech;
    public static final int lb_search_bar_hint_with_title;
    public static final int lb_search_bar_hint_with_title_speech;
    /**
     * Outside that run: 2131820746 here and 2131820773 next, so neither can be worked out from a
     * neighbour's number.
     */
    public static final int orb_search_action = 2131820746;
    public static final int status_bar_notification_info_overflow = 2131820773;

    static {
        lb_control_display_fast_forward_multiplier = 2131820624;
        lb_control_display_rewind_multiplier = 2131820625;
        lb_media_player_error = 2131820628;
        lb_playback_controls_closed_captioning_disable = 2131820632;
        lb_playback_controls_closed_captioning_enable = 2131820633;
        lb_playback_controls_fast_forward = 2131820634;
        lb_playback_controls_fast_forward_multiplier = 2131820635;
        lb_playback_controls_high_quality_disable = 2131820637;
        lb_playback_controls_high_quality_enable = 2131820638;
        lb_playback_controls_more_actions = 2131820639;
        lb_playback_controls_pause = 2131820640;
        lb_playback_controls_picture_in_picture = 2131820641;
        lb_playback_controls_play = 2131820642;
        lb_playback_controls_repeat_all = 2131820643;
        lb_playback_controls_repeat_none = 2131820644;
        lb_playback_controls_repeat_one = 2131820645;
        lb_playback_controls_rewind = 2131820646;
        lb_playback_controls_rewind_multiplier = 2131820647;
        lb_playback_controls_shuffle_disable = 2131820649;
        lb_playback_controls_shuffle_enable = 2131820650;
        lb_playback_controls_skip_next = 2131820651;
        lb_playback_controls_skip_previous = 2131820652;
        lb_playback_controls_thumb_down = 2131820653;
        lb_playback_controls_thumb_down_outline = 2131820654;
        lb_playback_controls_thumb_up = 2131820655;
        lb_playback_controls_thumb_up_outline = 2131820656;
        lb_search_bar_hint = 2131820658;
        lb_search_bar_hint_speech = 2131820659;
        lb_search_bar_hint_with_title = 2131820660;
        lb_search_bar_hint_with_title_speech = 2131820661;
    }
}
