package com.lanvezo.ott.framework.internet;

/**
 * 网络状态的变化的监听器
 *
 */

public interface InternetStatusChangedListener {
    /**
     * 当前网络状态变化的回调函数
     * @param connected true 表示当前有连接网络，false 表示当前已断开网络
     */
    void onInternetStatusChanged(boolean connected);
}
