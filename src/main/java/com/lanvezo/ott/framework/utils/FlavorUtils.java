/*
 * Exposes build flavor names and feature switches by reading them from the FrameWorkInit and
 * DefaultConfig singletons, which must be set up before any call. It combines the flavor names
 * into uppercase market strings.
 */
package com.lanvezo.ott.framework.utils;

import com.lanvezo.ott.framework.FrameWorkInit;
import com.lanvezo.ott.framework.config.DefaultConfig;

/**
 * 编译判断一些公共参数
 */
public class FlavorUtils {

    public static boolean isAd() {
        // Returns false whatever the configuration.
        return false;

    }

    public static String getApiMode() {
        return DefaultConfig.getInstance().getApiMode();
    }

    public static String getAppFlavor() {
        return FrameWorkInit.getInstance().getFlavor_app();
    }

    /**
     * 获取公司flavor
     */
    public static String getCompanyFlavor() {
        return FrameWorkInit.getInstance().getFlavor_company();
    }

    public static boolean isUpgrade() {
        return DefaultConfig.getInstance().isUpgrade();
    }

    public static boolean isHasPayFun() {
        return DefaultConfig.getInstance().isHasPayFun();
    }

    public static String getPayChannel() {
        return DefaultConfig.getInstance().getTmPayChannel();
    }

    public static boolean isBindMacV1() {
        return DefaultConfig.getInstance().isBindMacV1();
    }

    /**
     * 当前包market广告标识
     */
    public static String getCurFlavorMarket() {
        // Both flavor getters must return non-null values, since toUpperCase is called on each and
        // would throw NullPointerException on null.
        LogUtils.debug("sss getCurFlavorMarket getAppFlavor().toUpperCase()="+getAppFlavor().toUpperCase());
        LogUtils.debug("sss getCurFlavorMarket getCompanyFlavor().toUpperCase()="+getCompanyFlavor().toUpperCase());
        // For example, app flavor "vr" and company flavor "demo" give "VR_DEMO".
        return getAppFlavor().toUpperCase() + "_" + getCompanyFlavor().toUpperCase();
    }

    /**
     * 返回当前包market
     */
    public static String getMacLoginFlavorMarKet() {
        // The match ignores case, so "Dolby" also maps to the fixed market name. Any other flavor
        // is uppercased, so "vr" becomes "VR".
        if ("dolby".equalsIgnoreCase(FrameWorkInit.getInstance().getFlavor_app())) {
            return "DOLBY_FENGDIE";
        } else {
            return FrameWorkInit.getInstance().getFlavor_app().toUpperCase();
        }
    }

    public static boolean isShowStartTips(){
        // Returns true for the vr or dolby app flavor in any letter case.
        return "vr".equalsIgnoreCase(getAppFlavor()) ||"dolby".equalsIgnoreCase(getAppFlavor());
    }
}
