/*
 * Maps each finished guide state to the state that follows it. INIT leads to OPEN, OPEN to DATA,
 * DATA to UPGRADE, and UPGRADE to a fresh done state. AD leads to UPGRADE in the base flavor and
 * straight to done otherwise. Any other constant, done included, gets null back.
 */
package com.lanvezo.ott.guide;

import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.guide.callback.IGuideController;
import com.lanvezo.ott.guide.constant.GuideControllerFactory;
import com.lanvezo.ott.guide.state.GuideDoneState;
import com.lanvezo.ott.guide.state.IGuideState;

/**
 * 微页开机状态流转
 */
public class GuideStateController implements IGuideController {

    @Override
    public IGuideState getNextState(IGuideState currentGuideState) {
        IGuideState nextGuideState = null;
        switch (currentGuideState.getGuideStateConstant()) {
            case INIT:
                nextGuideState = GuideControllerFactory.INSTANCE.getOpenState();
                break;
            case OPEN:
                nextGuideState = GuideControllerFactory.INSTANCE.getDataState();
                break;
            case DATA:
                nextGuideState = GuideControllerFactory.INSTANCE.getUpgradeState();
                break;
            // The flavor check is made each time an AD state ends, not once.
            case AD:
                if (FlavorUtils.isBase()) {
                    nextGuideState = GuideControllerFactory.INSTANCE.getUpgradeState();
                } else {
                    // 非 base 版本不需要升级逻辑
                    nextGuideState = new GuideDoneState();
                }
                break;
            case UPGRADE:
                nextGuideState = new GuideDoneState();
                break;
        }

        return nextGuideState;
    }

}
