/*
 * Final guide step: it tells the callback that the guide has finished and clears the busy flag
 * immediately.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;

public class GuideDoneState extends GuideState<Object, Object> {

    public GuideDoneState() {
        super(GuideStateConstant.GUIDE_DONE);
    }

    @Override
    public void doRealWork(GuideStateCallback callback, Object[] objects) {
        // The callback is used without a null check, so a non-null callback is required here.
        callback.onGuideFinished();
        onWorkSuccess();
    }

}
