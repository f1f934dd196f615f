/*
 * Shows a player's bottom bar (seek bar, play/pause icon, live flag, title, audio flags, menu tip)
 * and keeps the seek bar in step with a PlayerFrame. init registers mListener. onStartPlay then
 * sizes the bar in whole seconds and starts mUpdateProgressRunnable, which re-posts itself every
 * second until completion, an error or doDestroy removes it. The touch path and the remote path
 * both commit a seek only when dragging ends. While mDragProgress is true, set by either path or
 * by startDragProgress, the timer leaves the bar alone. show and hide animate visibility, with an
 * optional five-second auto-hide.
 */
package com.lanvezo.ott.play.house.widgets.control;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.ott.framework.utils.SupportTouchUtils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;
import com.lanvezo.ott.play.house.widgets.view.TVPlayerSeekBar;

public class PlayerBottomControl extends FrameLayout {

    /**
     * Receives clicks on the play/pause icon. The control only forwards the click, and the icon is
     * later updated from the player listener callbacks.
     */
    public interface IBottomControlListener {

        /**
         * 切换暂停和播放的状态
         */
        void switchPlayOrPause();

    }

    public final static String TAG = "PlayerBottomControl";

    /**
     * Period in ms between progress refreshes, while the seek bar itself counts whole seconds.
     */
    public final static int DELAYED_MILLIS_UPDATE_PROGRESS = 1000;

    public final TVPlayerSeekBar mSeekBar;

    public final ImageView mPlayPause;

    public final ImageView mPlayLiveFlag;

    public ImageView mFlag51;

    public ImageView mFlagAac;

    public ImageView mFlag48K;

    public IBottomControlListener mOperationHelper;

    /**
     * True while the user drags. The periodic refresh skips the seek bar then, so the drag
     * position is not overwritten, and dragProgress only applies positions while it is set.
     */
    public boolean mDragProgress = false;

    public boolean mIsDolby;

    /**
     * Icons shown while playing and while paused. prepareForPlay swaps them on touch devices.
     */
    public int mPlayStatusResId = R.drawable.plus_player_play_icon;

    public int mPauseStatusResId = R.drawable.plus_player_pause_icon;

    public PlayerFrame mPlayerFrame;

