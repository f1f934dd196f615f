/*
 * RadioGroup of tags that moves focus itself on D-pad presses. Right and left go to the nearest
 * focusable view inside the group and are always consumed, so focus never leaves sideways. Up
 * moves inside the group when it can and otherwise falls back to default dispatch, so it may leave
 * the group. Down and other keys use the default path.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lanvezo.ott.framework.utils.LogUtils;

public class TagView extends RadioGroup {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focusView = getFocusedChild();
        // Without a focused child, no event is passed to super, so children get no keys and the
        // event is reported as unhandled.
        if (focusView == null) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT);
                LogUtils.debug("sss", "TagView dispatchKeyEvent rightView=" + rightView);
                if (rightView != null) {
                    rightView.requestFocus();

                    return true;
                } else {
                    // At the rightmost tag, the press is swallowed and focus stays put.
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View upView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                if (upView != null) {
                    upView.requestFocus();
                    return true;
                }else {
                    // No tag above, so default dispatch may move focus out of the group.
                    return super.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT);
                if (leftView != null) {
                    leftView.requestFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
