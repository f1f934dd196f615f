/*
 * Hosts a video area under overlay panels (top and bottom bars, pause panel, operation menu,
 * loading/error, start tips, VR tips, touch menu button, uni text) and turns remote keys and touch
 * gestures into playback actions. The constructor inflates the layout, finds every overlay and
 * wires its listener back to abstract methods that a subclass implements, such as episode, bit
 * rate, audio output, player core, speed, FOV, rotation and media sizing. Touches go to
 * PlayerGestureControl, which calls back through mGestureOperationHelper for taps and seek drags.
 * Keys pass a debounce, then any panel that is showing, then a switch mapping D-pad keys to
 * seeking, the menu or VR rotation. The flags mIsLive, mIsVR and mDispatchEnable gate most paths,
 * and playback state comes from BasePlayerInterface queries like isPlaying, isPaused and
 * isLoading.
 */
package com.lanvezo.ott.play.house.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.BasePlayerInterface;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.base.MediaSize;
import com.lanvezo.ott.play.house.base.VideoLayoutType;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;
import com.lanvezo.ott.play.house.widgets.control.PlayerBottomControl;
import com.lanvezo.ott.play.house.widgets.control.PlayerGestureControl;
import com.lanvezo.ott.play.house.widgets.control.PlayerTopControl;
import com.lanvezo.ott.play.house.widgets.panel.AdjustPauseCenterPanel;
import com.lanvezo.ott.play.house.widgets.panel.OperationPanel;
import com.lanvezo.ott.play.house.widgets.panel.PlayerLoadingOrErrorPanel;
import com.lanvezo.ott.play.house.widgets.panel.StartPlayTipsPanel;
import com.lanvezo.ott.play.house.widgets.panel.VRControlTipsPanel;

import java.util.List;

public abstract class PlayerFrame extends FrameLayout implements BasePlayerInterface {

    public static final String TAG = PlayerFrame.class.getSimpleName();
    /**
     * Degrees applied per ACTION_DOWN of a D-pad key in VR mode; left and up use the negative
     * value, right and down the positive.
     */
    public static final double ROTATION_DEGREE = 2D;
    /**
     * Key debounce state used by dispatchKeyEvent: mTimeLast is the time of the previous
     * ACTION_DOWN, mTimeDelay the gap since it, and mTimeSpace the gaps summed over presses that
     * were swallowed.
     */
    public long mTimeSpace, mTimeDelay, mTimeLast;

    public FrameLayout mRootView;
    public ImageView mIvTouchMenu;
    public PlayerGestureControl mGestureController;
    public PlayerBottomControl mBottomControl;
    public PlayerTopControl mTopControl;
    public PlayerLoadingOrErrorPanel mLoadingAndErrorPanel;
    public AdjustPauseCenterPanel mCenterPausePanel;
    public OperationPanel mOperationPanel;
    public VRControlTipsPanel mVRControlTipsPanel;
    public StartPlayTipsPanel mStartPlayTipsPanel;
    public TextView mTvUni;

    /**
     * Layout type passed to updateMediaSize on the first resize and on menu changes; it starts as
     * scale and is replaced through setLastLayoutType.
     */
    public int mLastLayoutType = VideoLayoutType.VIDEO_LAYOUT_SCALE;
    /**
     * Current width and height of this view; it is 0x0 until onSizeChanged runs, and
     * setLastLayoutType reuses it when re-laying out the video.
     */
    public MediaSize mMediaContainerSize;
    /**
     * Set to true by the first onSizeChanged, so later size changes only record the new size and
     * do not call updateMediaSize again.
     */
    public boolean mUpdateMediaSizeDisabled = false;
    public boolean mIsVR = false;
    public boolean mIsLive = false;
    /**
     * Master input switch: when false, touches are not consumed, keys go straight to the
     * superclass, and loading and start tips are suppressed.
     */
    public boolean mDispatchEnable = true;
    /**
     * Mirrors whether mTvUni is currently visible, so showUni can skip calls that would not change
     * anything.
     */
    public boolean mUniVisible = false;
    public String mUni;
    /**
     * True only when the latest handleSingleTap call paused playback itself; each call clears it
     * first.
     */
    public boolean isHandlePause = false;

    // 开始播放提示语是否出现过，如果出现过就不再出现
    public boolean mStartTipsAlreadyShow = false;

    /**
     * 改变播放地址
     *
     * @param episode
     */
    public abstract void changeVideoEpisode(SimpleEpisode episode, String bitRate);

