/*
 * Nested scroll view that can take over remote-control focus movement. With isNeedFocusControl
 * off, key dispatch is the parent class's own. With it on, left and right go to arrowScroll, which
 * keeps moves inside the view on the parent's scrolling and, at an edge, sends focus to the left
 * or right neighbour. Up and down are then consumed, and each posts a focus request for the top or
 * bottom view on mHandler.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVScrollView extends NestedScrollView {
    public static final String TAG = "BesTVScrollView";
    //是否需要焦点自循环
    public   boolean isNeedFocusControl = false;
    //上下左右焦点
    public View top;
    public View bottom;
    public View left;
    public View right;

    public BesTVScrollView(Context context) {
        super(context);
    }

    public BesTVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves the move to the parent's scroll handling when a next view exists inside or the
     * direction is not left/right.
     */
    @Override
    public boolean arrowScroll(final int direction) {
        // The view itself, or a focused view outside it, counts as no current focus, so
        // FocusFinder searches the whole view.
        View currentFocused = findFocus();
        if (currentFocused == this)
            currentFocused = null;
        else {
            boolean isDescendant = false;
            if (currentFocused != null) {
                for (ViewParent parent = currentFocused.getParent();
                     parent instanceof ViewGroup;
                     parent = parent.getParent()) {
                    if (parent == this) {
                        isDescendant = true;
                        break;
                    }
                }
            }
            if (currentFocused != null && !isDescendant) {
                StringBuilder s = new StringBuilder();
                s.append(currentFocused.getClass().getSimpleName());
                for (ViewParent parent = currentFocused.getParent();
                     parent instanceof ViewGroup;
                     parent = parent.getParent()) {
                    s.append(" => ").append(parent.getClass().getSimpleName());
                }
                currentFocused = null;
            }
        }

        View nextFocused = FocusFinder.getInstance().findNextFocus(
                this, currentFocused, direction);
        if ((nextFocused != null && nextFocused != currentFocused) ||
                direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            return super.arrowScroll(direction);
        } else {
            // At a left or right edge the key is always consumed: focus jumps to the neighbour if
            // one is set, and otherwise stays where it is.
            if (direction == View.FOCUS_LEFT && left != null) {
                left.requestFocus();
                return true;
            }
            if (direction == View.FOCUS_RIGHT && right != null) {
                right.requestFocus();
            }
            return true;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Off by default, so nothing below runs until setNeedFocusControl(true) is called.
        if (isNeedFocusControl == false) {
            return super.dispatchKeyEvent(keyEvent);
        }
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        LogUtils.info(TAG, action + "---" + keyCode);
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return arrowScroll(View.FOCUS_LEFT);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return arrowScroll(View.FOCUS_RIGHT);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down is consumed on every press, so the parent class never scrolls for it. On a
                // later main-loop pass, focus moves to bottom if bottom is set and not already
                // focused.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bottom != null && !bottom.hasFocus()) {
                            LogUtils.warn(TAG, "bottom is " + bottom);
                            bottom.requestFocus();
                        } else {
                            LogUtils.warn(TAG, "bottom is null.");
                        }
                    }
                });


                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up mirrors down, with top as the target.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (top != null && !top.hasFocus()) {
                            top.requestFocus();
                        } else {
                            LogUtils.warn(TAG, "top is null.");
                        }
                    }
                });
                return true;
            }
        }
        // Key-up events, and key-down events for other keys, reach the parent class.
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setNeedFocusControl(boolean isNeedFocusControl) {
        this.isNeedFocusControl = isNeedFocusControl;
    }

    public void setTop(View top) {
        this.top = top;
    }

    public void setBottom(View bottom) {
        this.bottom = bottom;
    }

    public void setLeft(View left) {
        this.left = left;
    }

    public void setRight(View right) {
        this.right = right;
    }

    /**
     * Bound to the looper of the thread that constructs the view; it posts the up and down focus
     * requests.
     */
    public Handler mHandler = new Handler();
}
