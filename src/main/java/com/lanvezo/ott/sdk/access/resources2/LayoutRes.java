/*
 * Gives each layout name an int identifier in two forms: inline constants, which javac copies into
 * callers at compile time, and blank finals, which the static initializer sets and callers read at
 * run time. The abc_ values run without gaps from 2131558400 to 2131558427, and every shown value
 * rises in declaration order.
 */
package com.lanvezo.ott.sdk.access.resources2;

public final class LayoutRes {
    /**
     * Blank final given 2131558400, the lowest value in this class; because it is not a constant
     * variable it cannot serve as a case label.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    public static final int abc_alert_dialog_material = 2131558409;
    public static final int abc_alert_dialog_title_material = 2131558410;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131558420;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131558426;
    public static final int abc_tooltip;
    /**
     * The numbering jumps from 2131558427 to 2131558470 here, and the notification fields that
     * follow leave further gaps, for example 2131558662 to 2131558667.
     */
    public static final int custom_dialog = 2131558470;
    public static final int notification_action = 2131558660;
    public static final int notification_action_tombstone = 2131558661;
    public static final int notification_template_custom_big = 2131558668;
    public static final int notification_template_icon_group = 2131558669;
    public static final int notification_template_part_chronometer = 2131558673;
    public static final int notification_template_part_time = 2131558674;
    public static final int select_dialog_item_material = 2131558684;
    public static final int select_dialog_multichoice_material = 2131558685;
    public static final int select_dialog_singlechoice_material = 2131558686;
    /**
     * Declared last and set in the static block to 2131558689, which is above every inline value,
     * so ascending order holds across both forms.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Runs once when the class is first initialized; reading any blank field triggers it,
        // while reading an inline constant does not.
        abc_action_bar_title_item = 2131558400;
        abc_action_menu_item_layout = 2131558402;
        abc_action_menu_layout = 2131558403;
        abc_action_mode_close_item_material = 2131558405;
        abc_activity_chooser_view = 2131558406;
        abc_activity_chooser_view_list_item = 2131558407;
        abc_cascading_menu_item_layout = 2131558411;
        abc_dialog_title_material = 2131558412;
        abc_expanded_menu_layout = 2131558413;
        abc_list_menu_item_checkbox = 2131558414;
        abc_list_menu_item_icon = 2131558415;
        abc_list_menu_item_layout = 2131558416;
        abc_list_menu_item_radio = 2131558417;
        abc_popup_menu_header_item_layout = 2131558418;
        abc_popup_menu_item_layout = 2131558419;
        abc_screen_simple = 2131558421;
        abc_screen_simple_overlay_action_mode = 2131558422;
        abc_screen_toolbar = 2131558423;
        abc_search_dropdown_item_icons_2line = 2131558424;
        abc_search_view = 2131558425;
        abc_tooltip = 2131558427;
        // This is the only blank field outside the abc_ run, and removing this assignment would
        // leave a blank final unassigned and stop compilation.
        support_simple_spinner_dropdown_item = 2131558689;
    }
}
