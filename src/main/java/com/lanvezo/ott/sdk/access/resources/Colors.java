/*
 * Holds a fixed table of named int constants and nothing else: no methods and no instance state.
 * Each value is a compile-time constant, so javac copies the number into every class that reads
 * it, and an edit here reaches callers only after they are recompiled. Names are declared in ASCII
 * order and the values rise strictly in that same order, so no two constants share a value and a
 * switch over them has no duplicate case labels.
 */
package com.lanvezo.ott.sdk.access.resources;

/**
 * Final, so it cannot be subclassed; no constructor is written, so the implicit one exists, but
 * every member is static and the constants are reached as Colors.name.
 */
public final class Colors {
  /**
   * Opens a run where each value is one more than the previous: lb_action_text_color is 2131099812
   * and lb_view_dim_mask_color, 52 entries later, is 2131099864, so a name inserted inside this
   * run breaks the one-step spacing for everything after it.
   */
  public static final int lb_action_text_color = 2131099812;
  public static final int lb_background_protection = 2131099813;
  public static final int lb_basic_card_bg_color = 2131099814;
  public static final int lb_basic_card_content_text_color = 2131099815;
  public static final int lb_basic_card_info_bg_color = 2131099816;
  public static final int lb_basic_card_title_text_color = 2131099817;
  public static final int lb_browse_header_color = 2131099818;
  public static final int lb_browse_header_description_color = 2131099819;
  public static final int lb_browse_title_color = 2131099820;
  public static final int lb_control_button_color = 2131099821;
  public static final int lb_control_button_text = 2131099822;
  public static final int lb_default_brand_color = 2131099823;
  public static final int lb_default_brand_color_dark = 2131099824;
  public static final int lb_default_search_color = 2131099825;
  public static final int lb_default_search_icon_color = 2131099826;
  public static final int lb_details_description_body_color = 2131099827;
  public static final int lb_details_description_color = 2131099828;
  public static final int lb_details_overview_bg_color = 2131099829;
  public static final int lb_error_background_color_opaque = 2131099830;
  public static final int lb_error_background_color_translucent = 2131099831;
  public static final int lb_error_message = 2131099832;
  public static final int lb_grey = 2131099833;
  public static final int lb_guidedactions_background = 2131099834;
  public static final int lb_guidedactions_background_dark = 2131099835;
  public static final int lb_guidedactions_item_unselected_text_color = 2131099836;
  public static final int lb_list_item_unselected_text_color = 2131099837;
  public static final int lb_media_background_color = 2131099838;
  public static final int lb_page_indicator_arrow_background = 2131099839;
  public static final int lb_page_indicator_arrow_shadow = 2131099840;
  public static final int lb_page_indicator_dot = 2131099841;
  public static final int lb_playback_background_progress_color = 2131099842;
  public static final int lb_playback_controls_background_dark = 2131099843;
  public static final int lb_playback_controls_background_light = 2131099844;
  public static final int lb_playback_controls_time_text_color = 2131099845;
  public static final int lb_playback_icon_highlight_no_theme = 2131099846;
  public static final int lb_playback_media_row_highlight_color = 2131099847;
  public static final int lb_playback_media_row_separator_highlight_color = 2131099848;
  public static final int lb_playback_now_playing_bar_color = 2131099849;
  public static final int lb_playback_progress_color_no_theme = 2131099850;
  public static final int lb_playback_progress_secondary_color_no_theme = 2131099851;
  public static final int lb_playback_secondary_progress_color = 2131099852;
  public static final int lb_preference_item_category_text_color = 2131099853;
  public static final int lb_search_bar_hint = 2131099854;
  public static final int lb_search_bar_hint_speech_mode = 2131099855;
  public static final int lb_search_bar_text = 2131099856;
  public static final int lb_search_bar_text_speech_mode = 2131099857;
  public static final int lb_search_plate_hint_text_color = 2131099858;
  public static final int lb_speech_orb_not_recording = 2131099859;
  public static final int lb_speech_orb_not_recording_icon = 2131099860;
  public static final int lb_speech_orb_not_recording_pulsed = 2131099861;
  public static final int lb_speech_orb_recording = 2131099862;
  public static final int lb_tv_white = 2131099863;
  public static final int lb_view_dim_mask_color = 2131099864;
  /**
   * The values jump from 2131099864 to 2131099960 here, and no constant in this class holds a
   * number in between; the three notification_ entries are consecutive again.
   */
  public static final int notification_action_color_filter = 2131099960;
  public static final int notification_icon_bg_color = 2131099961;
  public static final int notification_material_background_media_default_color = 2131099962;
  /**
   * From here the spacing is uneven, 2131099972 then 2131099980, 2131099981 and 2131099982, so
   * neighbouring names need not differ by one.
   */
  public static final int primary_text_default_material_dark = 2131099972;
  public static final int ripple_material_light = 2131099980;
  public static final int secondary_text_default_material_dark = 2131099981;
  /**
   * The largest value in the class, 2131099982, is below the smallest in Dimensions (2131165282),
   * so a number from one table never equals a number from the other.
   */
  public static final int secondary_text_default_material_light = 2131099982;
}
