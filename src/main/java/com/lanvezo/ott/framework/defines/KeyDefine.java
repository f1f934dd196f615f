/*
 * Declares string keys whose values are identical to their constant names, so a stored key reads
 * the same as the constant that names it. Nothing here reads or writes storage; the constants only
 * supply the names.
 */
package com.lanvezo.ott.framework.defines;

public class KeyDefine {

    /**
     * 用户信息
     */
    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    /**
     * 机顶盒登录用户ID
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";

    /**
     * 机顶盒登录账号
     */
    public static final String KEY_USER_NAME = "KEY_USER_NAME";

    /**
     * 机顶盒clientId
     */
    public static final String KEY_CLIENTID = "KEY_CLIENTID";

    /**
     * 当前的音量
     */
    public static final String KEY_CUR_MUSIC_VOLUME = "KEY_CUR_MUSIC_VOLUME";

    /**
     * 首页版本
     */
    public static final String KEY_DATA_HOME_PAGE = "KEY_DATA_HOME_PAGE";

    /**
     * 旧真三级页导航数据
     */
    public static final String KEY_DATA_HOME_NAV_TAB = "KEY_DATA_HOME_NAV_TAB";
    /**
     * 新真三级页导航数据
     */
    public static final String KEY_DATA_HOME_NAV_TAB_NEW = "KEY_DATA_HOME_NAV_TAB_NEW";

    /**
     * Unlike its neighbours this key has no description; as with every key in this class, its
     * value equals its name.
     */
    public static final String KEY_DATA_HOME_NAV_TAB_SETTING = "KEY_DATA_HOME_NAV_TAB_SETTING";
    /**
     * 是否灰色模式
     */
    public static final String KEY_IS_GREY = "KEY_IS_GREY";

    /**
     * 存储电视模式
     */
    public static final String KEY_ROTATION_PLAY_POS = "KEY_ROTATION_PLAY_POS";

    /**
     * 当前第二屏点播直播顺序
     */
    public static final String KEY_ROTATION_PLAY_POSITION = "KEY_ROTATION_PLAY_POSITION"; // 是0(直播)或者1(点播)

    /**
     * 显示什么详情
     */
    public static final String KEY_SHOW_DETAIL_TYPE = "KEY_SHOW_DETAIL_TYPE";

    /**
     * 详情页信息
     */
    public static final String KEY_SHOW_DETAIL_INFOMATION = "KEY_SHOW_DETAIL_INFOMATION";

    /**
     * 盒子的sn
     */
    public static final String KEY_SN = "KEY_SN";
}
