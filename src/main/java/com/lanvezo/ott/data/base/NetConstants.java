/*
 * Holds one public string constant, TAG, for other classes to reference.
 */
package com.lanvezo.ott.data.base;

public class NetConstants {
    public static final String TAG = "BesTVNet";

}
