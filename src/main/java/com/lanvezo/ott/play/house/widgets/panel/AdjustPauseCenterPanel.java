/*
 * A center overlay holding one icon that reports taps through IItemClickListener.play.
 * prepareForPlay sets the icon to a play image on touch-capable screens and to a pause-status
 * image otherwise. show makes the panel visible only when init has supplied a PlayerFrame with
 * dispatch enabled and otherwise hides it, so init must come first for the panel ever to appear.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.framework.utils.SupportTouchUtils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;

public class AdjustPauseCenterPanel extends FrameLayout {

    public ImageView mIcon;
    public PlayerFrame mPlayerFrame;
    public IItemClickListener mItemClickListener;


    public interface IItemClickListener {
        /**
         * 点击屏幕选播放
         */
        void play();

    }

    public void setItemClickListener(IItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public AdjustPauseCenterPanel(Context context) {
        this(context, null);
    }

    public AdjustPauseCenterPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustPauseCenterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tv_plus_player_layout_center_pause_panel, this);
        mIcon = (ImageView) findViewById(R.id.center_panel_icon);
        // Taps are ignored until a listener is set through setItemClickListener.
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.play();
                }
            }
        });

    }

    public void hide() {
        setVisibility(GONE);
    }

    public void init(PlayerFrame playerFrame) {
        mPlayerFrame = playerFrame;
    }

    public void prepareForPlay() {
        if (SupportTouchUtils.isSupportScreenTouch(getContext())) {
            mIcon.setImageResource(R.drawable.tv_player_center_play_icon);
        } else {
            mIcon.setImageResource(R.drawable.player_status_pause);
        }
    }

    public void show() {
        // Without a frame from init, or with dispatch disabled, show falls back to hide instead of
        // leaving the visibility unchanged.
        if (mPlayerFrame != null && mPlayerFrame.isDispatchEnable()) {
            setVisibility(VISIBLE);
        } else {
            hide();
        }
    }
}
