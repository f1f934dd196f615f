/*
 * RecyclerView for D-pad navigation that lets focus leave the list vertically. A key first goes
 * through normal RecyclerView dispatch. Only if that leaves it unhandled does the view check
 * whether any focusable view inside the list lies further up or down. If none does, focus jumps to
 * the tab layout (up) or the history layout (down), unless `layoutOnly` is set. Both target views
 * must be set through their setters before such a key arrives.
 */
package com.lanvezo.ott.epg.ui.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LittleVipVerticalGridView extends RecyclerView {
    public static final String TAG = "VipVerticalGridView";
    public View tabLayout;
    public View historyLayout;
    public boolean layoutOnly = false;

    public LittleVipVerticalGridView(Context context) {
        this(context, null);
    }

    public LittleVipVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public LittleVipVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts only on key-down, so the matching key-up never moves focus a second time; returns true
     * only when focus was handed to an outside view.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        View view = findFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // With this grid as the search root, a null result means the focused item is
                    // in the top row with nothing focusable above it inside the list.
                    if (FocusFinder.getInstance().findNextFocus(this, view,
                            View.FOCUS_UP) == null && !layoutOnly) {
                        tabLayout.requestFocus();
                        handled = true;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (FocusFinder.getInstance().findNextFocus(this, view,
                            View.FOCUS_DOWN) == null && !layoutOnly) {
                        historyLayout.requestFocus();
                        handled = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch runs first, so ordinary movement between items wins and the escape logic
        // sees only keys the list could not use.
        boolean handled = super.dispatchKeyEvent(event);
        if(!handled) {
            handled = executeKeyEvent(event);
        }
        return handled;
    }

    public void setHistoryLayout(View historyLayout) {
        this.historyLayout = historyLayout;
    }

    /**
     * When true, up and down presses at the list's edges are left unhandled instead of jumping to
     * the tab or history views.
     */
    public void setLayoutFlag(boolean layoutOnly) {
        this.layoutOnly = layoutOnly;
    }

    public void setTabLayout(View tabLayout) {
        this.tabLayout = tabLayout;
    }
}
