/*
 * Shows a tips overlay once per playback start and dismisses it automatically or through the OK
 * button. The host calls init to register a player listener on the PlayerFrame and prepareForPlay
 * to pick the texts. The listener's onStartPlay then calls show, which makes the panel visible,
 * focuses the button and schedules mHideRunnable. The shared flag mHasShow keeps the panel from
 * reappearing until onStopped clears it. While the panel has focus, only Enter and D-pad center
 * keys are passed on.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;

public class VRStartPlayTipsPanel extends LinearLayout implements View.OnClickListener {

    private PlayerFrame mPlayerFrame;

    private final TextView mTipsContent;
    private final TextView mTipsContentPrompt;
    private final Button mTipsContentOK;

    /**
     * True once the panel has been shown in the current playback; only onStopped resets it, so
     * repeated onStartPlay calls show the tips at most once.
     */
    private boolean mHasShow = false;

    public VRStartPlayTipsPanel(@NonNull Context context) {
        this(context, null);
    }

    public VRStartPlayTipsPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRStartPlayTipsPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tv_plus_player_layout_vr_start_tips_panel, this);

        mTipsContent = findViewById(R.id.tips_content);
        mTipsContentPrompt = findViewById(R.id.tv_tips_content_prompt);
        mTipsContentOK = findViewById(R.id.btn_tips_content_ok);
        mTipsContentOK.setOnClickListener(this);
    }

    /**
     * Must run before playback starts, or onStartPlay never shows the panel; each call adds the
     * listener again.
     */
    public void init(@NonNull PlayerFrame playerFrame) {
        mPlayerFrame = playerFrame;
        if (mPlayerFrame != null) {
            mPlayerFrame.addPlayerListener(mListener);
        }
    }

    private final BasePlayerListener mListener = new SimplePlusPlayerListener() {
        @Override
        public void onStartPlay() {
            super.onStartPlay();
            // Without a frame, or with dispatch disabled, mHasShow stays false, so a later start
            // can still show the tips.
            if (null == mPlayerFrame || !mPlayerFrame.isDispatchEnable()) {
                return;
            }

            if (!mHasShow) {
                show();
                mHasShow = true;
            }
        }

        @Override
        public void onStopped() {
            super.onStopped();
            mHasShow = false;
        }
    };

    /**
     * VR takes precedence over live: isVR true uses the VR strings whatever isLive is, and isVR
     * false with isLive false falls through to the 4K strings.
     */
    public void prepareForPlay(boolean isVR, boolean isLive) {
        String tips = "";
        String tipsPrompt = "";
        if (isVR) {
            tips = getResources().getString(R.string.player_start_tips_content_VR);
            tipsPrompt = getResources().getString(R.string.player_start_tips_content_VR_prompt);
        } else {
            if (isLive) {
                tips = getResources().getString(R.string.player_start_tips_content_live);
                tipsPrompt = getResources().getString(R.string.player_start_tips_content_live_prompt);
            } else {
                tips = getResources().getString(R.string.player_start_tips_content_4K);
                tipsPrompt = getResources().getString(R.string.player_start_tips_content_4K_prompt);
            }
        }
        mTipsContent.setText(tips);
        mTipsContentPrompt.setText(tipsPrompt);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // When the flavor disables start tips, nothing is shown, though the listener still sets
        // mHasShow afterwards.
        if (!FlavorUtils.isShowStartTips()) {
            return;
        }

        if (isShow() || mHasShow) {
            return;
        }

        setVisibility(VISIBLE);
        // Focusing the button lets an Enter or center key that passes dispatchKeyEvent click it.
        mTipsContentOK.requestFocus();
        // Auto-hide; if the user dismissed the panel first, the runnable's hide call finds it
        // hidden and returns.
        postDelayed(mHideRunnable, Constants.DELAYED_MILLIS_HIDE_START_TIPS);
        mHasShow = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 只有中键保持不变，其他的一律 return true
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void hide() {
        if (!isShow()) {
            return;
        }

        setVisibility(GONE);

        // The slide-out animation is loaded and attached on every hide.
        Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_out_to_down_translate);
        this.setAnimation(outAnimation);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tips_content_ok) {
            hide();
        }
    }
}
