/*
 * Builds a device serial string from a prefix and a device ID, computed once in the constructor
 * and shared through getInstance. The prefix comes from the OEM config when it has OEM data, and
 * falls back to the built-in default when that value is empty. The ID is the secure Android ID, or
 * a MAC address from ethernet, Wi-Fi or the hardware layer when that ID is empty or equals the one
 * excluded value. Any failure is printed and leaves the serial empty.
 */
package com.lanvezo.ott.sdk.access.inside;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.sdk.access.inside.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.sdk.access.inside.utils.StringUtils;
import com.lanvezo.ott.sdk.access.open.Config;

public class SnConfig {

    public static final String TAG = "BesTVInit";

    private static SnConfig mInstance = null;

    private String mSN = "";

    private final String DEF_INSIDE_SN_PREFIX = "AC01FF";
    private final String DEF_INSIDE_TER_TYPE = "AC01FF_BESTVINSIDE";
    private String mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
    private String mDefInsideTerType = DEF_INSIDE_TER_TYPE;

    /**
     * The first call fixes the instance; later calls return it and ignore their context and config
     * arguments.
     */
    public static SnConfig getInstance(Context context, Config oemData) {
        if (mInstance == null) {
            mInstance = new SnConfig(context, oemData);
        }
        return mInstance;
    }

    public String getSN() {
        return mSN;
    }

    public SnConfig(Context context, Config config) {
        // data init
        if (null != config && config.hasOem()) {
            mDefInsideSNPrefix = config.getBESTV_OEM_SN_PREFIX();
            // The terminal type is kept only for the debug log below.
            mDefInsideTerType = config.getBESTV_TERMINAL_TYPE();
        }

        LogUtils.debug(TAG, "defConfTerType is " + mDefInsideTerType + ", defInsideSNPrefix is " + mDefInsideSNPrefix);

        try {
            if (TextUtils.isEmpty(mDefInsideSNPrefix)) {
                mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // On any throwable mSN keeps its empty default, so getSN returns an empty string.
        try {
            String uid = initUid(context);
            mSN = initSN(uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String initUid(Context context) {
        String id = "";
        if (StringUtils.isNull(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if ("9774d56d682e549c".equals(id) || StringUtils.isNull(id)) {
            id = initMac(context);
        }
        LogUtils.debug(TAG, "uid is " + id);
        return id;
    }

    private String initMac(Context context) {
        String mac = "";
        if (StringUtils.isNull(mac)) {
            mac = NetworkUtils.getEthMacAddress();
        }
        if (StringUtils.isNull(mac)) {
            mac = NetworkUtils.getWifiMacAddress(context);
        }
        if (StringUtils.isNull(mac)) {
            mac = StringUtils.safeString(BSPSystem.getInstance(null, null).getMac());
        }
        if (StringUtils.isNotNull(mac)) {
            // Colons are stripped and letters uppercased, e.g. aa:bb:cc:dd:ee:ff becomes
            // AABBCCDDEEFF.
            mac = mac.replaceAll(":", "").toUpperCase();
        }
        LogUtils.debug(TAG, "mac is " + mac);
        return mac;
    }

    private String initSN(String uid) {
        String sn = "";
        if (TextUtils.isEmpty(sn)) {
            // With the default prefix and that MAC the result is AC01FFAABBCCDDEEFF; sn starts
            // empty, so this branch always runs.
            sn = getInsideSNPrefix() + uid;
        }
        LogUtils.debug(TAG, "sn is " + sn);
        return sn;
    }

    private String getInsideSNPrefix() {
        return mDefInsideSNPrefix;
    }
}
