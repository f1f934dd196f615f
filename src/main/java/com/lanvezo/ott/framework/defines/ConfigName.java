/*
 * Defines the string keys for configuration entries; each key's text equals its constant's name,
 * so the keys are distinct.
 */
package com.lanvezo.ott.framework.defines;

public class ConfigName {

    /**
     * No default is set for this key, so the map that DefaultConfigInit returns lacks it.
     */
    public static final String CONFIG_CONTENT_LIST = "CONFIG_CONTENT_LIST";

    public static final String OTT_MODE = "OTT_MODE";
    public static final String TARGET_OEM = "TARGET_OEM";
    public static final String OEM_NAME = "OEM_NAME";

    public static final String TM_GRAY_MODE = "TM_GRAY_MODE";
    public static final String TM_CLOUD_HIS_FAV = "TM_CLOUD_HIS_FAV";
    public static final String TM_MULTI_SCREEN_SWITCH = "TM_MULTI_SCREEN_SWITCH";

}
