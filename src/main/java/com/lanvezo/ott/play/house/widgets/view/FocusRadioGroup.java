/*
 * A radio group that wraps horizontal focus between its first and last children. It also sends
 * focus that enters the group back to a remembered radio button. The remembered button is set from
 * outside through setLastFocusRadioButton. isFocusSearch turns the redirect off once any focus
 * search has passed through the group, and turns it back on when visibility changes. So the
 * redirect applies to focus that arrives before any key navigation inside the group, such as right
 * after it is shown.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FocusRadioGroup extends RadioGroup {

    /**
     * The button that focus is sent back to. While it is null, no redirect happens.
     */
    public RadioButton mLastFocusRb;

    /**
     * Set by every focusSearch call, whatever the direction, and cleared only by
     * onVisibilityChanged.
     */
    public boolean isFocusSearch = false;

    public FocusRadioGroup(Context context) {
        super(context);
        init(context);
    }

    public FocusRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
    }

    @Override
    public View focusSearch(View focused, int direction) {
        isFocusSearch = true;
        // Same wrap as the frame layout: LEFT from child 0 goes to the last child, RIGHT from the
        // last child goes to child 0. An empty group falls through, because getChildAt returns
        // null.
        if (direction == View.FOCUS_LEFT) {
            if (getChildAt(0) == focused) {
                return getChildAt(getChildCount() - 1);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getChildAt(getChildCount() - 1) == focused) {
                return getChildAt(0);
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isFocusSearch = false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Restore focus to the last focused radio button unless focus moved by key search
        if (!isFocusSearch) {
            if (mLastFocusRb != null && !mLastFocusRb.hasFocus()) {
                // Calling requestFocus re-enters requestChildFocus. The hasFocus check stops the
                // loop once the remembered button holds focus.
                mLastFocusRb.requestFocus();
            }
        }
    }

    public void setLastFocusRadioButton(RadioButton rb) {
        mLastFocusRb = rb;
    }

}
