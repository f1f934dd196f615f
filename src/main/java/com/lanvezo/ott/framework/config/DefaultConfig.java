/*
 * Exposes typed settings read from one properties file whose path ConfigPath supplies. The file is
 * loaded once, when the singleton is created, and kept in mPropConfig, so later edits to it are
 * not seen by this instance. Each getter asks ConfigUtils.getString for one key with a fixed
 * fallback, and the boolean getters compare that string with "1". The singleton is created lazily
 * without locking and keeps the first Context.
 */
package com.lanvezo.ott.framework.config;

import android.content.Context;

import com.lanvezo.ott.framework.config.manager.ConfigPath;
import com.lanvezo.ott.framework.utils.ConfigUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;

import java.util.Properties;

public class DefaultConfig {
    public static final String TAG = DefaultConfig.class.getSimpleName();
    public Properties mPropConfig = null;
    public String mConfigFile = null;
    public static DefaultConfig mInstance = null;
    public Context mContext;

    public static DefaultConfig getInstance() {
        return getInstance(GlobalContext.getInstance().getContext());
    }

    public static DefaultConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DefaultConfig(context);
        }
        return mInstance;
    }

    /**
     * Loading happens before mContext is set; ConfigPath and ConfigUtils get the context and path
     * passed in directly.
     */
    public DefaultConfig(Context context) {
        mConfigFile = ConfigPath.getInstance(context).getDefaultConfigFile();
        mPropConfig = ConfigUtils.getConfigProp(mConfigFile);
        this.mContext = context;
        LogUtils.debug(TAG, "loadDefaultConfig : " + mConfigFile, new Object[0]);
    }

    public static final String KEY_OTT_MODE = "OTT_MODE";
    /**
     * The fallback "10" differs from "0", the value BesTVConfig.isFullMode treats as full mode.
     */
    public String getOttMode() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_OTT_MODE, "10");
        return result;
    }

    public static final String KEY_OEM_NAME = "OEM_NAME";
    public String getOemName() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig,
                KEY_OEM_NAME,"BESTVOEM");
        return result;
    }

    public static final String KEY_TARGET_OEM = "TARGET_OEM";
    public String getTargetOem() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_TARGET_OEM, "B2C");
        return result;
    }

    public static final String KEY_UPDATE_FLAG = "UPDATE_FLAG";
    public boolean isUpgrade() {
        // Example: "1" gives true, while "0", "true" or "" give false; with the fallback "1",
        // upgrading is on unless the file sets another value.
        return "1".equalsIgnoreCase(getUpdateFlag());
    }

    private String getUpdateFlag() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_UPDATE_FLAG, "1");
        return result;
    }

    public static final String KEY_NTP_TIME_FLAG = "NTP_TIME_FLAG";
    public boolean isNtpTimeFlag() {
        // With fallback "0", NTP time stays off unless the file sets "1".
        return "1".equalsIgnoreCase(getNtpTimeFlag());
    }

    private String getNtpTimeFlag() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_NTP_TIME_FLAG, "0");
        return result;
    }

    public static final String KEY_MODE_BIND_MAC_FLAG = "MODE_BIND_MAC_FLAG";
    public boolean isBindMacV1() {
        // Follows the same rule: bind-by-MAC mode needs an explicit "1".
        return "1".equalsIgnoreCase(getModeBindMacFlag());
    }

    private String getModeBindMacFlag() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_MODE_BIND_MAC_FLAG, "0");
        return result;
    }

    public static final String KEY_API_MODE = "API_MODE";

    public String getApiMode() {
       String result = null;
       result = ConfigUtils.getString(mPropConfig, KEY_API_MODE, "0");
       return result;
    }


    /**
     * This and the next two getters return raw strings with fallback "0"; no check is done on the
     * value here.
     */
    public static final String KEY_TM_CLOUD_HIS_FAV = "TM_CLOUD_HIS_FAV";
    public String getTmCloudHisFav() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_TM_CLOUD_HIS_FAV, "0");
        return result;
    }

    public static final String KEY_TM_MULTI_SCREEN_SWITCH = "TM_MULTI_SCREEN_SWITCH";
    public String getTmMultiScreenSwitch() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_TM_MULTI_SCREEN_SWITCH, "0");
        return result;
    }

    public static final String KEY_TM_GRAY_MODE = "TM_GRAY_MODE";
    public String getTmGrayMode() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_TM_GRAY_MODE, "0");
        return result;
    }

    public static final String KEY_TM_PAY_CONTACT = "TM_PAY_CONTACT";
    public String getKeyTmPayContact() {
        String result = null;
        // The fallback is an empty string rather than null.
        result = ConfigUtils.getString(mPropConfig, KEY_TM_PAY_CONTACT, "");
        return result;
    }

    public static final String KEY_IS_NEED_PAY_FUN= "IS_NEED_PAY"; //配置文件字段常量
    public boolean isHasPayFun() {
        // Unlike most flags here, this one falls back to "1", so payment counts as present unless
        // the file sets another value.
        return "1".equals(ConfigUtils.getString(mPropConfig, KEY_IS_NEED_PAY_FUN, "1"));
    }

    public static final String KEY_TM_PAY_CHANNEL = "TM_PAY_CHANNEL";
    public String getTmPayChannel() {
        String result = null;
        // Falls back to "QRCode" as the payment channel.
        result = ConfigUtils.getString(mPropConfig, KEY_TM_PAY_CHANNEL, "QRCode");
        return result;
    }

    public static final String KEY_CORE_PLAYER = "CORE_PLAYER";
    private String getCorePlayer() {
        String result = null;
        result = ConfigUtils.getString(mPropConfig, KEY_CORE_PLAYER, "1");
        return result;
    }

    /**
     * 返回是否OPQ
     */
    public boolean isOpq() {
        // Only "1" counts as OPQ, and getCorePlayer's fallback is "1", so that is the default
        // setting.
        return "1".equals(getCorePlayer());
    }
}
