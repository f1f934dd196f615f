package com.lanvezo.ott.guide.callback;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * 微页UI监听事件
 */
public interface GuideUiListener {

    // 改变微页UI状态，初始，或者广告页等等
    public void onGuideUiChanged(IGuideState currentGuideState);

    // 当前阶段状态改变完成，仅仅广告页面，升级界面
    public void onGuideChangedDone(IGuideState currentGuideState);

    // 微页最终处理完成
    public void onGuideFinished();

    // 网络状态改变
    public void onGuideInternetStatusChanged(IGuideState currentGuideState, boolean internetConnected);

    // 开机流程失败，不执行后续流程
    public void onGuideError(IGuideState currentGuideState);

}