    /**
     * 改变比特率
     *
     * @param curBitRate
     */
    public abstract void changeVideoBitRate(BitRate curBitRate);


    /**
     * 开始跳转到播放位置
     */
    public abstract void startTipsReplay();

    /**
     * 切换音轨
     *
     * @param isStereo 是否立体声
     */
    public abstract void changeVideoAudioOutput(boolean isStereo);

    /**
     * 切换播放器内核
     *
     * @param playerCore 播放器内核
     */
    public abstract void changeVideoPlayerCore(PlayerCore playerCore);

    /**
     * 设置播放倍速
     *
     * @param speed 播放倍速
     */
    public abstract void setPlaySpeed(float speed);

    /**
     * 添加播放器状态监听器
     *
     * @param listener
     */
    public abstract void addPlayerListener(BasePlayerListener listener);

    /**
     * 移除播放器监听器
     */
    public abstract void clearPlayerListeners();

    /**
     * 设置图像FOV
     *
     * @param fov
     */
    public abstract void setFov(double fov);

    /**
     * 更新容器的宽高
     */
    public abstract void updateMediaSize(boolean useLastLayoutType, int layoutType, int width, int height, boolean isOnlySetSize);

    /**
     * 绕X轴旋转画面
     *
     * @param degree 角度
     */
    public abstract void axisRotationX(double degree);

    /**
     * 绕Y轴旋转画面
     *
     * @param degree 角度
     */
    public abstract void axisRotationY(double degree);

    public PlayerFrame(Context context) {
        this(context, null);
    }

    public PlayerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before any findViewById below, since every overlay field
        // comes from its ids.
        inflate(context, R.layout.tv_plus_player_frame, this);

        mRootView = (FrameLayout) findViewById(R.id.video_container);
        mBottomControl = (PlayerBottomControl) findViewById(R.id.bottom_control);
        mTopControl = (PlayerTopControl) findViewById(R.id.top_control);

        mLoadingAndErrorPanel = (PlayerLoadingOrErrorPanel) findViewById(R.id.loading_error_panel);
        mCenterPausePanel = (AdjustPauseCenterPanel) findViewById(R.id.center_pause_panel);
        mOperationPanel = (OperationPanel) findViewById(R.id.operation_panel);
        mVRControlTipsPanel = (VRControlTipsPanel) findViewById(R.id.vr_control_tips_panel);
        mStartPlayTipsPanel = (StartPlayTipsPanel) findViewById(R.id.start_tips_panel);
        mIvTouchMenu = (ImageView) findViewById(R.id.iv_touch_menu);
        // The touch menu button and uni text start hidden; handleTouchSingleTap and showUni are
        // the only paths here that make them visible.
        mIvTouchMenu.setVisibility(GONE);
        mTvUni = (TextView) findViewById(R.id.tv_uni);
        mTvUni.setVisibility(GONE);

        mStartTipsAlreadyShow = false;

        // Turns PlayerLogUtils logging on, passing the app's debug setting as the second flag.
        PlayerLogUtils.setLogSwitch(true, LogUtils.isDebugEnabled());

        // mGestureOperationHelper is already non-null here because instance field initializers run
        // before the rest of the constructor body; mRootView is both the touch target and the
        // container for the progress panel.
        mGestureController = new PlayerGestureControl(getContext(), mRootView, mGestureOperationHelper);
        mGestureController.setProgressAdjustPanelContainer(mRootView);

        mMediaContainerSize = new MediaSize(0, 0);

        // Menu choices are forwarded to the subclass's abstract methods; a layout switch goes
        // through setLastLayoutType so the choice is recorded as well as applied.
        mOperationPanel.setOperationHelper(new OperationPanel.IOperationPanelListener() {
            @Override
            public void switchLayoutType(int layoutType) {
                setLastLayoutType(layoutType);
            }

            @Override
            public void changeAudioOutput(boolean isStereo) {
                changeVideoAudioOutput(isStereo);
            }

            @Override
            public void changeEpisode(SimpleEpisode episode, String bitRate) {
                changeVideoEpisode(episode, bitRate);
            }

            @Override
            public void changeBitRate(BitRate curBitRate) {
                changeVideoBitRate(curBitRate);
            }

            @Override
            public void setVRDepth(double vrDepth) {
                setFov(vrDepth);
            }

            @Override
            public void setPlaybackSpeed(float speed) {
                setPlaySpeed(speed);
            }

            /**
             * 切换播放器内核
             *
             * @param playerCore 播放器内核
             */
            @Override
            public void changePlayerCore(PlayerCore playerCore) {
                changeVideoPlayerCore(playerCore);
            }
        });

