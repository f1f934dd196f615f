/*
 * Supplies the next guide state for the current one; GuideManager calls it when a state succeeds.
 */
package com.lanvezo.ott.guide.callback;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * 微页状态流转
 */
public interface IGuideController {

    public IGuideState getNextState(IGuideState currentGuideState);
}
