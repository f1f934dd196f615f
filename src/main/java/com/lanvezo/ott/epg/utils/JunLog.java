/*
 * Sends messages through LogUtils.debug, with a fixed prefix added to the message.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.framework.utils.LogUtils;

public class JunLog {
    public static void e(String _tag , String _msg){
        LogUtils.debug(_tag,"jdoe"+ ": " + _msg,new Object[0]);
    }
}
