/*
 * A tips panel shown when playback starts, offering either a resume-or-restart choice for a saved
 * position or a single-button notice for VR, Dolby or live content. prepareForPlay sets the
 * content flags and clears mHasShow, and show(lastTime) then fills in the texts, focuses OK and
 * posts mHideRunnable to hide the panel after a delay. mHasShow limits it to one display per
 * preparation. The OK button only hides the panel; the cancel button first calls the listener's
 * onRePlay. Key handling lets through only the keys needed to press and move between the two
 * buttons.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

import java.util.Formatter;

/**
 * 开始之前的一些提示
 *
 */
public class StartPlayTipsPanel extends LinearLayout implements View.OnClickListener {

    public final TextView mTipsTitle;
    public final TextView mTipsContent;
    public final Button mTipsContentOK;
    public final Button mTipsContentCancel;
    /**
     * Optional; only the cancel button reaches it, and a null listener is skipped.
     */
    public IStartPlayTipsListener mTipsListener;
    /**
     * Set true only after a real display and cleared only by prepareForPlay, so show() displays
     * the panel at most once per preparation.
     */
    public boolean mHasShow = false;

    /**
     * Called when the cancel button is clicked, just before the panel hides.
     */
    public interface IStartPlayTipsListener {
        void onRePlay();
    }

    public boolean mIsVR;
    public boolean mIsDolby;
    public boolean mIsLive;

    public StartPlayTipsPanel(Context context) {
        this(context,null);
    }

    public StartPlayTipsPanel(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StartPlayTipsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context,R.layout.tv_plus_player_layout_vr_start_tips_panel,this);
        mTipsTitle = findViewById(R.id.tips_title);
        mTipsContent =  findViewById(R.id.tv_tips_content);
        mTipsContentOK =  findViewById(R.id.btn_tips_content_ok);
        mTipsContentCancel =  findViewById(R.id.btn_tips_content_cancel);
        mTipsContentOK.setOnClickListener(this);
        mTipsContentCancel.setOnClickListener(this);
    }

    public void init() {

    }

    /**
     * Call before show() for each playback: the flags choose the notice label, and clearing
     * mHasShow allows one new display.
     */
    public void prepareForPlay(boolean isVR, boolean isLive, boolean isDolby) {
        mIsDolby = isDolby;
        mIsLive = isLive;
        mIsVR = isVR;
        mHasShow = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only these four keys reach the buttons (press, and move focus between them); returning
        // true for every other key marks it handled, so children never receive it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Posted by show() with a fixed delay and removed at the start of each show() call.
     */
    public final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void setTipsListener(IStartPlayTipsListener tipsListener) {
        this.mTipsListener = tipsListener;
    }

    /**
     * 显示提示框
     *
     * @param lastTime 上次播放的进度
     */
    public void show(long lastTime) {
        PlayerLogUtils.info("start tips ->" + lastTime);
        // Because this runs before the early returns, a repeat call while mHasShow is true cancels
        // the pending auto-hide without posting a new one.
        removeCallbacks(mHideRunnable);
        //已显示过,不再提示
        if (mHasShow) {
            return;
        }
        //没有提示数据
        if (lastTime <= 0 && !(mIsLive || mIsDolby || mIsVR)) {
            return;
        }
        String formatTime = null;
        // Label precedence is VR, then Dolby, then live, so content flagged both VR and live shows
        // the VR label.
        if (lastTime <= 0) {
            if (mIsVR) {
                formatTime = "VR";
            } else if (mIsDolby) {
                formatTime = "5.1";
            } else if (mIsLive) {
                formatTime = "直播";
            } else {
                formatTime = "";
            }
            mTipsTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.player_start_tips_title),formatTime)));
            mTipsContent.setText(String.format(getResources().getString(R.string.player_start_tips_content),formatTime));
            // Notice mode has one button; OK just hides the panel.
            mTipsContentCancel.setVisibility(GONE);
            mTipsContentOK.setText("好的");
        } else {
            // lastTime is in milliseconds: 3725000 becomes 3725 seconds and formats as "1:02:05".
            formatTime = formatTime(lastTime / 1000);
            mTipsTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.player_start_tips_history_play),formatTime)));
            mTipsContent.setText("是否继续观看？");
            mTipsContentOK.setText("继续观看");
            mTipsContentCancel.setText("从头观看");
            mTipsContentCancel.setVisibility(VISIBLE);
        }

        // Focusing OK lets an immediate centre or enter press accept the default choice.
        mTipsContentOK.requestFocus();
        setVisibility(VISIBLE);
        postDelayed(mHideRunnable, Constants.DELAYED_MILLIS_HIDE_START_TIPS);
        mHasShow = true;
    }

    /**
     * Does nothing if already hidden; otherwise sets GONE and attaches the slide-out animation.
     */
    public void hide() {
        if (!isShow()) {
            return;
        }
        setVisibility(GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_out_to_down_translate);
        setAnimation(animation);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_tips_content_ok) {
            hide();
        } else if (view.getId() == R.id.btn_tips_content_cancel) {
            if (mTipsListener != null) {
                mTipsListener.onRePlay();
            }
            hide();
        }
    }

    /**
     * Builds h:mm:ss when there is at least one hour, else mm:ss, e.g. 65 gives "01:05". Zero or
     * negative input gives "00:00", a formatting exception gives an empty string, and the
     * Formatter is always closed in finally.
     */
    private String formatTime(long second) {
        if (second <= 0) {
            return "00:00";
        }
        long seconds = second % 60;
        long minutes = (second / 60) % 60;
        long hours = second / 3600;
        String timeStr = null;
        Formatter mFormatter = null;
        try {
            mFormatter = new Formatter();
            if (hours > 0) {
                timeStr = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                timeStr = mFormatter.format("%02d:%02d", minutes, seconds).toString();

            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (mFormatter != null) {
                mFormatter.close();
            }
        }
        return timeStr;
    }

}
