/*
 * Builds the default settings map by pairing six ConfigName keys with their ConfigDefault values,
 * logging entry first.
 */
package com.lanvezo.ott.framework.defines;

import com.lanvezo.ott.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfigInit {

    public static Map<String, String> initDefaultConfigByCode() {

        LogUtils.showLog("DefaultConfigInit", "enter initDefaultConfigByCode");

        // Each call makes a new HashMap, so callers can change the result without affecting later
        // calls.
        Map<String, String> defaultsMap = new HashMap<>();

        defaultsMap.put(ConfigName.OTT_MODE, ConfigDefault.OTT_MODE_VALUE);
        defaultsMap.put(ConfigName.TARGET_OEM, ConfigDefault.TARGET_OEM_VALUE);
        defaultsMap.put(ConfigName.OEM_NAME, ConfigDefault.OEM_NAME_VALUE);

        defaultsMap.put(ConfigName.TM_GRAY_MODE, ConfigDefault.TM_GRAY_MODE_VALUE);
        defaultsMap.put(ConfigName.TM_CLOUD_HIS_FAV, ConfigDefault.TM_CLOUD_HIS_FAV_VALUE);
        defaultsMap.put(ConfigName.TM_MULTI_SCREEN_SWITCH, ConfigDefault.TM_MULTI_SCREEN_SWITCH_VALUE);

        // The six keys are distinct, so six entries are returned; get on any other key yields
        // null.
        return defaultsMap;
    }
}
