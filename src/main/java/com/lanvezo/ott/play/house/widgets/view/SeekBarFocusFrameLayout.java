/*
 * A horizontal LinearLayout whose focus search wraps around its direct children. LEFT from the
 * first child moves to the last child, RIGHT from the last child moves to the first, and every
 * other case uses the default search. Nothing consumes keys here, so both wraps are reached by
 * D-pad presses.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SeekBarFocusFrameLayout extends LinearLayout
{
    public SeekBarFocusFrameLayout(Context context)
    {
        super(context);
    }

    public SeekBarFocusFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SeekBarFocusFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public View focusSearch(View focused, int direction)
    {
        // Only the direct child itself matches `focused`. With no children, getChildAt returns
        // null and the code falls through to super.
        if(direction == FOCUS_LEFT)
        {
            if(getChildAt(0) == focused)
            {
                return getChildAt(getChildCount()-1);
            }
        }
        else
            if(direction == FOCUS_RIGHT)
            {
                if(getChildAt(getChildCount()-1) == focused)
                {
                    return getChildAt(0);
                }
            }
        return super.focusSearch(focused, direction);
    }

}
