/*
 * Builds the device serial number (SN) once and keeps it together with the SN prefix and terminal
 * type. The constructor takes the config directory from the PathAdapter singleton and reads
 * sys.properties there for the prefix and terminal type. It then derives a UID from the ethernet
 * MAC or ANDROID_ID and joins it to the prefix to form mSN. The getters return these cached fields
 * unchanged.
 */
package com.lanvezo.ott.framework.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.framework.config.adapter.PathAdapter;
import com.lanvezo.ott.framework.utils.ConfigUtils;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.framework.utils.StringUtils;

import java.util.Properties;

/**
 * Sys环境有关的配置信息
 */
public class SysConfig {

    public static final String TAG = SysConfig.class.getSimpleName();
    /**
     * Created lazily by getInstance; once it is set, later calls reuse it and ignore their
     * Context.
     */
    public static SysConfig mInstance;
    public String mSN = "";

    // 定义sys.properties中的配置key
    public static final String KEY_OEM_NAME = "BESTV_OEM_NAME";
    public static final String KEY_SN = "BESTV_OEM_SN";
    public static final String KEY_SN_PREFIX = "BESTV_OEM_SN_PREFIX";
    public static final String KEY_TERMINAL_TYPE = "BESTV_TERMINAL_TYPE";

    // 默认的内部SN前缀和终端类型
    public final String DEF_INSIDE_SN_PREFIX = "AC01FF";
    public final String DEF_INSIDE_TER_TYPE = "AC01FF_BESTVINSIDE";
    public String mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
    public String mDefInsideTerType = DEF_INSIDE_TER_TYPE;

    // 保存path
    public String mConfigPath = "";

    public SysConfig(Context ctx) {
        LogUtils.debug(TAG, "enter " + TAG, new Object[0]);
        // The path must be set before initSysEnv runs, because initSysEnv builds the
        // sys.properties location from it; PathAdapter.getInstance is called directly, so the USB
        // adapter that PathAdapterBuilder may pick is not consulted here.
        mConfigPath = PathAdapter.getInstance(ctx).getConfigPath();
        initSysEnv(ctx);
    }

    public static SysConfig getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new SysConfig(ctx);
        }
        return mInstance;
    }


    /**
     * 返回以太网MAC地址，去掉冒号并转为大写
     */
    private String initMac(Context ctx) {
        // The MAC comes from NetworkUtils; a non-empty value loses its colons and is upper-cased,
        // so 00:1a:2b:3c:4d:5e becomes 001A2B3C4D5E, while an empty result is returned as it came.
        String mac = "";
        if (StringUtils.isNull(mac)) {
            mac = NetworkUtils.getEthMacAddress();
        }
        LogUtils.debug(TAG, "before format : mac is " + mac, new Object[0]);

        if (StringUtils.isNotNull(mac)) {
            mac = mac.replaceAll(":", "").toUpperCase();
        }
        LogUtils.debug(TAG, "mac is " + mac, new Object[0]);
        return mac;
    }


    /**
     * UID采集规则：<br>
     * 1. 绑定MAC(v1)时，优先使用以太网MAC地址，取不到时使用ANDROID_ID<br>
     * 2. 否则优先使用ANDROID_ID，为空或为已知的无效值时使用以太网MAC地址<br>
     */
    private String initUid(Context ctx) {
        String uid = "";
        if (FlavorUtils.isBindMacV1()) {
            if (StringUtils.isNull(uid)) {
                uid = initMac(ctx);
            }
            if (StringUtils.isNull(uid)) {
                uid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            if (StringUtils.isNull(uid)) {
                uid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // ANDROID_ID为已知的无效值或为空时，改用MAC地址
            final String uid9774 = "9774d56d682e549c";
            if (uid9774.equals(uid) || StringUtils.isNull(uid)) {
                uid = initMac(ctx);
            }
        }

        LogUtils.debug(TAG, "uid is " + uid, new Object[0]);
        return uid;
    }

    //////////////////////////////////////////////////
    //////////////////// get func ////////////////////
    //////////////////////////////////////////////////

    // 获取内部升级新SN规则前缀，
    public String getDefInsideSNPrefix() {
        return mDefInsideSNPrefix;
    }

    // 获取内部升级新终端类型，
    public String getDefInsideTerType() {
        return mDefInsideTerType;
    }

    // 获取SN前缀
    public String getInsideSNPrefix() {
        // Returns the prefix read from sys.properties, or AC01FF when the key is missing, empty,
        // or the read failed.
        String snPrefix = getDefInsideSNPrefix();
        return snPrefix;
    }

    public String getSN() {
        return mSN;
    }

    /**
     * SN命名：<br>
     * 1. 如果绑定MAC(v1)，SN为前缀 + v1 + UID<br>
     * 2. 否则SN为前缀 + UID<br>
     * <p>
     * SN前缀通过sys.properties读取<br>
     */
    public String initSN(String uid) {
        // Uses the prefix field as initSysEnv left it; with prefix AC01FF and UID 001A2B3C4D5E,
        // the bind-MAC v1 flavor gives AC01FFv1001A2B3C4D5E and any other flavor gives
        // AC01FF001A2B3C4D5E.
        String sn = "";
        if (TextUtils.isEmpty(sn)) {
            if (FlavorUtils.isBindMacV1()) {
                sn = getInsideSNPrefix() + "v1" + uid;
            } else {
                sn = getInsideSNPrefix() + uid;
            }
        }
        LogUtils.debug(TAG, "sn is " + sn, new Object[0]);
        return sn;
    }

    //////////////////////////////////////////////////
    ////////////////// private func ///////////////////
    //////////////////////////////////////////////////

    /**
     * 读取sys.properties中的SN前缀和终端类型，并生成SN
     */
    private void initSysEnv(Context ctx) {
        String defConfSN = "";

        try {
            // Any Throwable in this block, such as an unreadable file, is only logged, and the
            // prefix and terminal type keep whatever values they already had.
            String proPath = mConfigPath + "/" + PathAdapter.SYS_PROPERTIES;
            Properties sysProp = ConfigUtils.getConfigProp(proPath);
            defConfSN = sysProp.getProperty(KEY_SN);
            // getProperty applies the default only when the key is absent, so a key that is
            // present but empty yields an empty prefix, which the second block then replaces.
            mDefInsideSNPrefix = sysProp.getProperty(KEY_SN_PREFIX, DEF_INSIDE_SN_PREFIX);
            // A missing key keeps DEF_INSIDE_TER_TYPE as the terminal type. A failed
            // read keeps DEF_INSIDE_TER_TYPE.
            mDefInsideTerType = sysProp.getProperty(KEY_TERMINAL_TYPE, DEF_INSIDE_TER_TYPE);
            LogUtils.debug(TAG, "defConfSN is " + defConfSN + ", defConfTerType is " + mDefInsideTerType
                    + ", defInsideSNPrefix is " + mDefInsideSNPrefix, new Object[0]);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to read sys.properties, because of " + e.toString(), new Object[0]);
        }
        // Kept in a separate try so the SN is still built after a failed properties read; if
        // building the UID or SN throws, mSN stays empty.
        try {
            if (TextUtils.isEmpty(mDefInsideSNPrefix)) {
                mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
            }
            String uid = initUid(ctx);
            mSN = initSN(uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
