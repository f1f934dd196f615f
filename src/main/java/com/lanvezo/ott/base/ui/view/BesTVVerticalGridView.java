/*
 * Extends the leanback vertical grid so that D-pad keys can pass focus to neighbouring views,
 * which are set from outside through setTop, setBottom, setLeft and setRight. Left and right
 * presses are always consumed, and focus moves to the left or right view on a later pass of the
 * message loop through mHandler. Up and down leave the grid only when FocusFinder finds no other
 * focusable view inside it in that direction. Key-up events and all other keys go to the
 * superclass.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVVerticalGridView extends VerticalGridView {
    public static final String TAG = "BesTVVerticalGridView";

    /**
     * Focus targets outside the grid, and any of them may be null. If a side target is null, a
     * left or right press is still consumed and only a warning is logged; if the top or bottom
     * target is null, an up or down press goes to the superclass.
     */
    public View top;
    public View bottom;
    public View left;
    public View right;

    /**
     * A Handler bound to the thread that creates the view, used to run left and right focus moves
     * after the current key dispatch returns.
     */
    public Handler mHandler = new Handler();

    public BesTVVerticalGridView(Context context) {
        super(context);
    }

    public BesTVVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        LogUtils.info(TAG, action + "---" + keyCode);
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Returning true at once means the grid never moves focus sideways between its own
                // items; the posted runnable moves focus out later.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (left != null && !left.hasFocus()) {
                            left.requestFocus();
                        } else {
                            LogUtils.warn(TAG, "left is null.");
                        }
                    }
                });
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (right != null && !right.hasFocus()) {
                            right.requestFocus();
                        } else {
                            LogUtils.warn(TAG, "right is null.");
                        }
                    }
                });
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // The search covers only this grid's descendants, starting from the focused one,
                // so a null result means the focused item has nothing focusable above it inside
                // the grid.
                View focusView = findFocus();
                View nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                if (nextFocusedView == null && top != null && !top.hasFocus()) {
                    top.requestFocus();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View focusView = findFocus();
                View nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                if (nextFocusedView == null && bottom != null && !bottom.hasFocus()) {
                    bottom.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setTop(View view) {
        this.top = view;
    }

    public void setBottom(View view) {
        this.bottom = view;
    }

    public void setLeft(View view) {
        this.left = view;
    }

    public void setRight(View view) {
        this.right = view;
    }
}
