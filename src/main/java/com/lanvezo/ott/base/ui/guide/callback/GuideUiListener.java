package com.lanvezo.ott.base.ui.guide.callback;

import com.lanvezo.ott.base.ui.guide.state.IGuideState;

/**
 * 状态转接对象
 *
 */
public interface GuideUiListener {

    /**
     * 数据获取succ,更新ui
     */
    void onGuideChangedDone(IGuideState state);

    /**
     * 引导页面UI更新
     */
    void onGuideUiChanged(IGuideState state);

    /**
     * 网络连接状态变化
     */
    void onGuideInternetStatusChanged(IGuideState state, boolean isInternetIsUsed);

    /**
     * 引导出错
     */
    void onGuideError(IGuideState state);

    /**
     * 引导跳转完过，通知
     */
    void onGuideFinished();
}
