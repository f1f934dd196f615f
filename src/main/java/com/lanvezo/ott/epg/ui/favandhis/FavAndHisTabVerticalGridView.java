/*
 * A Leanback vertical grid whose left and right presses can move focus to views outside it.
 * dispatchKeyEvent runs the grid's own handling first. Only when that does not consume the event
 * does executeKeyEvent send focus to viewLeftOut or viewRightOut.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

public class FavAndHisTabVerticalGridView extends VerticalGridView {

    public static final String TAG = "VipVerticalGridView";

    public View viewUpOut;
    public View viewDownOut;
    public View viewLeftOut;
    public View viewRightOut;

    public FavAndHisTabVerticalGridView(Context context) {
        this(context, null);
    }

    public FavAndHisTabVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavAndHisTabVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Consumes only a key-down of left or right whose target view is set; every other case returns
     * false, so the event stays unhandled.
     */
    private boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (viewLeftOut != null) {
                        viewLeftOut.requestFocus();
                        return true;
                    }
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (viewRightOut != null) {
                        viewRightOut.requestFocus();
                        return true;
                    }
                    break;
                }

                default:
                    return false;
            }
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The short-circuit means executeKeyEvent runs only when super returns false, so focus
        // leaves the grid only on presses the grid did not handle itself.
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