        // The touch menu button toggles the operation panel open or closed.
        mIvTouchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mOperationPanel) {
                    return;
                }

                if (mOperationPanel.isShow()) {
                    mOperationPanel.hide();
                } else {
                    mOperationPanel.show();
                }
            }
        });

        mStartPlayTipsPanel.setTipsListener(new StartPlayTipsPanel.IStartPlayTipsListener() {
            @Override
            public void onRePlay() {
                startTipsReplay();
            }
        });

        // The bottom bar's play/pause button uses the same toggle as the OK key.
        mBottomControl.setOperationHelper(new PlayerBottomControl.IBottomControlListener() {
            @Override
            public void switchPlayOrPause() {
                handleSingleTap();
            }
        });

        // Clicking the center panel can only resume playback; while playing, the click is ignored
        // and does not pause.
        mCenterPausePanel.setItemClickListener(new AdjustPauseCenterPanel.IItemClickListener() {
            @Override
            public void play() {
                // 如果原来是暂停状态，在同样点击一次就会播放
                if (isPaused())
                    handleSingleTap();
            }
        });
    }

    public void setDispatchEnable(boolean dispatchEnable) {
        mDispatchEnable = dispatchEnable;
    }

    /**
     * Converts a horizontal drag into a preview seek target in proportion to the view width. For
     * example, width 1920, drag 480, duration 600000 ms and start 100000 give ratio 0.25, delta
     * 150000 and target 250000. It only updates the preview; the actual seek happens in
     * handleEndDragProgress. Live streams are ignored.
     */
    private void handleDragProgress(long startPosition, float dragOffsetX) {
        if (mIsLive) return;

        float ratio = dragOffsetX / mRootView.getMeasuredWidth();
        long totalTime = getDuration();
        // The sign of deltaTime tells showAdjustProgress whether the drag moves forward; the
        // offset is cast to int after scaling.
        int deltaTime = (int) (totalTime * ratio);
        long targetTime = startPosition + deltaTime;

        // Keeps the target inside the clip. For example, start 20000 with a drag of -960 on width
        // 1920 of a 600000 ms clip gives delta -300000, which is clamped to 0.
        if (targetTime < 0)
            targetTime = 0;
        else if (targetTime > totalTime)
            targetTime = totalTime;

        mGestureController.showAdjustProgress(deltaTime > 0, targetTime, totalTime);
        mBottomControl.dragProgress(targetTime);
    }

    /**
     * Commits the drag by seeking, and resumes playback if it was paused, so a drag made while
     * paused also starts playback.
     */
    private void handleEndDragProgress(long targetPosition, float dragOffsetX) {
        if (mIsLive) return;
        seekTo(targetPosition);
        if (!isPlaying()) resume();
    }

    /**
     * 切换播放/暂停
     */
    private void handleSingleTap() {
        // Toggles between play and pause. While loading, nothing is toggled and only the touch
        // menu button is hidden. Pausing shows the pause panel and top bar, and the bottom bar
        // only for non-live streams. Resuming hides all three.
        isHandlePause = false;
        if (!isLoading()) {
            if (isPlaying()) {
                pause();
                isHandlePause = true;
                mCenterPausePanel.show();
                mTopControl.show(false);
                if (!mIsLive)
                    mBottomControl.show(false);
            } else {
                resume();
                mCenterPausePanel.hide();

                mTopControl.hide();
                mBottomControl.hide();
            }
        }

        // Runs whether or not loading is in progress, so any play/pause toggle also clears the
        // touch menu button.
        if (View.VISIBLE == mIvTouchMenu.getVisibility())
            mIvTouchMenu.setVisibility(GONE);
    }

    /**
     * A touch tap toggles both the touch menu button and the top and bottom bars, and is ignored
     * while loading. Showing the button schedules mHideTouchMenu after 5000 ms. Removing the
     * callback first means repeated taps restart that timer instead of stacking it. The bars
     * follow the bottom bar's visibility, and live streams never show the bottom bar.
     */
    private void handleTouchSingleTap() {
        if (!isLoading()) {
            if (View.VISIBLE == mIvTouchMenu.getVisibility()) {
                mIvTouchMenu.setVisibility(GONE);
                if (mOperationPanel.isShow())
                    mOperationPanel.hide();

                removeCallbacks(mHideTouchMenu);
            } else {
                mIvTouchMenu.setVisibility(VISIBLE);
                removeCallbacks(mHideTouchMenu);
                postDelayed(mHideTouchMenu, 5000);
            }

            if (mBottomControl.isShow()) {
                mTopControl.hide();
                mBottomControl.hide();
            } else {
                mTopControl.show(true);
                if (!mIsLive)
                    mBottomControl.show(true);
            }
        }
    }

    /**
     * Posted 5000 ms after the touch menu button appears, and cancelled when the button is hidden
     * by tap.
     */
    public Runnable mHideTouchMenu = new Runnable() {
        @Override
        public void run() {
            if (null != mIvTouchMenu) {
                mIvTouchMenu.setVisibility(GONE);
            }
        }
    };

    /**
     * Bridge from PlayerGestureControl. Start and end drag calls bracket the bottom bar's drag
     * state around the preview updates. A single tap toggles the touch overlays, and a double tap
     * toggles play/pause.
     */
    public PlayerGestureControl.GestureOperationHelper mGestureOperationHelper = new PlayerGestureControl.GestureOperationHelper() {
        @Override
        public void onStartDragProgress() {
            if (null != mBottomControl)
                mBottomControl.startDragProgress();
        }

        @Override
        public void onDragProgress(long startPosition, float progressDeltaX) {
            handleDragProgress(startPosition, progressDeltaX);
        }

        @Override
        public void onEndDragProgress(long targetPosition, float progressDeltaX) {
            handleEndDragProgress(targetPosition, progressDeltaX);

            if (null != mBottomControl)
                mBottomControl.endDragProgress();
        }

        @Override
        public void onSingleTap() {
            handleTouchSingleTap();
        }

        @Override
        public void onDoubleTap() {
            handleSingleTap();
        }

        @Override
        public boolean onCanHandleGesture() {
            // Gestures are refused while loading, after a failed load, or when input dispatch is
            // disabled.
            return !isLoading() && !isLoadingFailed() && mDispatchEnable;
        }

        @Override
        public long getCurrentPosition() {
            return PlayerFrame.this.getCurrentPosition();
        }
    };

    @Override
    public void destroy() {
        PlayerLogUtils.info(TAG, "MediaPlayer Will Destroy!!");
        // All three teardowns share one try block, so an exception from an earlier one skips the
        // later ones and is only printed.
        try {
            mBottomControl.doDestroy();
            mTopControl.doDestroy();
            mLoadingAndErrorPanel.doDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Suppressed while dispatch is disabled; speed is passed through to the panel unchanged.
     */
    public void showLoading(int speed) {
        if (!mDispatchEnable) return;

        if (null != mLoadingAndErrorPanel)
            mLoadingAndErrorPanel.showLoading(speed);
    }

    public void stopLoading() {
        if (null != mLoadingAndErrorPanel)
            mLoadingAndErrorPanel.stopLoading();
    }

    /**
     * Stops the loading indicator first so it is never shown together with the error state.
     */
    public void showError(boolean show) {
        stopLoading();
        if (null != mLoadingAndErrorPanel)
            mLoadingAndErrorPanel.showError(show);
    }

    public void showError(boolean show, View touchView) {
        stopLoading();
        if (null != mLoadingAndErrorPanel)
            mLoadingAndErrorPanel.showError(show, touchView);
    }

    public void resetProgress() {
        if (null != mBottomControl)
            mBottomControl.resetProgress();
    }

    public boolean isDispatchEnable() {
        return mDispatchEnable;
    }

    /**
     * Hides every overlay and clears the error state, but leaves the uni text as it is.
     */
    public void clearHide() {
        mCenterPausePanel.hide();
        mBottomControl.hide();
        mTopControl.hide();
        mOperationPanel.hide();
        mVRControlTipsPanel.hide();
        mStartPlayTipsPanel.hide();
        mIvTouchMenu.setVisibility(GONE);

        showError(false);
    }

    /**
     * The start tips are shown at most once: the flag is set just before showing, and nothing in
     * this class clears it after the constructor.
     */
    public void showStartTips(long alreadyDuration) {
        if (!mDispatchEnable || mStartTipsAlreadyShow)
            return;

        if (null != mStartPlayTipsPanel) {
            mStartTipsAlreadyShow = true;
            mStartPlayTipsPanel.show(alreadyDuration);
        }
    }

    public void showVRControlTips() {
        if (null != mVRControlTipsPanel)
            mVRControlTipsPanel.show();
    }

    /**
     * Records the new type and re-applies it at the current container size, passing isOnlySetSize
     * as true.
     */
    public void setLastLayoutType(int layoutType) {
        mLastLayoutType = layoutType;
        updateMediaSize(false, mLastLayoutType, mMediaContainerSize.width, mMediaContainerSize.height, true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMediaContainerSize.height = h;
        mMediaContainerSize.width = w;
        if (!mUpdateMediaSizeDisabled) {
            mUpdateMediaSizeDisabled = true;
            updateMediaSize(false, mLastLayoutType, mMediaContainerSize.width, mMediaContainerSize.height, false);
        }
    }

    /**
     * Looks the view up on each call instead of caching it.
     */
    public FrameLayout getMediaRootLayout() {
        return (FrameLayout) findViewById(R.id.media_root);
    }

    public void setAdjustPanelContainer(FrameLayout container) {
        mGestureController.setAdjustPanelContainer(container);
    }

    public void setCurEpisodeNum(int index) {
        if (null != mOperationPanel) {
            mOperationPanel.setCurEpisodeNum(index);
        }
    }

    public void setEpisodes(List<SimpleEpisode> episodes, int lastEpisodeNum) {
        if (null != mOperationPanel) {
            mOperationPanel.setEpisodes(episodes, lastEpisodeNum);
        }
    }

    /**
     * Bit rates are ignored for live streams, so the menu never receives them there.
     */
    public void setBitRates(List<BitRate> bitRates, String bestvCode) {
        if (null != mOperationPanel && !mIsLive) {
            mOperationPanel.setBitRates(bitRates, bestvCode);
        }
    }

    public void setTitle(String title) {
        if (null != mTopControl)
            mTopControl.setTitle(title);

        if (null != mBottomControl)
            mBottomControl.setTitle(title);
    }

    /**
     * When enabled, every touch is consumed and given to the gesture controller, which decides
     * between tap and drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDispatchEnable) return false;

        mGestureController.handleTouchEvent(event);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.info(TAG, "KeyCode-->" + event.getKeyCode());
        if (!mDispatchEnable) {
            return super.dispatchKeyEvent(event);
        }

        // 过滤过于密集的按键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currMills = SystemClock.elapsedRealtime();
            mTimeDelay = currMills - mTimeLast;
            mTimeLast = currMills;
            if ((mTimeSpace <= 80) && (mTimeDelay <= 80)) {
                mTimeSpace += mTimeDelay;
                return true;
            }
            mTimeSpace = 0;
        }

        // While the start tips panel is showing, it receives every key and its result is returned.
        if (mStartPlayTipsPanel.isShow())
            return mStartPlayTipsPanel.dispatchKeyEvent(event);

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        // While the menu is open, back or escape closes it on ACTION_DOWN and brings the bottom
        // bar back if paused. Both actions of that key are consumed, and every other key is
        // forwarded to the menu.
        if (mOperationPanel.isShow()) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (action == KeyEvent.ACTION_DOWN) {
                    boolean isShow = mOperationPanel.isShow();
                    if (isShow) {
                        mOperationPanel.hide();
                        if (isPaused())
                            mBottomControl.show();
                    }
                }
                return true;
            } else {
                return mOperationPanel.dispatchKeyEvent(event);
            }
        }

        // Keys handled here are consumed unless a branch returns the bottom bar's result; unlisted
        // keys fall through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // In VR while not paused, up rotates about the Y axis on ACTION_DOWN and ACTION_UP
                // resets the tips. Otherwise up opens the menu and hides the bottom bar when
                // paused so the two do not overlap.
                if (mIsVR && !isPaused()) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        axisRotationY(-ROTATION_DEGREE);
                        mVRControlTipsPanel.showUp();
                    } else if (action == KeyEvent.ACTION_UP) {
                        mVRControlTipsPanel.reset();
                    }
                } else {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mOperationPanel.show();
                        if (isPaused()) mBottomControl.hide();
                    }
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Mirrors the up key with the positive rotation and the down tip.
                if (mIsVR && !isPaused()) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        axisRotationY(ROTATION_DEGREE);
                        mVRControlTipsPanel.showDown();
                    } else if (action == KeyEvent.ACTION_UP) {
                        mVRControlTipsPanel.reset();
                    }
                } else {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mOperationPanel.show();
                        if (isPaused()) mBottomControl.hide();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // For live streams, left only rotates in VR; on live non-VR the key is consumed
                // with no effect.
                if (mIsLive) {//直播场景下，左键绕X轴旋转
                    if (mIsVR) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            axisRotationX(-ROTATION_DEGREE);
                            mVRControlTipsPanel.showLeft();
                        } else if (action == KeyEvent.ACTION_UP) {
                            mVRControlTipsPanel.reset();
                        }
                    }
                } else {
                    // For on-demand VR, a paused player shows the bars and hands ACTION_DOWN to
                    // the bottom bar, and a paused ACTION_UP is consumed. A playing player rotates
                    // about X. Non-VR shows the bars and forwards both actions to the bottom bar.
                    if (mIsVR) {
                        if (isPaused()) {
                            if (action == KeyEvent.ACTION_DOWN) {
                                mBottomControl.show(false);
                                mTopControl.show(false);
                                return mBottomControl.dispatchKeyEvent(event);
                            }
                        } else {
                            if (action == KeyEvent.ACTION_DOWN) {
                                axisRotationX(-ROTATION_DEGREE);
                                mVRControlTipsPanel.showLeft();
                            } else if (action == KeyEvent.ACTION_UP) {
                                mVRControlTipsPanel.reset();
                            }
                        }
                    } else {
                        mBottomControl.show();
                        mTopControl.show();
                        return mBottomControl.dispatchKeyEvent(event);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Mirrors the left key with the positive rotation and the right tip.
                if (mIsLive) {//直播场景下，右键绕X轴旋转
                    if (mIsVR) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            axisRotationX(ROTATION_DEGREE);
                            mVRControlTipsPanel.showRight();
                        } else if (action == KeyEvent.ACTION_UP) {
                            mVRControlTipsPanel.reset();
                        }
                    }
                } else {
                    if (mIsVR) {
                        if (isPaused()) {
                            if (action == KeyEvent.ACTION_DOWN) {
                                mBottomControl.show(false);
                                mTopControl.show(false);
                                return mBottomControl.dispatchKeyEvent(event);
                            }
                        } else {
                            if (action == KeyEvent.ACTION_DOWN) {
                                axisRotationX(ROTATION_DEGREE);
                                mVRControlTipsPanel.showRight();
                            } else if (action == KeyEvent.ACTION_UP) {
                                mVRControlTipsPanel.reset();
                            }
                        }
                    } else {
                        mBottomControl.show();
                        mTopControl.show();
                        return mBottomControl.dispatchKeyEvent(event);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK toggles play/pause only for on-demand playback; for live streams the key is
                // still consumed.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (!mIsLive)
                        handleSingleTap();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu opens the operation panel and hides the bottom bar when paused, like non-VR
                // up and down.
                if (action == KeyEvent.ACTION_DOWN) {
                    mOperationPanel.show();
                    if (isPaused()) mBottomControl.hide();
                }
                return true;
        }

        // Reached by keys outside the switch, including back when no panel is open.
        return super.dispatchKeyEvent(event);
    }

    public boolean isPopUpShow() {
        return mOperationPanel != null && mOperationPanel.isShow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置Uni文本，分号分隔多行
     *
     * @param uni Uni文本
     */
    public void setUni(String uni) {
        // Stored raw apart from StringUtils.safeString; semicolons are converted only when showUni
        // shows or hides the text.
        mUni = StringUtils.safeString(uni);
    }

    /**
     * 显示或隐藏Uni文本
     */
    public void showUni(boolean isVisibleUni) {
        if (null == mTvUni)
            return;

        // An empty value or "0" counts as no text: the view is hidden if it was shown, and the
        // request is ignored.
        if (TextUtils.isEmpty(mUni) || "0".equals(mUni)) {
            if (mUniVisible) {
                mTvUni.setVisibility(GONE);
                mUniVisible = false;
            }

            return;
        }

        // 相同的状态下不需要重复设置
        if (isVisibleUni == mUniVisible)
            return;

        // The conversion is written back into mUni, so "a;b" becomes "a\nb" once and later calls
        // reuse the converted text.
        mUni = mUni.replace(";", "\n");
        mTvUni.setText(mUni);

        if (isVisibleUni) {
            mTvUni.setVisibility(VISIBLE);
            mUniVisible = true;
        } else {
            mTvUni.setVisibility(GONE);
            mUniVisible = false;
        }
    }
}
