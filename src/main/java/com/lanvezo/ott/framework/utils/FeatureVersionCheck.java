package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.text.TextUtils;

public class FeatureVersionCheck {

    public static final String VERSION_KEY = "LastVersion";

    /**
     * Dots are stripped, so "2.3.1" becomes 231. A missing stored value counts as 0, so a first
     * run returns true for any nonzero version. Any other non-digit character makes parseInt throw
     * NumberFormatException.
     */
    public static boolean versionUpdated(Context ctx){

        String lastVersion = uiutils.getPreferenceKeyValue(ctx,VERSION_KEY,"");
        String curVersion = ApkUtils.getVersionName(ctx);
        int last = 0,cur = 0;
        if(!TextUtils.isEmpty(lastVersion)){
            last = Integer.parseInt(lastVersion.replace(".",""));
        }
        if(!TextUtils.isEmpty(curVersion)){
            cur = Integer.parseInt(curVersion.replace(".",""));
        }
        return  cur>last;
    }

    /**
     * Stores the raw version name; versionUpdated strips the dots when reading it.
     */
    public static void updateVersion(Context ctx){
        uiutils.setPreferenceKeyValue(ctx,VERSION_KEY,ApkUtils.getVersionName(ctx));
    }

}
