/*
 * Abstract player overlay that inflates a layout holding a bottom control, a loading/error panel,
 * an operation panel and a touch-menu icon, and routes touch, gesture and remote-key input to them
 * or to playback calls. Touches go through a PlayerGestureControl, whose helper turns taps into
 * control toggles or pause/resume. Keys go through dispatchKeyEvent, which first thins out fast
 * repeats and then sends each key to the operation panel when it is shown, or otherwise to
 * play/pause, the bottom control, VR rotation or opening the operation panel. Subclasses supply
 * the actual player work (episode, speed, bit rate, FOV, rotation, media sizing), and the
 * operation panel's callbacks are forwarded straight to those abstract methods. The container size
 * seen in onSizeChanged is cached and reused whenever the layout type changes.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.base.BasePlayerInterface;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.base.MediaSize;
import com.lanvezo.ott.play.house.base.VideoLayoutType;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.widgets.control.PlayerGestureControl;

import java.util.List;

abstract public class LittlePlayerFrame extends FrameLayout implements BasePlayerInterface {
    public static final String TAG = LittlePlayerFrame.class.getSimpleName();
    /**
     * Step in degrees applied per D-pad press while a VR video is playing; the sign passed to
     * axisRotationX/axisRotationY picks the direction, e.g. LEFT sends -2 and RIGHT sends 2.
     */
    public static final double ROTATION_DEGREE = 2d;
    /**
     * Layout type last chosen through the operation panel; onSizeChanged and setLastLayoutType
     * both pass it to updateMediaSize.
     */
    public int mLastLayoutType = VideoLayoutType.VIDEO_LAYOUT_SCALE;
    /**
     * Set true on the first onSizeChanged so that only that first size change triggers
     * updateMediaSize; nothing in this class sets it back to false.
     */
    public boolean mUpdateMediaSizeDisabled = false;
    public LittlePlayerBottomControl mBottomControl;
    public LittlePlayerLoadingOrErrorPanel mLoadingAndErrorPanel;
    public LittleOperationPanel mOperationPanel;
    public ImageView mIvTouchMenu;
    public TextView mTvUni;//UNI推送信息提示
    public PlayerGestureControl mGestureController;
    /**
     * Cached width and height of this frame, filled in by onSizeChanged; it stays 0 x 0 until the
     * first layout, so a setLastLayoutType call before then passes zeros to updateMediaSize.
     */
    public MediaSize mMediaContainerSize;
    public boolean mIsVR = false;
    /**
     * When true, left/right and center/enter are consumed without seeking or pausing, and
     * setBitRates is ignored; up/down/menu still open the operation panel.
     */
    public boolean mIsLive = false;
    /**
     * When false, touches are declined and keys take the default FrameLayout path with no repeat
     * filtering or routing.
     */
    public boolean mDispatchEnable = true;

    public LittlePlayerFrame(Context context) {
        this(context, null);
    }

    public LittlePlayerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittlePlayerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.little_tv_plus_player_frame, this);

        mBottomControl = (LittlePlayerBottomControl) findViewById(R.id.bottom_control);
        mLoadingAndErrorPanel = (LittlePlayerLoadingOrErrorPanel) findViewById(R.id.loading_error_panel);
        mOperationPanel = (LittleOperationPanel) findViewById(R.id.operation_panel);
        mIvTouchMenu = (ImageView) findViewById(R.id.iv_touch_menu);
        // The touch menu icon and the UNI tip start hidden; within this class only
        // handleTouchSingleTap makes the icon visible.
        mIvTouchMenu.setVisibility(GONE);
        mTvUni = (TextView) findViewById(R.id.tv_uni);
        mTvUni.setVisibility(GONE);

        // mGestureOperationHelper is assigned by a field initializer, which runs before this
        // constructor body, so it is already set when handed to the gesture controller here.
        mGestureController = new PlayerGestureControl(getContext(), findViewById(R.id.video_container), mGestureOperationHelper);

        mMediaContainerSize = new MediaSize(0, 0);

        // Each operation panel callback goes to the matching subclass method, except
        // switchLayoutType, which goes through setLastLayoutType so the new type is cached and
        // applied with the current container size.
        mOperationPanel.setOperationHelper(new LittleOperationPanel.IOperationPanelListener() {
            @Override
            public void changeEpisode(SimpleEpisode episode, String bitRate) {
                changeVideoEpisode(episode, bitRate);
            }

            @Override
            public void setPlaybackSpeed(float speed) {
                setPlaySpeed(speed);
            }

            @Override
            public void changeBitRate(BitRate bitRate) {
                changeVideoBitRate(bitRate);
            }

            @Override
            public void switchLayoutType(int layoutType) {
                setLastLayoutType(layoutType);
            }

            @Override
            public void setVRDepth(double fov) {
                setFov(fov);
            }

            @Override
            public void setTask(int task) {
                onTask(task);
            }
        });

        mIvTouchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperationPanel != null) {
                    if (mOperationPanel.isShow()) {
                        mOperationPanel.hide();
                    } else {
                        mOperationPanel.show();
                    }
                }
            }
        });
    }

    /**
     * Bridges gesture callbacks to this frame: a single tap toggles the on-screen controls, a
     * double tap toggles play/pause like center/enter, and the drag-progress callbacks do nothing
     * here.
     */
    public PlayerGestureControl.GestureOperationHelper mGestureOperationHelper = new PlayerGestureControl.GestureOperationHelper() {

        @Override
        public void onSingleTap() {
            handleTouchSingleTap();
        }


        @Override
        public long getCurrentPosition() {
            return LittlePlayerFrame.this.getCurrentPosition();
        }


        @Override
        public void onDoubleTap() {
            handleSingleTap();
        }


        @Override
        public void onStartDragProgress() {

        }


        @Override
        public void onDragProgress(long startPosition, float deltaX) {

        }


        @Override
        public void onEndDragProgress(long targetPosition, float deltaX) {

        }


        // Gestures are refused while the video is loading or after loading has failed.
        @Override
        public boolean onCanHandleGesture() {
            return !isLoading() && !isLoadingFailed();
        }
    };

    abstract public void changeVideoEpisode(SimpleEpisode episode, String bitRate);

    abstract public void setPlaySpeed(float speed);

    abstract public void changeVideoBitRate(BitRate bitRate);

    /**
     * Caches the type and applies it at once with the cached container size, passing
     * updateCacheHeight as true, unlike the first-size call in onSizeChanged.
     */
    public void setLastLayoutType(int type) {
        this.mLastLayoutType = type;
        updateMediaSize(false, this.mLastLayoutType, mMediaContainerSize.width, mMediaContainerSize.height, true);
    }

    abstract public void setFov(double value);

    abstract public void onTask(int action);

    /**
     * Bit rates reach the operation panel only for non-live content; for live content the call has
     * no effect.
     */
    public void setBitRates(List<BitRate> mVideoBitRates, String mCurrentBitRate) {
        if (mOperationPanel != null && !mIsLive) {
            mOperationPanel.setBitRates(mVideoBitRates, mCurrentBitRate);
        }
    }

    public void setEpisodes(List<SimpleEpisode> episodes, int currentEpisode) {
        if (mOperationPanel != null) {

        }
    }

    public void setCurEpisodeNum(int index) {
        if (mOperationPanel != null) {

        }
    }

    public void setTitle(String title) {
        mBottomControl.setTitle(title);
    }

    /**
     * Keeps the cached container size current on every resize, but calls updateMediaSize only for
     * the first one; later resizes only refresh the cache that setLastLayoutType reads.
     */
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


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.debug(TAG, "sss onTouchEvent", new Object[0]);

        // Returning false when dispatch is disabled lets the touch pass to parent views; otherwise
        // every touch is consumed after the gesture controller has seen it.
        if (!mDispatchEnable) {
            return false;
        }

        mGestureController.handleTouchEvent(event);
        return true;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (!mDispatchEnable) {
            return super.dispatchKeyEvent(event);
        }

        //  长按key的连击判断
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // mTimeLast starts at 0, so the first DOWN yields a gap equal to the whole uptime and
            // is handled normally.
            long timeNow = SystemClock.elapsedRealtime();
            //  只用于判断连击时间，不直接用于计算时间值，所以不用time。
            mTimeDelay = timeNow - mTimeLast;
            mTimeLast = timeNow;
            //  连击时间有变长情况，大于80ms，直接进行复位判断，重新统计
            if (!(mTimeSpace <= 80 && mTimeDelay <= 80)) {
                mTimeSpace = 0;
            } else {
                mTimeSpace += mTimeDelay;
                return true;
            }
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // While the operation panel is shown it takes every key except BACK; BACK hides it and, if
        // paused, restores the bottom control that opening the panel hid.
        if (mOperationPanel.isShow()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mOperationPanel.isShow()) {
                    mOperationPanel.hide();
                    if (isPaused()) {
                        mBottomControl.show();
                    }
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return mOperationPanel.dispatchKeyEvent(event);
            }
        } else {
            //VR播放调整方位
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (action == KeyEvent.ACTION_DOWN && !mIsLive) {
                    handleSingleTap();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!mIsLive) {
                    if (!mIsVR) {
                        mBottomControl.show();
                        return mBottomControl.dispatchKeyEvent(event);
                    } else if (isPaused()) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            mBottomControl.show(false);
                            return mBottomControl.dispatchKeyEvent(event);
                        }
                    } else {
                        if (action == KeyEvent.ACTION_DOWN) {
                            axisRotationX(-ROTATION_DEGREE);
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!mIsLive) {
                    if (!mIsVR) {
                        mBottomControl.show();
                        return mBottomControl.dispatchKeyEvent(event);
                    } else if (isPaused()) {
                        if (action == KeyEvent.ACTION_DOWN) {
                            mBottomControl.show(false);
                            return mBottomControl.dispatchKeyEvent(event);
                        }
                    } else {
                        if (action == KeyEvent.ACTION_DOWN) {
                            axisRotationX(ROTATION_DEGREE);
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mIsVR && !isPaused()) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        axisRotationY(-ROTATION_DEGREE);
                    }
                } else {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mOperationPanel.show();
                        if (isPaused()) {
                            mBottomControl.hide();
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mIsVR && !isPaused()) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        axisRotationY(ROTATION_DEGREE);
                    }
                } else {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mOperationPanel.show();
                        if (isPaused()) {
                            mBottomControl.hide();
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu opens the operation panel on DOWN whatever the VR or live state.
                if (action == KeyEvent.ACTION_DOWN) {
                    mOperationPanel.show();
                    if (isPaused()) {
                        mBottomControl.hide();
                    }
                }
                return true;
            }

            // Other keys take the default path, including the UP of a BACK whose DOWN has just
            // hidden the panel.
            return super.dispatchKeyEvent(event);
        }
    }

    //视频旋转deg度
    abstract public void axisRotationX(double deg);

    abstract public void axisRotationY(double deg);


    /**
     * isHandlePause is reset first and set true only when this call pauses playback; while loading
     * nothing is toggled, but the touch menu icon is still hidden.
     */
    private void handleSingleTap() {
        isHandlePause = false;
        if (!isLoading()) {
            if (isPlaying()) {
                pause();
                isHandlePause = true;
                if (!mIsLive) {
                    mBottomControl.show(false);
                }
            } else {
                resume();
                mBottomControl.hide();
            }
        }

        if (mIvTouchMenu.getVisibility() == VISIBLE) {
            mIvTouchMenu.setVisibility(GONE);
        }
    }

    /**
     * Toggles the touch menu icon (hiding it also closes the operation panel) and toggles the
     * bottom control, which on non-live content is shown in its progress-only form; nothing
     * happens while loading.
     */
    private void handleTouchSingleTap() {
        if (!isLoading()) {
            if (mIvTouchMenu.getVisibility() == VISIBLE) {
                mIvTouchMenu.setVisibility(GONE);

                if (mOperationPanel.isShow()) {
                    mOperationPanel.hide();
                }
            } else {
                mIvTouchMenu.setVisibility(VISIBLE);
            }

            if (mBottomControl.isShow()) {
                mBottomControl.hide();
            } else if (!mIsLive) {
                mBottomControl.show(false);    //只展示进度，跟底部快进快退一样
            }
        }
    }

    /**
     * The panel shows speed as KB/s below 1024 and as MB/s from 1024 upward.
     */
    public void showLoading(int speed) {
        if (mLoadingAndErrorPanel != null) {
            mLoadingAndErrorPanel.showLoading(speed);
        }
    }

    public void stopLoading() {
        if (mLoadingAndErrorPanel != null) {
            mLoadingAndErrorPanel.stopLoading();
        }
    }

    public void showStartTips() {
    }

    public void showVRControlTips() {
    }


    /**
     * showError(false) also stops the loading view, so the whole loading/error panel ends up
     * hidden along with the other overlays.
     */
    public void clearHide() {
        mBottomControl.hide();
        mOperationPanel.hide();
        mIvTouchMenu.setVisibility(GONE);

        showError(false);
    }

    public void showError(boolean show) {
        if (mLoadingAndErrorPanel != null) {
            mLoadingAndErrorPanel.showError(show);
        }
    }

    public void showError(boolean show, View errorPanel) {
        if (mLoadingAndErrorPanel != null) {
            mLoadingAndErrorPanel.showError(show, errorPanel);
        }
    }

    public void setDispatchEnable(boolean dispatchEnable) {
        this.mDispatchEnable = dispatchEnable;
    }

    public boolean isDispatchEnable() {
        return this.mDispatchEnable;
    }

    public FrameLayout getMediaRootLayout() {
        return (FrameLayout) findViewById(R.id.media_root);
    }

    public boolean isPopUpShow() {
        return mOperationPanel != null && mOperationPanel.isShow();
    }

    /**
     * Implemented by subclasses to size the video view; this class calls it with the cached
     * container size from the first onSizeChanged and from setLastLayoutType.
     */
    abstract public void updateMediaSize(boolean useLastLayoutType, int layoutType, int width, int height,
                                         boolean updateCacheHeight);

    abstract public void addPlayerListener(BasePlayerListener listener);

    ///////////////////////////////////////////lifecycle////////////////////////////////////////////////////////////////

    /**
     * the life of player frame
     */
    @Override
    public void destroy() {
        Log.v(TAG, "MediaPlayer Will Destroy!!");
        // Exceptions from panel teardown are caught and printed, so destroy does not throw from
        // them; if the bottom control throws, the loading panel's doDestroy is skipped.
        try {
            mBottomControl.doDestroy();
            mLoadingAndErrorPanel.doDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key-repeat filter state for dispatchKeyEvent, in elapsedRealtime milliseconds: time of the
     * last DOWN, its gap to the one before, and the gaps summed during a fast run.
     */
    public long mTimeLast;
    public long mTimeDelay;
    public long mTimeSpace;//用于长按key判断连击
    /**
     * True only when the latest handleSingleTap call paused playback; this class writes it but
     * never reads it.
     */
    public boolean isHandlePause = false;
}
