package com.lanvezo.ott.base.ui.guide.callback;

import com.lanvezo.ott.base.ui.guide.state.IGuideState;

/**
 * 状态转接对象
 */
public interface IGuideController {

    /**
     * 获取下一个引导状态
     */
    IGuideState getNextState(IGuideState state);
}
