/*
 * Lists componentName values found in home page JSON. HomePageDataHelper maps carousel, rowspan2,
 * general and player items to their model classes.
 */
package com.lanvezo.ott.epg.utils;

public class HomePageItemProperties {

    public static final String componentName_type_title = "title";
    public static final String componentName_type_banner = "carousel";
    public static final String componentName_type_common_block = "general";
    public static final String componentName_type_rowspan2 = "rowspan2";
    public static final String componentName_type_player = "player";
    public static final String componentName_type_default = "default";

}
