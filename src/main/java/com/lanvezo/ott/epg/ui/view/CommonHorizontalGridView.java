/*
 * Horizontal grid that hands focus to neighbouring views when an arrow key leaves it.
 * dispatchKeyEvent first lets the grid handle the key and calls executeKeyEvent only when the grid
 * did not consume it, so the out-views serve only keys the grid leaves unhandled. UP and DOWN also
 * require that no focusable view lies that way inside the grid. LEFT and RIGHT jump as soon as
 * their target is set. Leaving left with a listener set blocks the grid's children from focus and
 * reports the selected position.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import com.lanvezo.ott.epg.ui.category.intef.OnFilterFocusListener;

/**
 * Horizontal twin of CommonVerticalGridView: arrow keys the grid does not consume move focus to
 * the views set through the setters. When focus leaves to the left and a filter listener is set,
 * descendants are blocked and the listener is told which position was left.
 */
public class CommonHorizontalGridView extends HorizontalGridView {

    public View viewUpOut;
    public View viewDownOut;
    public View viewLeftOut;
    public View viewRightOut;
    public OnFilterFocusListener listener;

    public CommonHorizontalGridView(Context context) {
        this(context, null);
    }

    public CommonHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only for a key-down that moved focus out; every other event returns false.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View current = findFocus();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Null from findNextFocus means nothing focusable sits above the focused child
                // within this grid.
                if (viewUpOut != null && FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_UP) == null) {
                    viewUpOut.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (viewDownOut != null && FocusFinder.getInstance().findNextFocus(this, current, View.FOCUS_DOWN) == null) {
                    viewDownOut.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (viewLeftOut != null) {
                    viewLeftOut.requestFocus();
                    if (listener != null) {
                        // Blocking descendants keeps focus from returning into the row's items.
                        // The listener receives the position selected on leaving. This class never
                        // restores focusability, so that is left to the listener or other callers.
                        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                        listener.onFilterFocus(this, getSelectedPosition());
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (viewRightOut != null) {
                    viewRightOut.requestFocus();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    public void setViewUpOut(View viewUpOut) {
        this.viewUpOut = viewUpOut;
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

    public void setOnFilterFocusListener(OnFilterFocusListener listener) {
        this.listener = listener;
    }
}
