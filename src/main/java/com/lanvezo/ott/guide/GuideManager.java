/*
 * Drives the startup guide as a chain of state objects. doWork runs the current state, and the
 * state reports back through the GuideStateCallback methods. onSuccess then asks the controller
 * for the next state and runs it. UI listeners are held weakly and are told of each state shown,
 * of AD or UPGRADE completion, of errors, of network changes and of the end. A state that needs
 * the network waits on a Handler and retries before a network error is reported.
 */
package com.lanvezo.ott.guide;

import android.os.Handler;

import com.lanvezo.ott.framework.internet.InternetState;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.callback.IGuideController;
import com.lanvezo.ott.guide.constant.GuideControllerFactory;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.InitState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Welcome Page  management
 */
public class GuideManager implements GuideStateCallback, InternetStatusChangedListener {

    private static final String TAG = GuideManager.class.getSimpleName();

    /**
     * Pause before each network retry, in milliseconds.
     */
    private static final long DELAY_TIME = 3000;    // 3s

    // 网络不可用时的最大重试次数
    private static final int RETRY_TIME = 3;

    private static GuideManager INSTANCE;

    /**
     * Counts retries already scheduled while the network is down; it is compared with RETRY_TIME
     * in doWork.
     */
    private int internetDisconnectRetryTime = 0;

    /**
     * The no-argument Handler posts to the Looper of the thread that builds this manager, so
     * delayed retries run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Each run starts from InitState; onNextState replaces this field as the flow advances.
     */
    private IGuideState mCurrentGuideState = new InitState();

    private IGuideController guideStateController;

    /**
     * Weak references let a listener such as a UI page be collected without first removing itself;
     * cleared entries are skipped when notifying.
     */
    private final List<WeakReference<GuideUiListener>> mListener = new ArrayList<WeakReference<GuideUiListener>>();

    /**
     * Registers for connectivity changes as soon as an instance exists, so onInternetStatusChanged
     * can fire before any doGuide call.
     */
    public GuideManager() {
        InternetState.INSTANCE.addListener(this);
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static GuideManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuideManager();
        }

