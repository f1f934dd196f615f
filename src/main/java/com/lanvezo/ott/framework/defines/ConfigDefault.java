/*
 * Holds the fallback string values that DefaultConfigInit stores under the matching ConfigName
 * keys when it builds the default configuration map.
 */
package com.lanvezo.ott.framework.defines;

public class ConfigDefault {

    public static final String OTT_MODE_VALUE = "10";
    public static final String TARGET_OEM_VALUE = "B2C";
    public static final String OEM_NAME_VALUE = "BESTVOEM";

    /**
     * All three TM_ defaults are the text "0".
     */
    public static final String TM_GRAY_MODE_VALUE = "0";
    public static final String TM_CLOUD_HIS_FAV_VALUE = "0";
    public static final String TM_MULTI_SCREEN_SWITCH_VALUE = "0";

}
