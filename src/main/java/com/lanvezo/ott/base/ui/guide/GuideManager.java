/*
 * Drives a step-by-step startup guide as a state machine and passes its progress on to UI
 * listeners. doGuide registers a listener and runs the current state. Each state reports back
 * through the GuideStateCallback methods. On success, the controller picks the next state, which
 * is linked to the previous one and run with that state's result as its input. A state that needs
 * the network waits and retries on a handler while the network is down. Listeners are held weakly
 * in mListener, and connectivity changes arrive from InternetState through
 * onInternetStatusChanged.
 */
package com.lanvezo.ott.base.ui.guide;

import android.content.Context;
import android.os.Handler;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.callback.GuideUiListener;
import com.lanvezo.ott.base.ui.guide.callback.IGuideController;
import com.lanvezo.ott.base.ui.guide.constant.GuideControllerFactory;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.base.ui.guide.state.IGuideState;
import com.lanvezo.ott.base.ui.guide.state.InitState;
import com.lanvezo.ott.framework.internet.InternetState;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuideManager implements GuideStateCallback, InternetStatusChangedListener {
    public static GuideManager INSTANCE = null;
    public final static String TAG = "GuideManager";
    /**
     * Weak references let a registered screen be collected without removing itself. Cleared
     * entries stay in the list and are skipped when notifying.
     */
    public final List<WeakReference<GuideUiListener>> mListener = new ArrayList<>();
    public IGuideController guideStateController;
    /**
     * Starts from an InitState built directly, not from GuideControllerFactory, so a custom init
     * class registered there is not used for the first step.
     */
    public IGuideState mCurrentGuideState = new InitState();
    /**
     * Created with no Looper argument, so delayed retries run on the looper of the thread that
     * first builds the manager.
     */
    public final Handler handler = new Handler();
    public static final long DELAY_TIME = 3000;
    //网络重试次数
    public int internetDisconnectRetryTime = 0;
    public static final int RETRY_TIME = 3;

    public GuideManager() {
        // Subscribes the manager to connectivity callbacks. No method in this class removes that
        // subscription.
        InternetState.INSTANCE.addListener(this);
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static GuideManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuideManager();
        }
        return INSTANCE;
    }

    private void initGuideStateController() {
        if (guideStateController == null) {
            guideStateController = GuideControllerFactory.INSTANCE.getGuideController();
        }
    }

    /**
     * Returns true when an equal listener is already held, in which case nothing is added. The
     * argument must be non-null because equals is called on it. Cleared references yield null and
     * never match.
     */
    public boolean addGuideListener(GuideUiListener guideUiListener) {
        boolean containAlready = false;

        if (mListener != null) {
            for (WeakReference<GuideUiListener> iGuideStateReference : mListener) {
                if (guideUiListener.equals(iGuideStateReference.get())) {
                    containAlready = true;
                    break;
                }
            }

            if (!containAlready) {
                mListener.add(new WeakReference<>(guideUiListener));
            }
        }
        LogUtils.debug(TAG, "addGuideListener = " + guideUiListener + " containAlready = " + containAlready);
        return containAlready;
    }

    private void notifyUiByCurrentGuideState() {
        for (WeakReference<GuideUiListener> reference : mListener) {
            GuideUiListener guideUiListener = reference.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideUiChanged(mCurrentGuideState);
            }
        }
    }

    /**
     * The list is emptied after onGuideFinished is delivered, so a listener must register again to
     * hear about any later run.
     */
    private void notifyGuideFinished() {
        for (WeakReference<GuideUiListener> reference : mListener) {
            GuideUiListener guideUiListener = reference.get();
            LogUtils.debug(TAG, "onGuideFinished listener = " + guideUiListener);
            if (guideUiListener != null) {
                guideUiListener.onGuideFinished();
            }
        }
        mListener.clear();
    }

    private void notifyInternetError(boolean isInternetConnected) {
        LogUtils.debug(TAG, "notifyInternetError: isInternetConnected = " + isInternetConnected);
        //网络连接通知
        if (!isInternetConnected && (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.GUIDE_DONE)) {
            return;
        }

        for (WeakReference<GuideUiListener> iGuideStateReference : mListener) {
            GuideUiListener guideUiListener = iGuideStateReference.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideInternetStatusChanged(mCurrentGuideState, isInternetConnected);
            }
        }
    }

    private void notifyGuideError() {
        for (WeakReference<GuideUiListener> reference : mListener) {
            GuideUiListener guideUiListener = reference.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideError(mCurrentGuideState);
            } else {
                LogUtils.error(TAG, "onFailed guideUiListener is null.");
            }
        }
    }

    private void notifyGuideDone(){
        for (WeakReference<GuideUiListener> reference : mListener) {
            GuideUiListener guideUiListener = reference.get();
            LogUtils.debug(TAG, "endWork listener = " + guideUiListener);
            if (guideUiListener != null) {
                guideUiListener.onGuideChangedDone(mCurrentGuideState);
            } else {
                LogUtils.error(TAG, "endWork guideUiListener is null.");
            }
        }
    }

    /**
     * 初始前调用次方法来触发执行引导
     */
    public void doGuide(GuideUiListener listener) {
        LogUtils.debug(TAG, "doGuide listener = " + listener);
        // Adding a listener is idempotent, so calling doGuide again with the same listener only
        // re-runs doWork. doWork does not restart a state that is already working.
        if (listener == null) {
            return;
        }
        addGuideListener(listener);
        doWork();
    }

    public void removeGuideUIListener(GuideUiListener listener) {
        LogUtils.debug(TAG, "removeGuideUIListener listener = " + listener);
        // Removes only the first entry whose referent equals the listener and then stops at once.
        // Cleared entries are left in place.
        if (listener != null && mListener != null) {
            Iterator<WeakReference<GuideUiListener>> iter = mListener.iterator();
            while (iter.hasNext()) {
                WeakReference<GuideUiListener> guideUiListenerWeakReference = iter.next();
                if (listener.equals(guideUiListenerWeakReference.get())) {
                    mListener.remove(guideUiListenerWeakReference);
                    return;
                }
            }
        }
    }

    /**
     * 检查是否引导跳转完毕
     */
    public boolean isGuideFinished() {
        // True only after the controller has advanced to a state whose constant is GUIDE_DONE.
        boolean isDone = mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.GUIDE_DONE;
        LogUtils.debug(TAG, "isGuideFinished: " + isDone);
        return isDone;
    }

    private synchronized void doWork() {
        // Listeners see the state before the network check, so a waiting state is already shown
        // while retries run.
        notifyUiByCurrentGuideState();

        LogUtils.debug(TAG, "doWork: isWorking = " + mCurrentGuideState.isDoingWork() + " state = " + mCurrentGuideState);
        //如果需要网络连接
        if (mCurrentGuideState.needInternetConnected() && !isInternetAvailable()) {
            // With RETRY_TIME 3 and DELAY_TIME 3000, the counter goes 0→1→2→3 over three delayed
            // retries. At about 9000 ms listeners get the error and no further retry is posted.
            // The counter is reset once the network check passes.
            if (internetDisconnectRetryTime == RETRY_TIME) {
                notifyInternetError(false);
            } else {
                // 网络未连接进行等待
                delayDoWork();
            }
            return;
        }
        // A passing check resets the counter, so the next outage again gets the full RETRY_TIME
        // attempts.
        internetDisconnectRetryTime = 0;
        Object parameter = null;
        // The input for this step is the result of the state linked to it in onNextState. The
        // first state has no predecessor, so it gets null.
        IGuideState preState = mCurrentGuideState.getLastState();
        if (preState != null) {
            parameter = preState.getResult();
        }
        // isDoingWork stops a state from being started twice, for example when a delayed retry and
        // a new doGuide call both reach this point.
        if (!mCurrentGuideState.isDoingWork()) {
            mCurrentGuideState.doWork(this, parameter);
        }
    }

    private boolean isInternetAvailable() {
        Context context = GlobalContext.getInstance().getContext();
        return NetworkUtils.isInternetAvailable(context);
    }


    //进行延迟的等待
    private void delayDoWork() {
        LogUtils.debug(TAG, "delayDoWork: retry time = " + internetDisconnectRetryTime);
        // The counter is raised before posting, so when the runnable calls doWork the comparison
        // with RETRY_TIME already counts this attempt.
        internetDisconnectRetryTime++;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }, DELAY_TIME);
    }

    @Override
    public void startWork() {

    }

    @Override
    public void onSuccess() {

        // Only the AD and UPGRADE steps report onGuideChangedDone, and they do so before the
        // machine moves on.
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.AD
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.UPGRADE) {
            notifyGuideDone();
        }
        onNextState();
    }

    @Override
    public void endWork() {

    }

    private void onNextState() {
        // The controller is fetched lazily on the first transition and may be a custom class
        // registered in GuideControllerFactory.
        initGuideStateController();
        //获取当前的状态以进行转换
        IGuideState next = guideStateController.getNextState(mCurrentGuideState);
        // Linking the old state lets doWork hand its result to the new one.
        next.setLastGuideState(mCurrentGuideState);
        mCurrentGuideState = next;
        doWork();
    }

    @Override
    public void onFailed() {
        LogUtils.error(TAG, "fail state = " + mCurrentGuideState.getGuideStateConstant());
        // A failure in OPEN or LOGIN is reported to listeners, and the machine stays on that
        // state. Any other state is run again at once through doWork, and no count of these
        // repeats is kept.
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPEN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.LOGIN) {
            notifyGuideError();
        } else {
            doWork();
        }
    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug(TAG, "onGuideFinished");
        notifyGuideFinished();
    }

    // 网络连接状态回调
    @Override
    public void onInternetStatusChanged(boolean isInternetConnectd) {
        LogUtils.debug(TAG, "onInternetStatusChanged: internetConnected = " + isInternetConnectd);
        notifyInternetError(isInternetConnectd);
    }
}
