/*
 * Lists the guide steps, each tagged with a fixed int code that getState returns.
 */
package com.lanvezo.ott.base.ui.guide.constant;

public enum GuideStateConstant {
    INIT(0),                     //初始化
    CHECK_OPERATOR_USER_STATE(1),                       //查询运营商端用户的状态
    OPERATOR_LOGIN(2),                       //运营商登录
    OPEN(3),                       //设备后台激活
    CHECK_USER_STATE(4),                       //查询用户状态
    LOGIN(5),                       //终端的登录
    AD(6),                           //广告
    UPGRADE(7),                       //升级
    DATA(8),                       //数据
    GUIDE_DONE(99),


    ;

    /**
     * The codes are not contiguous: the steps use 0 to 8 and GUIDE_DONE uses 99. The code is
     * separate from ordinal(), which is 9 for GUIDE_DONE.
     */
    public final int state;

    private GuideStateConstant(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
