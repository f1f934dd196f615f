/*
 * A LinearLayout that makes left and right focus moves wrap around: left from the first child
 * lands on the last, right from the last lands on the first, and every other move uses the normal
 * focus search.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FocusLinearLayout extends LinearLayout {

    public FocusLinearLayout(Context context) {
        super(context);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Wraps focus around between the first and last child
    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            // Only a direct child matches, so a focused view nested inside a child falls through
            // to the default search.
            if (getChildAt(0) == focused) {
                return getChildAt(getChildCount() - 1);
            }
        }
        else if (direction == View.FOCUS_RIGHT) {
            if (getChildAt(getChildCount() - 1) == focused) {
                return getChildAt(0);
            }
        }
        return super.focusSearch(focused, direction);
    }
}
