/*
 * Runs the little player's bottom control bar, which shows a title, a play/pause icon or live
 * flag, a seek bar in whole seconds, and "position/duration" time text. init must be called first:
 * it registers mListener with the LittlePlayerFrame. When playback starts, that listener sets the
 * seek bar maximum to the duration and starts a progress refresh once per second; completion and
 * errors stop it. Left and right D-pad presses move the seek bar and preview the target time, and
 * releasing the key seeks the player. show schedules an automatic hide, and doDestroy removes
 * every pending callback.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;

import java.util.Formatter;

public class LittlePlayerBottomControl extends FrameLayout {
    public static final String TAG = "PlayerBottomControl";
    /**
     * The refresh interval in milliseconds, and one seek-bar unit is one second, so a running bar
     * advances by one step per refresh.
     */
    public static final int DELAYED_MILLIS_UPDATE_PROGRESS = 1000;
    public final SeekBar mSeekBar;
    public final ImageView mPlayPause;
    public final ImageView mPlayLiveFlag;
    public TextView mTime;
    public TextView mTvTitle;
    public String mImportType;
    /**
     * Set to true on any key down and false on any key up; while it is true, the refresh loop
     * leaves the seek bar and time text to the key handling.
     */
    public boolean mDragProgress = false;
    public LittlePlayerFrame mPlayerFrame;
    public final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void clearUpdateProgress() {
        removeCallbacks(mUpdateProgressRunnable);
    }

    public SimplePlusPlayerListener mListener = new SimplePlusPlayerListener() {
        // Records that playback finished, so that a later onResumed neither restarts the refresh
        // loop nor shows the pause icon.
        public boolean isPlayComplete = false;

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            isPlayComplete = false;
            mPlayPause.setImageResource(R.drawable.little_plus_player_pause_icon);
            if (mPlayerFrame != null) {
                long duration = mPlayerFrame.getDuration();
                // Converts milliseconds to whole seconds; for example, a duration of 5400000 ms
                // gives a seek-bar maximum of 5400.
                Long lint = new Long(duration / 1000);
                mSeekBar.setMax(lint.intValue());
                mSeekBar.setKeyProgressIncrement(1);
            }

            // Starts the refresh loop, and each run of updateProgress posts the next run.
            post(mUpdateProgressRunnable);
        }

        @Override
        public void onPaused() {
            super.onPaused();
            mPlayPause.setImageResource(R.drawable.little_plus_player_play_icon);
        }

        @Override
        public void onPlayComplete() {
            isPlayComplete = true;
            clearUpdateProgress();
        }

        @Override
        public void onResumed() {
            if (!isPlayComplete) {
                mPlayPause.setImageResource(R.drawable.little_plus_player_pause_icon);
                post(mUpdateProgressRunnable);
            }
        }

        @Override
        public void onError(int error, boolean isNetworkError, String message) {
            clearUpdateProgress();
        }
    };

    public LittlePlayerBottomControl(Context context) {
        this(context, null);
    }

    public LittlePlayerBottomControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittlePlayerBottomControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, R.layout.little_tv_plus_layout_bottom_control, this);

        mSeekBar = (SeekBar) findViewById(R.id.rotation_seek_bar);
        mPlayPause = (ImageView) findViewById(R.id.play_status);
        mPlayLiveFlag = (ImageView) findViewById(R.id.live_flag);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTime = (TextView) findViewById(R.id.text_program_time);
    }

    public final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Works in seconds. For example, 3725 gives hh=1, mm=2, SS=5, shown as "1:02:05", while 125
     * gives "02:05". Zero or a negative value gives "00:00".
     */
    private String formatTime(long second) {
        String time = "00:00";
        if (second > 0) {
            long SS = second % 60;
            long mm = second / 60 % 60;
            long hh = second / 3600;
            Formatter formatter = new Formatter();
            if (hh > 0) {
                time = formatter.format("%d:%02d:%02d", hh, mm, SS)
                        .toString();
            } else {
                time = formatter.format("%02d:%02d", mm, SS)
                        .toString();
            }
        }
        return time;
    }

    /**
     * Any pending hide is removed first, so only one hide is ever queued and the 5-second
     * countdown restarts.
     */
    private void scheduleHide() {
        unScheduleHide();
        postDelayed(mHideRunnable, 5000);
    }

    private void unScheduleHide() {
        removeCallbacks(mHideRunnable);
    }

    /**
     * The next run is posted before the checks, so the loop keeps running while paused or
     * dragging. Only clearUpdateProgress, or a missing player frame, ends it.
     */
    private void updateProgress() {
        if (mPlayerFrame == null) {
            return;
        }

        postDelayed(mUpdateProgressRunnable, DELAYED_MILLIS_UPDATE_PROGRESS);
        if (!mDragProgress && mPlayerFrame.isPlaying()) {
            updateProgressInternal();
        }
    }

    private void updateProgressInternal() {
        if (mPlayerFrame != null) {
            updateProgressInternal(mPlayerFrame.getCurrentPosition(), mPlayerFrame.getDuration());
        }
    }

    /**
     * Takes milliseconds and clamps the position to the range 0 to duration. For example, position
     * 65400 with duration 120000 gives progress 65 and the text "01:05/02:00". A zero duration
     * forces the bar to 0.
     */
    private void updateProgressInternal(long position, long duration) {
        if (position < 0) {
            position = 0;
        }
        if (position >= duration) {
            position = duration;
        }

        Long lint = new Long(position / 1000);
        Integer progress = lint.intValue();

        if (duration == 0) {
            mSeekBar.setProgress(0);
        } else {
            mSeekBar.setProgress(progress);
        }

        String time = String.format("%s/%s", formatTime(position / 1000), formatTime(duration / 1000));
        mTime.setText(time);
    }

    /**
     * Removes the refresh loop and any pending hide, so no posted runnable calls into the player
     * frame after teardown.
     */
    public void doDestroy() {
        clearUpdateProgress();
        clearAnimation();
        unScheduleHide();
    }

    /**
     * Does nothing if the bar is already gone; otherwise it hides the bar and attaches the
     * slide-down animation.
     */
    public void hide() {
        if (getVisibility() == View.GONE) {
            return;
        }
        setVisibility(View.GONE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_out_to_down_translate));
    }

    /**
     * Also clears any leftover drag state and resets the display to progress 0 with "00:00/00:00"
     * until playback reports a duration.
     */
    public void init(LittlePlayerFrame player) {
        mPlayerFrame = player;
        if (mPlayerFrame != null) {
            mPlayerFrame.addPlayerListener(mListener);
        }
        mDragProgress = false;
        updateProgressInternal(0, 0);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void prepareForPlay(String importType) {
        mImportType = importType;
    }

    /**
     * Live content shows only the live flag; the play/pause icon and the seek bar are hidden.
     */
    public void setIsLive(boolean isLive) {
        mPlayLiveFlag.setVisibility(isLive ? VISIBLE : GONE);
        mPlayPause.setVisibility(isLive ? GONE : VISIBLE);
        mSeekBar.setVisibility(isLive ? GONE : VISIBLE);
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
     * Focuses the seek bar every time. If the bar is already visible, this only restarts the hide
     * timer and does not replay the entry animation.
     */
    public void show(boolean supportAutoHide) {
        if (mSeekBar != null) {
            mSeekBar.requestFocus();
        }

        if (getVisibility() == View.VISIBLE) {
            unScheduleHide();
            if (supportAutoHide) {
                scheduleHide();
            }
            return;
        }
        setVisibility(View.VISIBLE);
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_in_from_down_translate));

        if (supportAutoHide) {
            scheduleHide();
        }
    }

    /**
     * Maps seek-bar steps to milliseconds through the fraction progress/max. For example, progress
     * 65 with max 120 and a duration of 120000 ms gives 65000 ms, shown as "01:05/02:00". Only the
     * key-up path passes userSeek=true, so holding a key previews the time without seeking.
     */
    private void updateSeek(int progress, boolean userSeek) {
        if (mPlayerFrame == null) {
            return;
        }
        float progressRate = (float) progress / mSeekBar.getMax();
        long duration = mPlayerFrame.getDuration();
        int seekPos = (int) (duration * progressRate);

        String time = String.format("%s/%s", formatTime(seekPos / 1000), formatTime(duration / 1000));
        mTime.setText(time);

        if (userSeek) {
            mPlayerFrame.seekTo(seekPos);
        }
    }

    /**
     * Each key down on left or right moves the bar 20 steps, which is 20 seconds, and updates the
     * preview text. The matching key up seeks to the bar's progress. The event is always passed on
     * to the superclass afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mDragProgress = true;
            int progress = mSeekBar.getProgress();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                progress -= 20;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                progress += 20;
            }
            mSeekBar.setProgress(progress);
            updateSeek(progress, false);
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                updateSeek(mSeekBar.getProgress(), true);
            }
            mDragProgress = false;
        }

        return super.dispatchKeyEvent(event);
    }
}
