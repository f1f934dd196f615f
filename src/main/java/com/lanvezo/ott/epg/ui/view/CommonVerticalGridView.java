/*
 * Extends the leanback vertical grid so that D-pad keys the grid itself does not consume can move
 * focus to views outside it. dispatchKeyEvent hands a key to executeKeyEvent only after the base
 * class declines it. Up and down leave the grid only when FocusFinder finds no further focusable
 * view inside it in that direction, while left and right leave whenever a target is set. A 250 ms
 * throttle shared through lastSysTime consumes events that arrive too soon after the previous
 * accepted one.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.framework.utils.LogUtils;

public class CommonVerticalGridView extends VerticalGridView {
    public static final String TAG = "VipVerticalGridView";

    /**
     * Focus targets outside the grid, one per direction, assigned directly or through the setters;
     * null leaves that direction to normal handling.
     */
    public View viewUpOut;
    public View viewDownOut;
    public View viewLeftOut;
    public View viewRightOut;
    /**
     * Time in ms of the last event that passed the throttle; starting at 0 lets the first event
     * through.
     */
    public long lastSysTime;

    public CommonVerticalGridView(Context context) {
        this(context, null);
    }

    public CommonVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true when it consumed the event, either by throttling it or by moving focus out.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        long sysTime = System.currentTimeMillis();
        // Key presses closer than 250 ms are swallowed
        if (sysTime - lastSysTime < 250) {
            return true;
        } else {
            // Runs before the action check, so key-up events also reset the clock and are consumed
            // when they come within 250 ms of the previous accepted event.
            lastSysTime = sysTime;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case (KeyEvent.KEYCODE_DPAD_UP):
                    View currentFocused = this.findFocus();
                    // The search is rooted at this grid, so null means nothing focusable lies
                    // above the current child inside the grid, i.e. focus is on the top edge.
                    View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, View.FOCUS_UP);
                    LogUtils.debug("sss executeKeyEvent currentFocused=" + currentFocused);
                    LogUtils.debug("sss executeKeyEvent nextFocused=" + nextFocused);
                    LogUtils.debug("sss executeKeyEvent viewUpOut=" + viewUpOut);
                    if (viewUpOut != null && nextFocused == null) {
                        viewUpOut.requestFocus();
                        return true;
                    }
                    break;
                case (KeyEvent.KEYCODE_DPAD_DOWN):
                    View currentDownFocused = this.findFocus();
                    // Same edge test as for up: only a null result (bottom edge) sends focus to
                    // viewDownOut.
                    View nextDownFocused = FocusFinder.getInstance().findNextFocus(this, currentDownFocused, View.FOCUS_DOWN);
                    if (viewDownOut != null && nextDownFocused == null) {
                        viewDownOut.requestFocus();
                        return true;
                    }
                    break;
                // Left and right do no edge test: with a target set, any left or right press the
                // base class did not consume leaves the grid.
                case (KeyEvent.KEYCODE_DPAD_RIGHT):
                    if (viewRightOut != null) {
                        viewRightOut.requestFocus();
                        return true;
                    }
                    break;
                case (KeyEvent.KEYCODE_DPAD_LEFT):
                    if (viewLeftOut != null) {
                        viewLeftOut.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit order makes the grid's own navigation win; executeKeyEvent and its
        // throttle see only events the base class left unhandled.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    public void setViewDownOut(View viewDownOut) {
        this.viewDownOut = viewDownOut;
    }

    public void setViewLeftOut(View viewLeftOut) {
        this.viewLeftOut = viewLeftOut;
    }

    public void setViewRightOut(View viewRightOut) {
        this.viewRightOut = viewRightOut;
    }

    public void setViewUpOut(View viewUpOut) {
        this.viewUpOut = viewUpOut;
    }

}
