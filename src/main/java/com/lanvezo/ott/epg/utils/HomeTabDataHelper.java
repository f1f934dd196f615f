/*
 * Caches each tab's data string in preferences under id-derived keys. A paired timestamp decides
 * when the cache is stale.
 */
package com.lanvezo.ott.epg.utils;

import android.content.Context;

import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;

/**
 * tab数据缓存
 */

public class HomeTabDataHelper {


    public static long getRefreshInterval() {
        // 5 × 60 × 1000 = 300000 ms, which is five minutes.
        return 5 * 60 * 1000;
    }

    public static String getDataKey(String _id) {
        return _id + "_data";
    }

    public static String getTimeKey(String _id) {
        return _id + "_time";
    }

    /**
     * True when there is no data, or when at least 300000 ms have passed since the last save. A
     * time that was never saved defaults to 0, so refresh is always due then.
     */
    public static boolean isUpdateTabDataWithId(Context ctx, String _id) {
        long _time = uiutils.getPreferenceKeyLongValue(ctx, getTimeKey(_id), 0L);
        long now = System.currentTimeMillis();
        String _data = getTabDataWithId(ctx, _id);
        //无数据或超过了更新时间
        if (now - _time >= getRefreshInterval() || StringUtils.isNull(_data)) {
            return true;
        }
        return false;
    }

    /**
     * Data and timestamp are written together, so saving resets the staleness clock.
     */
    public static void setTabDataWithId(Context ctx, String _id, String _data) {
        uiutils.setPreferenceKeyValue(ctx, getDataKey(_id), _data);
        uiutils.setPreferenceKeyLongValue(ctx, getTimeKey(_id), System.currentTimeMillis());
    }

    public static String getTabDataWithId(Context ctx, String _id) {
        return uiutils.getPreferenceKeyValue(ctx, getDataKey(_id), "");
    }
}
