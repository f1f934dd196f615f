/*
 * Base class for guide steps. It holds the step's constant, a link to the previous step, a result
 * slot and a busy flag. doWork sets the flag and delegates to the subclass's doRealWork. Each
 * subclass must call onWorkSuccess or onWorkFailed when its work, often asynchronous, ends;
 * otherwise isDoingWork stays true.
 */
package com.lanvezo.ott.base.ui.guide.state;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;

public abstract class GuideState<T, R> implements IGuideState<T, R> {

    public final GuideStateConstant guideStateConstant;
    /**
     * This is the preceding step, set through setLastGuideState, so a chain of steps can be walked
     * backwards.
     */
    public IGuideState lastGuideState;
    public Object besTVResult;
    public boolean isDoingWork = false;

    public GuideState(GuideStateConstant guideStateConstant) {
        this.guideStateConstant = guideStateConstant;
    }

    @Override
    public GuideStateConstant getGuideStateConstant() {
        return guideStateConstant;
    }

    @Override
    public final void setLastGuideState(IGuideState lastGuideState) {
        this.lastGuideState = lastGuideState;
    }

    @Override
    public final IGuideState getLastState() {
        return lastGuideState;
    }

    @Override
    public boolean needInternetConnected() {
        return false;
    }

    @Override
    public synchronized void doWork(GuideStateCallback callback, T... input) {
        isDoingWork = true;
        doRealWork(callback, input);
    }

    public abstract void doRealWork(GuideStateCallback callback, T... input);

    @Override
    public R getResult() {
        // This is an unchecked cast of the stored result to the caller's R.
        return (R) besTVResult;
    }

    @Override
    public boolean isDoingWork() {
        return isDoingWork;
    }

    public void onWorkSuccess() {
        isDoingWork = false;
    }

    public void onWorkFailed() {
        isDoingWork = false;
    }

}
