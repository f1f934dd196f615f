package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.epg.ui.view.DialogTextView;

/**
 * Item text of the player's operation panel: like a dialog button, one background while unfocused and another while
 * focused.
 */
public class OprationTextView extends DialogTextView {

    public OprationTextView(Context context) {
        super(context);
    }

    public OprationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OprationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
