/*
 * Treats the user as logged in when the stored KEY_USER_ID preference is non-empty. A missing key
 * reads as "" and therefore gives false.
 */
package com.lanvezo.ott.epg.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.framework.utils.uiutils;

public class LoginUtil {

    public static boolean isUserLogin(Context context){

        if(TextUtils.isEmpty(uiutils.getPreferenceKeyValue(context,"KEY_USER_ID", ""))){
            return false;
        }

        return true;
    }
}