    /**
     * Refresh loop body. updateProgress re-posts this same runnable, so posting it once keeps it
     * running until removeCallbacks.
     */
    public final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override public void run() {
            updateProgress();
        }
    };

    public SimplePlusPlayerListener mListener = new SimplePlusPlayerListener() {
        // Set on completion so that a later onResumed neither flips the icon back nor restarts the
        // refresh loop.
        private boolean isPlayComplete;

        @Override public void onStartPlay() {
            super.onStartPlay();
            isPlayComplete = false;
            mPlayPause.setImageResource(mPlayStatusResId);
            if (mPlayerFrame != null) {
                long duration = mPlayerFrame.getDuration();
                // Max is in seconds, e.g. a 5,400,000 ms duration gives 5400, and each key press
                // moves the bar one second.
                mSeekBar.setMax(new Long((duration / 1000)).intValue());
                mSeekBar.setKeyProgressIncrement(1);
            }
            post(mUpdateProgressRunnable);
        }

        @Override public void onPaused() {
            super.onPaused();
            mPlayPause.setImageResource(mPauseStatusResId);
        }

        @Override public void onResumed() {
            if (isPlayComplete) {
                return;
            }

            mPlayPause.setImageResource(mPlayStatusResId);
            post(mUpdateProgressRunnable);
        }

        @Override public void onPlayComplete() {
            isPlayComplete = true;
            clearUpdateProgress();
        }

        @Override
        public void onError(int what, boolean isNetworkError, String extraMessage) {
            clearUpdateProgress();
        }
    };

    private void clearUpdateProgress() {
        removeCallbacks(mUpdateProgressRunnable);
    }

    private final static int AUTO_HIDE_TIME_OUT = 5000;  // ms

    public final Runnable mHideRunnable = new Runnable() {
        @Override public void run() {
            hide();
        }

    };

    public TextView mTvTitle;

    /**
     * Removes any pending hide first, so repeated calls restart the 5000 ms countdown instead of
     * stacking.
     */
    private void scheduleHide() {
        unScheduleHide();
        postDelayed(mHideRunnable, AUTO_HIDE_TIME_OUT);
    }

    private void unScheduleHide() {
        this.removeCallbacks(mHideRunnable);
    }

    public PlayerBottomControl(Context context) {
        this(context, null);
    }

    public PlayerBottomControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBottomControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tv_plus_player_layout_bottom_control, this);

        mSeekBar = (TVPlayerSeekBar) findViewById(R.id.tv_seek_bar);
        mPlayPause = (ImageView) findViewById(R.id.play_status);
        mPlayLiveFlag = (ImageView) findViewById(R.id.live_flag);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mFlag51 = (ImageView) findViewById(R.id.iv_player_flag_51);
        mFlagAac = (ImageView) findViewById(R.id.iv_player_flag_aac);
        mFlag48K = (ImageView) findViewById(R.id.iv_player_flag_48);
        mTvMenuTips = (TextView) findViewById(R.id.tv_menu_tips);

        // Touch screens use the standard SeekBar callbacks, while other devices use
        // TVPlayerSeekBar's own listener.
        if (SupportTouchUtils.isSupportScreenTouch(getContext())) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }

                    boolean seekNow = false;
                    // With false, updateSeek only computes the target, and the player is moved on
                    // touch release.
                    updateSeek(progress, seekNow);

                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {
                    mDragProgress = true;

                }

                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    // Commits the final bar position once, then clears the drag flag so the
                    // refresh loop updates the bar again.
                    if (mDragProgress) {
                        updateSeek(seekBar.getProgress(), true);
                        mDragProgress = false;
                    }

                }
            });

        } else {
            mSeekBar.setListener(new TVPlayerSeekBar.TvSeekBarListener() {
                @Override
                public void onProgressChanged(TVPlayerSeekBar seekBar, int progress,
                        boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }

                    // Each remote step counts as a drag, so the refresh loop stops overwriting the
                    // bar until onStopPreview commits the seek.
                    mDragProgress = true;
                    seekBar.setProgress(progress);
                    boolean seekNow = false;
                    updateSeek(progress, seekNow);

                }

                @Override public void onStartPreview(TVPlayerSeekBar seekBar, int progress) {

                }

                @Override public void onStopPreview(TVPlayerSeekBar seekBar, int progress) {
                    if (mDragProgress) {
                        updateSeek(seekBar.getProgress(), true);
                        mDragProgress = false;
                    }

                }
            });
        }

        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (mOperationHelper != null) {
                    mOperationHelper.switchPlayOrPause();
                }

            }
        });

    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Removes both pending runnables and any animation so neither refresh nor auto-hide fires
     * after teardown.
     */
    public void doDestroy() {
        clearUpdateProgress();
        clearAnimation();
        unScheduleHide();
    }

    /**
     * Mirrors an externally driven drag position in ms onto the seek bar. It is ignored unless
     * startDragProgress has set the drag flag.
     */
    public void dragProgress(long position) {
        if (!mDragProgress) {
            return;
        }

        if (mPlayerFrame != null) {
            long dural = mPlayerFrame.getDuration();
            updateProgressInternal(position, dural);
        }
    }

    public void endDragProgress() {
        mDragProgress = false;
    }

    /**
     * A view that is already gone is left alone, so the exit animation is not replayed.
     */
    public void hide() {
        if (getVisibility() == View.GONE) {
            return;
        }

        setVisibility(GONE);
        setAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_out_to_down_translate));
    }

    /**
     * Call before playback starts so that mListener receives onStartPlay. It also clears any drag
     * and zeroes the bar, since a zero duration forces progress 0.
     */
    public void init(PlayerFrame playerFrame) {
        mPlayerFrame = playerFrame;
        if (mPlayerFrame != null) {
            mPlayerFrame.addPlayerListener(mListener);
        }

        mDragProgress = false;
        updateProgressInternal(0, 0);

    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void prepareForPlay(boolean isDolby) {
        // 准备播放，刷新 UI
        mIsDolby = isDolby;

        mDragProgress = false;
        if (mTvMenuTips != null) {
            String keyTips;

            // Touch devices and remote devices get different hint texts. Both are coloured HTML
            // rendered through Html.fromHtml.
            if (SupportTouchUtils.isSupportScreenTouch(getContext())) {
                keyTips = "<font color=\"#6E6E6E\">点击</font><font color=\"#FFFFFF\">菜单</font><font color=\"#6E6E6E\">键呼出菜单</font>";
            } else {
                keyTips = "<font color=\"#6E6E6E\">按遥控器</font><font color=\"#FFFFFF\">上下</font><font "
                        + "color=\"#6E6E6E\">键"
                        + "/</font><font color=\"#FFFFFF\">菜单</font><font color=\"#6E6E6E\">键呼出菜单</font>";
            }

            mTvMenuTips.setText(Html.fromHtml(keyTips));
        }

        // On touch screens the playing state shows the pause drawable and the paused state shows
        // the play drawable, the reverse of remote devices.
        if (SupportTouchUtils.isSupportScreenTouch(getContext())) {
            mPlayStatusResId = R.drawable.plus_player_pause_icon;
            mPauseStatusResId = R.drawable.plus_player_play_icon;
        } else {
            mPlayStatusResId = R.drawable.plus_player_play_icon;
            mPauseStatusResId = R.drawable.plus_player_pause_icon;
        }

        // Exactly one of the two audio flags is visible, chosen by isDolby, and mFlag48K is not
        // touched here.
        if (mIsDolby) {
            mFlag51.setVisibility(View.VISIBLE);
            mFlagAac.setVisibility(View.GONE);
        } else {
            mFlag51.setVisibility(View.GONE);
            mFlagAac.setVisibility(View.VISIBLE);
        }
    }

    public void resetProgress() {
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
    }

    /**
     * Live streams hide the play/pause icon and the seek bar and show the live flag instead.
     */
    public void setIsLive(boolean isLive) {
        mPlayLiveFlag.setVisibility(isLive ? VISIBLE : GONE);
        mPlayPause.setVisibility(isLive ? GONE : VISIBLE);
        mSeekBar.setVisibility(isLive ? GONE : VISIBLE);
    }

    public void setOperationHelper(IBottomControlListener helper) {
        mOperationHelper = helper;
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void show() {
        show(true);
    }

    /**
     * Focus always goes to the seek bar so remote keys reach it. If the bar is already visible, a
     * pending hide is cancelled and re-armed only when isHide is true. Otherwise the bar is shown
     * with the entry animation, and auto-hide is armed only when isHide is true.
     */
    public void show(boolean isHide) {
        if (mSeekBar != null) {
            mSeekBar.requestFocus();
        }

        if (getVisibility() == View.VISIBLE) {
            unScheduleHide();
            if (isHide) {
                scheduleHide();
            }

            return;
        }

        setVisibility(VISIBLE);
        setAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_in_from_down_translate));

        if (isHide) {
            scheduleHide();
        }
    }

    public void startDragProgress() {
        mDragProgress = true;
    }

    private void updateProgress() {
        if (mPlayerFrame == null) {
            return;
        }

        // Re-posts before the drag and playing checks, so the loop keeps ticking while paused or
        // dragging and resumes updating without a new post.
        postDelayed(mUpdateProgressRunnable, DELAYED_MILLIS_UPDATE_PROGRESS);
        if (mDragProgress || !mPlayerFrame.isPlaying()) {
            return;
        }

        updateProgressInternal();
    }

    private void updateProgressInternal(long playPositionMills, long durationMills) {
        if (playPositionMills < 0) {
            playPositionMills = 0;
        }

        // Clamps the position to [0, duration] ms, then converts it to seconds. For example,
        // 65,432 ms of 120,000 gives progress 65, and a position past the end shows the full
        // duration.
        if (playPositionMills >= durationMills) {
            playPositionMills = durationMills;
        }

        if (durationMills == 0) {
            mSeekBar.setProgress(0);
        } else {
            mSeekBar.setProgress(new Long((playPositionMills / 1000)).intValue());
        }

    }

    /**
     * Reads position and duration from the frame, updates showUni on every one-second tick, then
     * delegates to the clamp-and-convert overload.
     */
    private void updateProgressInternal() {
        if (mPlayerFrame == null) {
            return;
        }

        long playPositionMills = mPlayerFrame.getCurrentPosition();
        long durationMills = mPlayerFrame.getDuration();
        // 播放位置在2秒到10秒之间时 showUni(true)，否则 showUni(false)
        if (playPositionMills >= 2 * 1000 && playPositionMills <= 10 * 1000) {
            mPlayerFrame.showUni(true);
        } else {
            mPlayerFrame.showUni(false);
        }

        updateProgressInternal(playPositionMills, durationMills);
    }

    /**
     * Maps bar progress to ms through the fraction of the bar's max. Progress 30 with max 120 and
     * a duration of 120,000 ms gives 0.25 × 120,000 = 30,000. Only isSeek true calls seekTo.
     */
    private void updateSeek(int progress, boolean isSeek) {
        if (mPlayerFrame != null) {
            float percent = (float) progress / mSeekBar.getMax();
            int seekTo = (int) (percent * mPlayerFrame.getDuration());
            if (isSeek) {
                mPlayerFrame.seekTo(seekTo);
            }
        }
    }

    public TextView mTvMenuTips;

}
