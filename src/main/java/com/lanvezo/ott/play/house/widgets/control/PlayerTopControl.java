/*
 * Shows a top bar over the player with a title and an HH:mm clock, sliding it in from the top and
 * out to the top. Once init hands it a PlayerFrame, a listener registered on that frame shows the
 * bar when play starts, provided the frame has dispatch enabled. show refreshes the clock,
 * restarts a ten-second refresh loop and by default queues a hide five seconds later. hide stops
 * the refresh loop, and doDestroy cancels both queued runnables and any animation. Both runnables
 * are posted on this view, so removeCallbacks with the same instances cancels them.
 */
package com.lanvezo.ott.play.house.widgets.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;

import java.text.SimpleDateFormat;

/**
 * @desc function: 播放器顶部控制器，主要用于展示：片名、系统时间
 */
public class PlayerTopControl extends FrameLayout {

    public static final String TAG = "PlayerTopControl";

    /**
     * Clock refresh period in milliseconds: 10 * 1000 = 10000, so the HH:mm text lags real time by
     * at most about ten seconds.
     */
    public static final int DELAYED_MILLIS_UPDATE_SYSTEM_TIME = 10 * 1000;

    public PlayerFrame mPlayerFrame;
    public final TextView mTitleView;
    public final TextView mSystemTimeTextView;

    /**
     * Refreshes the clock and reposts itself through updateSystemTime(true), so once started it
     * repeats every period until removed.
     */
    public final Runnable mUpdateSystemTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateSystemTime(true);
        }
    };

    public final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public final SimplePlusPlayerListener listener = new SimplePlusPlayerListener() {

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            // Play start only shows the bar when a frame was set by init and that frame has
            // dispatch enabled.
            if (mPlayerFrame != null && mPlayerFrame.isDispatchEnable()) {
                show();
            }
        }
    };

    public PlayerTopControl(Context context) {
        this(context, null);
    }

    public PlayerTopControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTopControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tv_plus_player_layout_top_control, this);
        mTitleView = (TextView) findViewById(R.id.tv_player_title);
        mSystemTimeTextView = (TextView) findViewById(R.id.tv_player_system_time);
    }

    /**
     * Removing before posting keeps a single pending hide, so repeated show calls push the hide
     * back to five seconds after the latest call instead of stacking them.
     */
    private void scheduleHide() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, 5000L);
    }

    /**
     * Formats the current time as 24-hour HH:mm in the default locale; with delay true it also
     * queues the next refresh, which keeps the self-repeating loop going.
     */
    private void updateSystemTime(boolean delay) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String format1 = format.format(System.currentTimeMillis());
        mSystemTimeTextView.setText(format1);

        if (delay) {
            postDelayed(mUpdateSystemTimeRunnable, DELAYED_MILLIS_UPDATE_SYSTEM_TIME);
        }
    }

    public void prepareForPlay() {

    }

    /**
     * 设置影片名称
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void show() {
        show(true);
    }

    public void show(boolean autoHide) {
        // Cancel any queued refresh first; otherwise updateSystemTime(true) would start a second
        // chain and the clock would update twice per period.
        removeCallbacks(mUpdateSystemTimeRunnable);
        updateSystemTime(true);

        // Already visible: only the hide timer is reset and the slide-in animation is skipped.
        // With autoHide false the pending hide is removed and none is queued, so the bar stays up.
        if (getVisibility() == VISIBLE) {
            removeCallbacks(mHideRunnable);
            if (autoHide) {
                scheduleHide();
            }
            return;
        }
        setVisibility(VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_in_from_up_translate);
        setAnimation(anim);

        if (autoHide) {
            scheduleHide();
        }
    }

    public void hide() {
        // The refresh loop stops even when the bar is already GONE; a queued hide is left alone
        // here, and doDestroy is what clears it.
        removeCallbacks(mUpdateSystemTimeRunnable);

        if (getVisibility() == GONE) {
            return;
        }

        setVisibility(GONE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_out_to_up_translate);
        setAnimation(anim);
    }

    public void init(PlayerFrame playerFrame) {
        // Sets the clock once without starting the refresh loop, so the text stays fixed until
        // show is called.
        updateSystemTime(false);
        mPlayerFrame = playerFrame;
        if (playerFrame != null) {
            playerFrame.addPlayerListener(listener);
        }
    }

    public void doDestroy() {
        removeCallbacks(mUpdateSystemTimeRunnable);
        removeCallbacks(mHideRunnable);
        clearAnimation();
    }
}
