/*
 * Linear layout that stops focus from leaving past its first child on left or past its last child
 * on right, and calls optional listeners when either edge is hit.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BorderFocusLinearLayout extends LinearLayout {
    public ILeftListener mLeftListener;
    public IRightListener mRightListener;

    public interface ILeftListener {
        void onLeft();
    }

    public interface IRightListener {
        void onRight();
    }

    public BorderFocusLinearLayout(Context context) {
        super(context);
    }

    public BorderFocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderFocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The edges are found by child index, not by where the children appear on screen: index 0 for
     * left and getChildCount()-1 for right. Returning the focused child itself keeps focus where
     * it is. Other directions, and children not at an edge, fall through to the normal search.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getChildAt(0) == focused) {
                if (null != mLeftListener) {
                    mLeftListener.onLeft();
                }
                return getChildAt(0);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getChildAt(getChildCount() - 1) == focused) {
                if (null != mRightListener) {
                    mRightListener.onRight();
                }
                return getChildAt(getChildCount() - 1);
            }
        }
        return super.focusSearch(focused, direction);
    }

    public void setLeftListener(ILeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setRightListener(IRightListener listener) {
        this.mRightListener = listener;
    }
}
