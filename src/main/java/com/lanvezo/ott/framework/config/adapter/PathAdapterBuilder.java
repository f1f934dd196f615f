/*
 * Picks the path adapter once and caches it: the USB adapter when its config and data directories
 * exist, and the default PathAdapter singleton otherwise.
 */
package com.lanvezo.ott.framework.config.adapter;

import android.content.Context;

import com.lanvezo.ott.framework.utils.LogUtils;

public class PathAdapterBuilder {

    public static IPathAdapter pathAdapter = null;

    public static IPathAdapter getPathAdapter(Context context) {
        if (null == pathAdapter) {
            pathAdapter = PathAdapter.getInstance(context);
            if (UsbPathAdapter.getInstance(context).isValid()) {
                pathAdapter = UsbPathAdapter.getInstance(context);
                LogUtils.debug("use usb to read config and data");
            }
        }
        return pathAdapter;
    }
}
