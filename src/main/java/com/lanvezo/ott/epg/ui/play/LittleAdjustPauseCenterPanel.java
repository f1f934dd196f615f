/*
 * FrameLayout that inflates a pause panel into itself. It shows the panel only while the
 * LittlePlayerFrame passed to init reports isDispatchEnable as true.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.play.house.R;

public class LittleAdjustPauseCenterPanel extends FrameLayout {

    public LittlePlayerFrame mPlayerFrame;

    public LittleAdjustPauseCenterPanel(Context context) {
        this(context, null);
    }

    public LittleAdjustPauseCenterPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleAdjustPauseCenterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.tv_plus_player_layout_center_pause_panel, this);
    }

    public void init(LittlePlayerFrame playerFrame) {
        mPlayerFrame = playerFrame;
    }

    public void show() {
        // Without an earlier init call mPlayerFrame is null, so show falls back to hide and the
        // panel stays gone.
        if(mPlayerFrame != null && mPlayerFrame.isDispatchEnable()) {
            setVisibility(VISIBLE);
        } else {
            hide();
        }
    }

    public void hide() {
        // GONE also frees the panel's layout space.
        setVisibility(GONE);
    }

    public void prepareForPlay() {

    }
}
