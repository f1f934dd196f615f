package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.text.TextUtils;

public class FeatureVersionCheck {

    public static final String VERSION_KEY = "LastVersion";

    /**
     * Versions are compared part by part as numbers, so "2.3.10" is above "2.3.9". A missing stored
     * value counts as 0, so a first run returns true for any nonzero version. Any other non-digit
     * character makes parseLong throw NumberFormatException.
     */
    public static boolean versionUpdated(Context ctx){

        String lastVersion = uiutils.getPreferenceKeyValue(ctx,VERSION_KEY,"");
        String curVersion = ApkUtils.getVersionName(ctx);
        if(TextUtils.isEmpty(lastVersion)){
            lastVersion = "0";
        }
        if(TextUtils.isEmpty(curVersion)){
            curVersion = "0";
        }
        return  AppUpdateUtils.compareVersionNames(curVersion,lastVersion)>0;
    }

    /**
     * Stores the raw version name; versionUpdated compares it part by part when reading it.
     */
    public static void updateVersion(Context ctx){
        uiutils.setPreferenceKeyValue(ctx,VERSION_KEY,ApkUtils.getVersionName(ctx));
    }

}
