/*
 * Holds the fixed action strings used to name screens (detail, play, live, favourites, history,
 * login, web, settings, launcher, category) and builds three more from the application id. The
 * three getters read AppUpdateUtils.getApplicationId() on every call and append a fixed suffix, so
 * their result follows whatever id that method returns at the moment of the call.
 */
package com.lanvezo.ott.framework.defines;

import com.lanvezo.ott.framework.utils.AppUpdateUtils;

/**
 * 常量声明
 *
 */
public class ActionDefine {
    /**
     * 点播详情
     */
    public static final String ACTION_VIDEO_DETAIL = "bestv.ott.action.video.detail";

    /**
     * 点播直播
     */
    public static final String ACTION_VIDEO_DIRECT_PLAY = "bestv.ott.action.video.play";

    /**
     * 点播直播
     */
    public static final String ACTION_EPISODE_DIRECT_PLAY = "bestv.ott.action.episode.play";
    /**
     * 直播详情
     */
    public static final String ACTION_LIVE_DETAIL = "bestv.ott.action.live.detail";

    /**
     * 直播播放
     */
    public static final String ACTION_LIVE_DIRECT_PLAY = "bestv.ott.action.live.play";
    /**
     * 点播首页
     */
    public static final String ACTION_VIDEO_ONLINE_MAIN = "bestv.ott.action.online.main";
    /**
     * 我的收藏
     */
    public static final String ACTION_FAVORITE = "bestv.ott.action.favorite";

    /**
     * 历史记录
     */
    public static final String ACTION_HISTORY = "bestv.ott.action.history";

    /**
     * 用户登录
     */
    public static final String ACTION_USER = "bestv.ott.action.user";

    /**
     * 网页Action
     */
    public static final String ACTION_WEB_SIMPLE = "bestv.ott.action.web.simple";

    /**
     * 启动网络设置页面
     */
    public static final String OTT_ACTION_START_NET_SETTING = "com.lanvezo.setting.netSetting";

    /**
     * 订购页面
     */
    public static final String ACTION_WEB_ORDER = "bestv.ott.action.web.order";

    /**
     * 底层设置页
     */
    public static final String ACTION_SETTING = "bestv.ott.action.setting";

    /**
     * 取框架launcher
     */
    public static final String ACTION_LAUNCHER = "bestv.ott.action.launcher";
    /**
     * 类目图
     */
    public static final String ACTION_CATEGORY = "bestv.ott.action.category";

    /*
    取业务页首页action
     */
    public static String getBusinessHomeAction() {
        // For an application id of a.b this returns a.b.action.ACTION_HOME; nothing is cached, so
        // each call concatenates anew.
        return AppUpdateUtils.getApplicationId() + ".action.ACTION_HOME";
    }

    /*
    取业务页详情action
     */
    public static String getBusinessDetailAction() {
        // Same pattern as the home action with the suffix .action.ACTION_DETAIL.
        return AppUpdateUtils.getApplicationId() + ".action.ACTION_DETAIL";
    }

    /*
    取业务页播放action
     */
    public static String getBusinessPlayAction() {
        // Same pattern as the home action with the suffix .action.ACTION_PLAY.
        return AppUpdateUtils.getApplicationId() + ".action.ACTION_PLAY";
    }
}
