/*
 * Wraps horizontal D-pad focus around the direct children of a frame layout. LEFT from the first
 * child goes to the last child, and RIGHT from the last child goes to the first. dispatchKeyEvent
 * runs before any focus search and consumes LEFT while the first child holds focus. So in practice
 * only the RIGHT wrap is reached by a key press, and the LEFT wrap is reached only through other
 * focus searches.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FocusFrameLayout extends FrameLayout {

    public FocusFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
    }

    @Override
    public View focusSearch(View focused, int direction) {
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the key are checked, because the action is never tested.
        // With no children, both getChildAt(0) and getFocusedChild() are null, so LEFT is consumed
        // then too.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Swallow LEFT when the first child already has focus
            if (getChildAt(0) == getFocusedChild()) {
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
        }
        return super.dispatchKeyEvent(event);
    }
}
