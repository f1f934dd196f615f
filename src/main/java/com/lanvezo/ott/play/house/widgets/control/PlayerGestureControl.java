/*
 * Turns raw touch events on a player view into tap, double-tap, seek-drag, brightness and volume
 * actions reported through GestureOperationHelper. handleTouchEvent must receive every event.
 * ACTION_DOWN records the start X and snapshots volume and brightness, the GestureDetector then
 * picks an action, and ACTION_UP or ACTION_CANCEL ends any seek drag and resets. The first scroll
 * of a gesture fixes mAdjustType until reset, so a swipe cannot switch from volume to seeking
 * mid-way. Brightness and volume are applied here and shown on AdjustPanel. Seeking goes to the
 * helper, and showAdjustProgress stores the position later passed to onEndDragProgress.
 */
package com.lanvezo.ott.play.house.widgets.control;

import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.utils.MediaPlayerUtils;
import com.lanvezo.ott.play.house.widgets.panel.AdjustPanel;
import com.lanvezo.ott.play.house.widgets.panel.ProgressAdjustPanel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerGestureControl {
    private final static String TAG = "PlayerGestureControl";

    public GestureDetector mGestureDetector;

    public final static int DELAYED_MILLIS_DOUBLE_TAP = 200;

    public final Context mContext;

    public final View mPlayerRootView;

    public final GestureOperationHelper mOperateHelper;

    public FrameLayout mAdjustPanelContainer;

    /**
     * Source-only int constants for mAdjustType, where None (-1) means no scroll has chosen an
     * action yet.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface AdjustType {
        int Volume = 0;

        int Brightness = 1;

        int FastBackwardOrForward = 2;

        int None = -1;

    }

    public int mAdjustType = AdjustType.None;

    public AdjustPanel mAdjustPanel;

    /**
     * Sentinel for mStartDragProgressPosition meaning the drag's start position has not been
     * captured yet.
     */
    public final static int INVALID_DRAG_PROGRESS = -1;

    public long mStartDragProgressPosition = INVALID_DRAG_PROGRESS;

    // 亮度
    public float mCurrentBrightness = 0;

    /**
     * Once brightness has been dragged, later gestures start from
     * MediaPlayerUtils.getBrightnessPercent rather than the system value.
     */
    public boolean mIsBrightnessUsed = false;

    // 音量
    public int mCurrentVolume = 0;

    // 用户设备上面按下的x位置，该值一直是固定的
    public float mStartDragX = 0f;

    /**
     * Last seek target in ms, set by showAdjustProgress. It is reported when the drag ends and
     * cleared to 0 afterwards.
     */
    public long mDragProgressPosition = 0;

    public void handleTouchEvent(MotionEvent event) {
        // When the helper refuses gestures, an unfinished seek drag still gets its end callback
        // before the state is cleared, so the helper is not left mid-drag.
        if (!mOperateHelper.onCanHandleGesture()) {
            if (mAdjustType == AdjustType.FastBackwardOrForward) {
                mOperateHelper.onEndDragProgress(mDragProgressPosition, event.getRawX() - mStartDragX);
                mStartDragProgressPosition = INVALID_DRAG_PROGRESS;
                mDragProgressPosition = 0;
                mStartDragX = 0f;
            }
            reset();
            return;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mStartDragX = event.getRawX();
            // Snapshot taken once per gesture, so volume and brightness changes are computed from
            // the values at touch-down rather than accumulated per scroll event.
            updateCurrentInfo();
        }

        mGestureDetector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mAdjustType == AdjustType.FastBackwardOrForward) {
                // Offset uses raw X, so it is in screen pixels from the down point regardless of
                // view position.
                mOperateHelper.onEndDragProgress(mDragProgressPosition, event.getRawX() - mStartDragX);
                mStartDragProgressPosition = INVALID_DRAG_PROGRESS;
                mDragProgressPosition = 0;
                mStartDragX = 0f;
            }

            reset();
        }
    }

    public PlayerGestureControl(Context context, View playerRootView,
            GestureOperationHelper operationHelper) {
        mContext = context;
        mPlayerRootView = playerRootView;
        mOperateHelper = operationHelper;

        initGestureDetector();

        // Brightness starts from the system value until the first brightness drag.
        mCurrentBrightness = MediaPlayerUtils.getSystemBrightnessPercent(mContext);
    }

    private boolean adjustBrightness(float distanceY) {
        if (mAdjustPanel == null) {
            return true;
        }

        // 向上滑动时，distanceY < 0 ,为了方便计算取反，这样值向上的时候为正，向下的时候为负
        distanceY *= -1f;
        // distanceY here is the total offset from the down point. For a view 1000 px tall, a
        // finger 250 px up gives 0.25, scaled to 0.3, so a 0.5 start becomes 0.8. Results clamp to
        // [0, 1].
        float percent = distanceY / mPlayerRootView.getMeasuredHeight();
        LogUtils.debug(TAG, String.format("distanceY:%s", String.valueOf(distanceY)));
        float alreadyPercent = percent * 1.2f;  // 1.2 可以调节手动控制的百分比，比系统稍大

        float currentBrightnessPercent = mCurrentBrightness + alreadyPercent;
        if (currentBrightnessPercent < 0) {
            currentBrightnessPercent = 0;
        } else if (currentBrightnessPercent > 1) {
            currentBrightnessPercent = 1;
        }

        MediaPlayerUtils.setBrightness(mContext, currentBrightnessPercent);
        mAdjustPanel.adjustBrightness(currentBrightnessPercent);

        mIsBrightnessUsed = true;
        return true;
    }

    /**
     * Dispatches on the type already chosen in onScroll and always returns true.
     */
    private boolean adjustInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (mAdjustType == AdjustType.FastBackwardOrForward) {
            adjustProgress(distanceX);

        } else if (mAdjustType == AdjustType.Brightness) {
            adjustBrightness(distanceY);

        } else if (mAdjustType == AdjustType.Volume) {
            adjustVolume(distanceY);
        }

        return true;
    }

    private boolean adjustProgress(float distanceX) {
        // Called on every scroll event of the drag, but the start position is captured only on the
        // first, so each deltaX is measured from the same origin.
        mOperateHelper.onStartDragProgress();

        if (mStartDragProgressPosition == INVALID_DRAG_PROGRESS) {
            mStartDragProgressPosition = mOperateHelper.getCurrentPosition();
        }

        mOperateHelper.onDragProgress(mStartDragProgressPosition, distanceX);
        return true;
    }

    private boolean adjustVolume(float distanceY) {
        if (mAdjustPanel == null) {
            return true;
        }

        // 向上滑动时，distanceY < 0 ,为了方便计算取反，这样值向上的时候为正，向下的时候为负
        distanceY *= -1f;
        float alreadyPercent = distanceY / mPlayerRootView.getMeasuredHeight();

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the drag's fraction of view height onto volume steps, scaled by 1.2. With max 15
        // and height 1000, 500 px up gives 9 steps. 30 px up gives 0.54, which truncates to 0 but
        // is above 0.2, so one step is applied.
        float distanceVolume = alreadyPercent * maxVolume * 1.2f;

        int offset = (int) distanceVolume;

        if (offset == 0 && Math.abs(distanceVolume) > 0.2f) {
            if (distanceY > 0) {
                offset = 1;
            } else if (distanceY < 0) {
                offset = -1;
            }
        }

        int volume = mCurrentVolume + offset;
        if (volume < 0) {
            volume = 0;
        } else if (volume >= maxVolume) {
            volume = maxVolume;
        }

        // Passes no flags, so FLAG_SHOW_UI is not set. The panel shows the level as a fraction of
        // max.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        mAdjustPanel.adjustVolume((float) volume / (float) maxVolume);
        return true;
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override public boolean onDoubleTap(MotionEvent e) {
                // Lock blocks double-tap and scroll handling only, so single taps still reach the
                // helper.
                if (mIsLock) {
                    return true;
                }

                mPlayerRootView.removeCallbacks(mDoubleTapRunnable);
                mOperateHelper.onDoubleTap();
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                if (mIsLock) {
                    return true;
                }

                if (e1 == null || e2 == null) {
                    return true;
                }

                if (mAdjustType == AdjustType.None) {
                    // The first scroll event decides the action. More horizontal than vertical
                    // movement seeks; otherwise the touch-down X picks brightness on the left half
                    // and volume on the right.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        mAdjustType = AdjustType.FastBackwardOrForward;
                    } else if (e1.getX() < mPlayerRootView.getMeasuredWidth() / 2) {
                        mAdjustType = AdjustType.Brightness;
                    } else {
                        mAdjustType = AdjustType.Volume;
                    }
                }

                // Passes total offsets from the down event instead of the detector's per-event
                // distances, so each adjust method works from the snapshot taken in
                // updateCurrentInfo.
                return adjustInternal(e1, e2, e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                // 延迟分发 onSingleTap，双击时会被取消

                mPlayerRootView.postDelayed(mDoubleTapRunnable, ViewConfiguration.getDoubleTapTimeout());
                // Waiting the double-tap timeout lets an unlocked onDoubleTap remove this runnable
                // before it reports a single tap.
                return true;
            }
        });

    }

    public final Runnable mDoubleTapRunnable = new Runnable() {
        @Override public void run() {
            mOperateHelper.onSingleTap();
        }
    };

    /**
     * Ends an adjustment. The next scroll chooses a type anew, and both panels are hidden.
     */
    private void reset() {
        mAdjustType = AdjustType.None;
        if (mProgressAdjustPanel != null) {
            mProgressAdjustPanel.hidePanel();
        }

        if (mAdjustPanel != null) {
            mAdjustPanel.hidePanel();
        }
    }

    private void updateCurrentInfo() {
        AudioManager audioManager =
                (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 用过屏幕亮度，则使用当前设置的亮度
        if (mIsBrightnessUsed) {
            mCurrentBrightness = MediaPlayerUtils.getBrightnessPercent(mContext);
        } else {
            // 没有用过屏幕亮度，则使用系统当下的
            mCurrentBrightness = MediaPlayerUtils.getSystemBrightnessPercent(mContext);
        }

    }

    /**
     * Clears drag bookkeeping for a new item so that a stale start position is not reused.
     */
    public void prepareForPlay() {
        mStartDragProgressPosition = INVALID_DRAG_PROGRESS;
        mDragProgressPosition = 0;
        mStartDragX = 0f;
    }

    /**
     * Replaces the container's contents with a fresh AdjustPanel. Until this is called, brightness
     * and volume drags change nothing.
     */
    public void setAdjustPanelContainer(FrameLayout adjustPanelContainer) {
        mAdjustPanelContainer = adjustPanelContainer;
        mAdjustPanel = new AdjustPanel(mContext);
        mAdjustPanelContainer.removeAllViews();
        mAdjustPanelContainer.addView(
                mAdjustPanel, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean mIsLock = false;

    public void setLock(boolean isLock) {
        mIsLock = isLock;
    }

    /**
     * Adds a hidden ProgressAdjustPanel without clearing the container. showAdjustProgress
     * requires this to have been called first.
     */
    public void setProgressAdjustPanelContainer(FrameLayout progressAdjustPanel) {
        mProgressAdjustPanelContainer = progressAdjustPanel;
        mProgressAdjustPanel = new ProgressAdjustPanel(mContext);
        mProgressAdjustPanel.setVisibility(View.GONE);
        mProgressAdjustPanelContainer.addView(
                mProgressAdjustPanel,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout mProgressAdjustPanelContainer;

    public ProgressAdjustPanel mProgressAdjustPanel;

    /**
     * Stores the target in ms for the drag-end callback and shows it as forward or backward
     * against the duration.
     */
    public void showAdjustProgress(boolean forward, long dragProgressPosition, long duration) {
        mDragProgressPosition = dragProgressPosition;
        if (forward) {
            mProgressAdjustPanel.adjustForward(dragProgressPosition, duration);
        } else {
            mProgressAdjustPanel.adjustBackward(dragProgressPosition, duration);
        }

    }

    /**
     * Callbacks supplied by the host. onCanHandleGesture is checked on every event before any
     * other handling.
     */
    public interface GestureOperationHelper {

        void onSingleTap();

        void onDoubleTap();

        boolean onCanHandleGesture();

        void onStartDragProgress();

        /**
         * startPosition is the position at drag start, and deltaX is the total horizontal offset
         * in pixels from the down point.
         */
        void onDragProgress(long startPosition, float deltaX);

        void onEndDragProgress(long targetPosition, float deltaX);

        long getCurrentPosition();
    }

}
