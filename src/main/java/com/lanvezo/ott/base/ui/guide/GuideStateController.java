/*
 * Maps each guide step to the one after it. The order is INIT, OPEN, DATA and LOGIN, then UPGRADE
 * when FlavorUtils.isUpgrade() is true, then a done state. Every step except the done state comes
 * cached from GuideControllerFactory, and the done state is built new each time.
 */
package com.lanvezo.ott.base.ui.guide;

import com.lanvezo.ott.base.ui.guide.callback.IGuideController;
import com.lanvezo.ott.base.ui.guide.constant.GuideControllerFactory;
import com.lanvezo.ott.base.ui.guide.state.GuideDoneState;
import com.lanvezo.ott.base.ui.guide.state.IGuideState;
import com.lanvezo.ott.framework.utils.FlavorUtils;

public class GuideStateController implements IGuideController {

    public GuideStateController() {

    }

    @Override
    public IGuideState getNextState(IGuideState currentState) {
        IGuideState nextState = null;
        switch (currentState.getGuideStateConstant()) {
            case INIT:
                nextState = GuideControllerFactory.INSTANCE.getOpenState();
                break;
            case OPEN:
                nextState = GuideControllerFactory.INSTANCE.getDataState();
                break;
            case DATA:
                nextState = GuideControllerFactory.INSTANCE.getLoginState();
                break;
            // LOGIN and AD share the same exit. For example, with isUpgrade() false, LOGIN leads
            // straight to GUIDE_DONE and UPGRADE is skipped.
            case LOGIN:
                if (FlavorUtils.isUpgrade()) {
                    nextState = GuideControllerFactory.INSTANCE.getUpgradeState();
                } else {
                    nextState = new GuideDoneState();
                }
                break;
            case AD:
                if (FlavorUtils.isUpgrade()) {
                    nextState = GuideControllerFactory.INSTANCE.getUpgradeState();
                } else {
                    nextState = new GuideDoneState();
                }
                break;
            case UPGRADE:
                nextState = new GuideDoneState();
                break;

            // These constants, and any not listed such as GUIDE_DONE or CHECK_OPERATOR_USER_STATE,
            // leave nextState null, and that null is returned as is.
            case CHECK_USER_STATE:
            case OPERATOR_LOGIN:
                break;

        }
        return nextState;
    }
}