        return INSTANCE;
    }

    /**
     * 启动微页开机流程
     *
     * @param listener 微页监听器
     */
    public void doGuide(GuideUiListener listener) {
        LogUtils.debug(TAG, "doGuide listener = " + listener);
        if (listener == null) {
            return;
        }

        addGuideListener(listener);
        doWork();
    }

    /**
     * Each pass shows the current state on the UI first, then checks the network, then starts the
     * state's work. Trace with no network: the counter goes 0 to 1 to 2 to 3 through three delayed
     * retries about 3 s apart. The next pass sees 3, reports a network error and stops scheduling.
     */
    private synchronized void doWork() {
        notifyUiByCurrentGuideState();
        LogUtils.debug(TAG, "doWork: isWorking = " + mCurrentGuideState.isDoingWork() + " state = " + mCurrentGuideState);
        // The retry counter is shared by all states and is reset once the network check passes.
        if (mCurrentGuideState.needInternetConnected() && !isInternetAvailable()) {
            // 需要联网工作，但是目前没网
            if (internetDisconnectRetryTime == RETRY_TIME) {
                // 免得微页死循环，重试次数用完后通知网络错误
                notifyInternetError(false);
            } else {
                delayDoWork();
            }
            return;
        }

        // Reached only with the network available or not needed, so the next outage gets a full
        // set of retries.
        internetDisconnectRetryTime = 0;

        // The previous state's result is handed to the current state as its input; the first state
        // has no previous one and gets null.
        Object params = null;
        IGuideState lastGuideState = mCurrentGuideState.getLastState();
        if (lastGuideState != null) {
            params = lastGuideState.getResult();
        }

        // Keeps a state that is already running from being started a second time by a retry or a
        // repeated doGuide.
        if (!mCurrentGuideState.isDoingWork()) {
            mCurrentGuideState.doWork(this, params);
        }
    }

    @Override
    public void onInternetStatusChanged(boolean internetConnected) {
        LogUtils.debug(TAG, "onInternetStatusChanged: internetConnected = " + internetConnected);
        notifyInternetError(internetConnected);
    }

    @Override
    public void startWork() {
        // do nothing
    }

    @Override
    public void endWork() {
        // do nothing
    }

    /**
     * Only AD and UPGRADE completions are reported to the UI before advancing; other states
     * advance silently.
     */
    @Override
    public void onSuccess() {
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.AD ||
                mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.UPGRADE) {
            for (WeakReference<GuideUiListener> uiListener : mListener) {
                GuideUiListener guideUiListener = uiListener.get();
                LogUtils.debug(TAG, "endWork listener = " + guideUiListener);
                if (guideUiListener != null) {
                    guideUiListener.onGuideChangedDone(mCurrentGuideState);
                } else {
                    LogUtils.error(TAG, "endWork guideUiListener is null.");
                }
            }

        }

        onNextState();
    }

    @Override
    public void onFailed() {
        LogUtils.error(TAG, "fail state = " + mCurrentGuideState.getGuideStateConstant());
        // A failure in OPEN, AD or UPGRADE stops the flow and leaves the state unchanged. Any
        // other state is run again at once, with no retry count.
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPEN ||
                mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.AD ||
                mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.UPGRADE) {
            // 开机接口，广告或升级失败
            for (WeakReference<GuideUiListener> uiListener : mListener) {
                GuideUiListener guideUiListener = uiListener.get();
                if (guideUiListener != null) {
                    guideUiListener.onGuideError(mCurrentGuideState);
                } else {
                    LogUtils.error(TAG, "onFailed guideUiListener is null.");
                }
            }
        } else {
            // 重试当前状态
            doWork();
        }
    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug(TAG, "onGuideFinished");
        for (WeakReference<GuideUiListener> uiListener : mListener) {
            GuideUiListener guideUiListener = uiListener.get();
            LogUtils.debug(TAG, "onGuideFinished listener = " + guideUiListener);
            if (guideUiListener != null) {
                guideUiListener.onGuideFinished();
            }
        }
        mListener.clear();
    }

    private void notifyUiByCurrentGuideState() {
        for (WeakReference<GuideUiListener> uiListener : mListener) {
            GuideUiListener guideUiListener = uiListener.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideUiChanged(mCurrentGuideState);
            }
        }
    }

    private boolean isInternetAvailable() {
        return NetworkUtils.isInternetAvailable(GlobalContext.getInstance().getContext());
    }

    private void notifyInternetError(boolean internetConnected) {
        LogUtils.debug(TAG, "notifyInternetError: isInternetConnected = " + internetConnected);
        // Once the guide is done, a loss of network is not reported, but a reconnect still is.
        if (!internetConnected && mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.GUIDE_DONE) {
            return;
        }

        for (WeakReference<GuideUiListener> listener : mListener) {
            GuideUiListener guideUiListener = listener.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideInternetStatusChanged(mCurrentGuideState, internetConnected);
            }
        }
    }

    /**
     * The counter is raised before the retry is posted, so doWork sees the updated count when the
     * retry runs.
     */
    private void delayDoWork() {
        LogUtils.debug(TAG, "delayDoWork: retry time = " + internetDisconnectRetryTime);
        internetDisconnectRetryTime++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }, DELAY_TIME);
    }

    /**
     * Returns true when an equal listener is already registered, false when it was just added. A
     * null argument would throw on the equals call; doGuide returns before reaching here with
     * null.
     */
    public boolean addGuideListener(GuideUiListener guideListener) {
        boolean containAlready = false;
        if (mListener != null) {
            for (WeakReference<GuideUiListener> guideListernerRefer : mListener) {
                if (guideListener.equals(guideListernerRefer.get())) {
                    containAlready = true;
                    break;
                }
            }

            if (!containAlready) {
                mListener.add(new WeakReference<GuideUiListener>(guideListener));
            }
        }

        LogUtils.debug(TAG, "addGuideListener = " + guideListener + " containAlready = " + containAlready);
        return containAlready;
    }

    /**
     * The new state keeps a link to the one it replaces, which is how doWork finds the previous
     * result to pass on.
     */
    private void onNextState() {
        initGuideStateController();
        IGuideState nextGuideState = guideStateController.getNextState(mCurrentGuideState);
        nextGuideState.setLastGuideState(mCurrentGuideState);
        mCurrentGuideState = nextGuideState;
        doWork();
    }

    /**
     * Fetched from the factory only once, then reused for every transition.
     */
    private void initGuideStateController() {
        if (guideStateController == null) {
            guideStateController = GuideControllerFactory.INSTANCE.getGuideController();
        }
    }

    /**
     * 微页是否已经结束
     *
     * @return 当前状态为结束状态时返回 true
     */
    public boolean isGuideFinished() {
        boolean isGuideFinished;
        if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.GUIDE_DONE) {
            isGuideFinished = true;
        } else {
            isGuideFinished = false;
        }

        LogUtils.debug(TAG, "isGuideFinished: " + isGuideFinished);
        return isGuideFinished;
    }

    /**
     * @param listener 需要移除的UI监听器
     */
    public void removeGuideUIListener(GuideUiListener listener) {
        LogUtils.debug(TAG, "removeGuideUIListener listener = " + listener);
        if (listener == null) {
            return;
        }

        if (mListener != null) {
            for (WeakReference<GuideUiListener> refGuideListener : mListener) {
                if (listener.equals(refGuideListener.get())) {
                    mListener.remove(refGuideListener);
                    break;
                }
            }
        }
    }


}
