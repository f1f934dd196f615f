/*
 * Holds the delay and timeout values, named as milliseconds, that the player uses to schedule its
 * timed actions.
 */
package com.lanvezo.ott.play.house.base;

public class Constants {

    public static final int DELAYED_MILLIS_HIDE_START_TIPS = 5000;
    public static final int DELAYED_MILLIS_START_SEEK = 300;
    public static final int DELAYED_MILLIS_NOTIFY_SEEK_COMPLETE = 100;
    // 试看结束监听间隔
    public static final int DELAYED_MILLIS_AUDITION_CHECK = 5000;
    // 进度条隐藏时间
    public static final int DELAYED_MILLIS_HIDE_CONTROL_BAR = 5000;
    /**
     * 2 * 60 * 1000 is 120000, which is two minutes when read as milliseconds.
     */
    public static final int DELAYED_MILLIS_LOADING_FAILED = 2 * 60 * 1000;
    // 显示VR控制气泡提示
    public static final int DELAYED_MILLIS_SHOW_VR_CONTROL_TIPS = 5 * 1000;
    // 自动重连
    public static final int DELAYED_MILLIS_AUTO_RELOAD_WAITING = 20 * 1000;
}
