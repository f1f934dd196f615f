/*
 * An overlay of four direction arrows that hints at VR view controls, with a normal image and a
 * highlighted image for each direction. init registers mListener on a PlayerFrame. When playback
 * starts, the panel is shown after a delay if the frame's dispatch is enabled and prepareForPlay
 * marked the content as VR; otherwise it is hidden and any pending show is cancelled. The
 * showLeft/Right/Up/Down methods highlight one arrow by swapping it for its focused image, and
 * reset returns all four to plain.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;

/**
 * VR 控制提示
 *
 */
public class VRControlTipsPanel extends FrameLayout {

    /**
     * Plain arrows; each pairs with a focused image below, and every state method keeps exactly
     * one image of each pair visible.
     */
    public final ImageView left;
    public final ImageView up;
    public final ImageView right;
    public final ImageView down;
    public final ImageView leftFocused;
    public final ImageView upFocused;
    public final ImageView rightFocused;
    public final ImageView downFocused;
    /**
     * Read when playback starts, so prepareForPlay must run before that event to take effect.
     */
    public boolean mIsVR;
    /**
     * Stays null if init receives null, in which case the listener is never registered and the
     * panel appears only through direct show() calls.
     */
    public PlayerFrame mPlayerFrame;

    public VRControlTipsPanel(Context context) {
        this(context, null);
    }

    public VRControlTipsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRControlTipsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.tv_plus_player_layout_vr_control_tips, this);
        left = findViewById(R.id.iv_left);
        up = findViewById(R.id.iv_up);
        right = findViewById(R.id.iv_right);
        down = findViewById(R.id.iv_down);

        leftFocused = findViewById(R.id.iv_left_focused);
        upFocused = findViewById(R.id.iv_up_focused);
        rightFocused = findViewById(R.id.iv_right_focused);
        downFocused = findViewById(R.id.iv_down_focused);

        reset();
    }


    public void init(PlayerFrame playerFrame) {
        mPlayerFrame = playerFrame;
        if (playerFrame != null) {
            mPlayerFrame.addPlayerListener(mListener);
        }
    }


    /**
     * Posted with a delay from onStartPlay; hide() removes it so a late show cannot follow a hide.
     */
    public final Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public final BasePlayerListener mListener = new SimplePlusPlayerListener() {


        @Override
        public void onStartPlay() {
            super.onStartPlay();
            // All three conditions are needed; for example, VR content on a frame whose dispatch
            // is disabled hides the panel instead.
            if (mPlayerFrame != null && mPlayerFrame.isDispatchEnable() && mIsVR) {
                postDelayed(mShowRunnable, Constants.DELAYED_MILLIS_SHOW_VR_CONTROL_TIPS);
            } else {
                hide();
            }
        }
    };


    public void prepareForPlay(boolean isVR) {
        mIsVR = isVR;
    }

    public void hide() {
        // A show still pending from an earlier VR start is dropped with it.
        removeCallbacks(mShowRunnable);
        setVisibility(GONE);
    }

    /**
     * Returns early when already visible so the slide-in animation does not restart; the arrow
     * highlight state is left unchanged.
     */
    public void show() {
        if (isShow()) {
            return;
        }
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.plus_player_in_from_right_translate);
        setAnimation(animation);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }


    /**
     * Called from the constructor, so a new panel starts with all four plain arrows visible and no
     * highlight.
     */
    public void reset() {
        left.setVisibility(VISIBLE);
        up.setVisibility(VISIBLE);
        right.setVisibility(VISIBLE);
        down.setVisibility(VISIBLE);

        leftFocused.setVisibility(GONE);
        upFocused.setVisibility(GONE);
        rightFocused.setVisibility(GONE);
        downFocused.setVisibility(GONE);
    }

    /**
     * Highlights only the right arrow and restores the other three to plain, so switching directly
     * from another direction needs no reset first.
     */
    public void showRight() {
        left.setVisibility(VISIBLE);
        up.setVisibility(VISIBLE);
        right.setVisibility(GONE);
        down.setVisibility(VISIBLE);

        leftFocused.setVisibility(GONE);
        upFocused.setVisibility(GONE);
        rightFocused.setVisibility(VISIBLE);
        downFocused.setVisibility(GONE);
    }


    /**
     * Same pattern for left: its plain image is hidden and its focused image shown, the rest
     * plain.
     */
    public void showLeft() {
        left.setVisibility(GONE);
        up.setVisibility(VISIBLE);
        right.setVisibility(VISIBLE);
        down.setVisibility(VISIBLE);

        leftFocused.setVisibility(VISIBLE);
        upFocused.setVisibility(GONE);
        rightFocused.setVisibility(GONE);
        downFocused.setVisibility(GONE);
    }

    /**
     * Same pattern for down.
     */
    public void showDown() {
        left.setVisibility(VISIBLE);
        up.setVisibility(VISIBLE);
        right.setVisibility(VISIBLE);
        down.setVisibility(GONE);

        leftFocused.setVisibility(GONE);
        upFocused.setVisibility(GONE);
        rightFocused.setVisibility(GONE);
        downFocused.setVisibility(VISIBLE);
    }

    /**
     * Same pattern for up.
     */
    public void showUp() {
        left.setVisibility(VISIBLE);
        up.setVisibility(GONE);
        right.setVisibility(VISIBLE);
        down.setVisibility(VISIBLE);

        leftFocused.setVisibility(GONE);
        upFocused.setVisibility(VISIBLE);
        rightFocused.setVisibility(GONE);
        downFocused.setVisibility(GONE);
    }

}
