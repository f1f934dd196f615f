/*
 * Contract for one guide step: its identity, a link to the previous step, whether it needs
 * network, how to start its work, and how to poll whether it is busy and what its result is.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;

public interface IGuideState<T, R> {

    GuideStateConstant getGuideStateConstant();

    void setLastGuideState(IGuideState lastState);

    IGuideState getLastState();

    R getResult();

    boolean needInternetConnected();

    void doWork(GuideStateCallback callback, T... input);

    boolean isDoingWork();

}
