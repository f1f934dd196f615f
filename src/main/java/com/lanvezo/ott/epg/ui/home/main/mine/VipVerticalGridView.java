/*
 * A leanback vertical grid that lets D-pad up or down move focus out of the grid to two outside
 * views when focus is at the grid's edge. dispatchKeyEvent gives the normal key handling the first
 * chance. Only when that does not consume the key does executeKeyEvent check whether focus search
 * finds a target inside the grid. setTabLayout and setHistoryLayout must be called before an edge
 * key press unless setLayoutFlag(true) turns this behaviour off, because the target view has
 * requestFocus called on it directly.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

public class VipVerticalGridView extends VerticalGridView {
    public static final String TAG = "VipVerticalGridView";

    public View tabLayout;
    public View historyLayout;
    /**
     * When true, edge presses are not redirected and return false, leaving the key to the rest of
     * the view hierarchy.
     */
    public boolean layoutOnly = false;

    public VipVerticalGridView(Context context) {
        this(context, null);
    }

    public VipVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only ACTION_DOWN is considered, so key-up events and all other keys return false. A null
     * result from FocusFinder means no focusable view lies in that direction within this grid from
     * the current focus. Focus then moves to tabLayout for up or historyLayout for down, and true
     * consumes the key.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        int eventKeyCode = event.getKeyCode();
        View current = findFocus();
        int nextFocusId = View.FOCUS_UP;
        boolean handle = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (eventKeyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextFocusId = View.FOCUS_UP;
                    if (FocusFinder.getInstance().findNextFocus(this, current, nextFocusId) == null
                            && !layoutOnly) {
                        handle = true;
                        tabLayout.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextFocusId = View.FOCUS_DOWN;
                    if (FocusFinder.getInstance().findNextFocus(this, current, nextFocusId) == null
                            && !layoutOnly) {
                        handle = true;
                        historyLayout.requestFocus();
                    }
                    break;
            }
        }

        return handle;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The || operator short-circuits, so executeKeyEvent runs only when the grid and its
        // children did not consume the event.
        if (super.dispatchKeyEvent(event) || executeKeyEvent(event)) {
            return true;
        }
        return false;
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setHistoryLayout(View historyLayout) {
        this.historyLayout = historyLayout;
    }

    public void setLayoutFlag(boolean layoutFlag){
        layoutOnly = layoutFlag;
    }
}
