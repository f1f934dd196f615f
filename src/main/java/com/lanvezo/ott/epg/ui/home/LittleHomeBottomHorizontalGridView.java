/*
 * Bottom horizontal row whose edge keys leave the row. UP, when no focusable view lies above the
 * current one inside the row, hands focus to homeViewBroadcast. LEFT on position 0 and RIGHT on
 * the last adapter position go to the OnLeftOrRightFocus callback instead of the grid. Both
 * targets come from setters, and while a target is null its keys get the normal grid handling.
 */
package com.lanvezo.ott.epg.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Bottom entrance row of the older home: UP leaves to the broadcast (player) frame, LEFT on the
 * first and RIGHT on the last entry are reported to the OnLeftOrRightFocus listener.
 */
public class LittleHomeBottomHorizontalGridView extends HorizontalGridView {

    public FrameLayout homeViewBroadcast;
    public OnLeftOrRightFocus onLeftOrRightFocus;

    public LittleHomeBottomHorizontalGridView(Context context) {
        this(context, null);
    }

    public LittleHomeBottomHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleHomeBottomHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is intercepted; key-up events, and any key arriving before an adapter is
        // set, fall through to the grid.
        if (event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null) {
            int pos = getSelectedPosition();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // findNextFocus searches only within this row, so null means the focused child
                    // already sits at the row's top.
                    if (homeViewBroadcast != null
                            && FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_UP) == null) {
                        homeViewBroadcast.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (pos == 0 && onLeftOrRightFocus != null) {
                        onLeftOrRightFocus.onLeftOrRight(View.FOCUS_LEFT);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The right edge is getItemCount() - 1, so with 5 items the callback fires on
                    // position 4.
                    if (pos == getAdapter().getItemCount() - 1 && onLeftOrRightFocus != null) {
                        onLeftOrRightFocus.onLeftOrRight(View.FOCUS_RIGHT);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Unconsumed keys, including LEFT and RIGHT away from the edges, get normal grid
        // scrolling.
        return super.dispatchKeyEvent(event);
    }

    public void setHomeViewBroadcast(FrameLayout homeViewBroadcast) {
        this.homeViewBroadcast = homeViewBroadcast;
    }

    public void setOnLeftOrRightFocus(OnLeftOrRightFocus onLeftOrRightFocus) {
        this.onLeftOrRightFocus = onLeftOrRightFocus;
    }

    public interface OnLeftOrRightFocus {
        void onLeftOrRight(int direction);
    }
}
