package com.lanvezo.ott.epg.ui.timelock;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.epg.ui.view.DialogTextView;

/**
 * Key and choice text of the time-lock screens: one background while unfocused
 * (setBackgroundValue) and another while focused (setFocusValue), as DialogTextView does.
 */
public class TimeLockTextView extends DialogTextView {

    public TimeLockTextView(Context context) {
        super(context);
    }

    public TimeLockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
