/*
 * Abstract horizontal RecyclerView for D-pad use. It moves focus item by item, scrolls by one item
 * width when no item lies to the side, and passes focus to outside views at its edges. Subclasses
 * decide through canLeave whether focus may exit; when it returns false, the key is consumed and
 * focus stays. Up and down are always consumed. At the right end, an optional ILoadMoreCallback is
 * asked first. Touch handling stops the parent from taking horizontal drags the list can still
 * scroll, and onDraw records the focused position for getSelectedPosition.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.R;
import com.lanvezo.ott.framework.utils.LogUtils;

public abstract class TVHorizontalRecyclerView extends RecyclerView {
    public static final String TAG = TVHorizontalRecyclerView.class.getSimpleName();
    /**
     * Touch-down coordinates, compared with later move events to tell a horizontal drag from a
     * vertical one.
     */
    public float startX;
    public float startY;

    /**
     * Focus targets beyond each edge. Any of them may be null, in which case the key is still
     * consumed and focus stays.
     */
    public View mTop;
    public View mBottom;
    public View mLeft;
    public View mRight;
    /**
     * When set, reaching the right end calls load instead of moving focus to mRight, and canLeave
     * is not consulted.
     */
    public ILoadMoreCallback mLoadMoreCallback;

    public interface ILoadMoreCallback {
        void load();
    }

    public Handler mHandler = new Handler();

    public TVHorizontalRecyclerView(Context context) {
        super(context);
    }

    public TVHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVHorizontalRecyclerView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The width is read from child 0; with no child attached it is taken as 0.
        View child = this.getChildAt(0);
        // w is the scroll step used when no focusable item lies to the side. Example: with 300 px
        // items, right scrolls by 300 and left by -300.
        int w = child == null ? 0 : child.getWidth();
        View focusView = this.getFocusedChild();
        // If no child holds focus, every key gets the standard handling.
        if (focusView == null) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Only key-down acts, but both down and up are consumed, so the superclass never
                // moves focus upward by itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!canLeave()) return true;
                    // Posted so that the focus change happens after this dispatch has finished.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTop != null && !mTop.hasFocus()) {
                                mTop.requestFocus();
                            } else {
                                LogUtils.warn(TAG, "top is null.");
                            }
                        }
                    });
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Key-up goes to the superclass. Every other action below is treated like a press.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return super.dispatchKeyEvent(event);
                }
                // requestFocusFromTouch lets the item take focus even when the device is in touch
                // mode.
                View rightView = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_RIGHT);
                LogUtils.info(TAG, "rightView is null:" + (rightView == null));
                if (rightView != null) {
                    rightView.requestFocusFromTouch();
                } else {
                    // At the last reachable item, the list scrolls one item width if there is
                    // content left. Otherwise it loads more, or leaves to mRight if canLeave
                    // allows.
                    if (canScrollHorizontally(w)) {
                        smoothScrollBy(w, 0);
                    } else {
                        if(mLoadMoreCallback != null) {
                            mLoadMoreCallback.load();
                        }else {
                            if (!canLeave()) return true;
                            if (mRight != null) {
                                mRight.requestFocus();
                            }
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The neighbour is looked up before the action check, so this search also runs on
                // key-up.
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusView, FOCUS_LEFT);
                LogUtils.info(TAG, "left is null:" + (leftView == null));
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return super.dispatchKeyEvent(event);
                }
                if (leftView != null) {
                    leftView.requestFocusFromTouch();
                } else {
                    if (canScrollHorizontally(-w)) {
                        smoothScrollBy(-w, 0);
                    } else {
                        // Unlike the right edge, the left edge has no load callback; focus only
                        // leaves to mLeft when canLeave allows.
                        if (!canLeave()) return true;
                        if (mLeft != null) {
                            mLeft.requestFocus();
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Same pattern as up: act on key-down only, consume both down and up, and defer
                // the move to mBottom.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!canLeave()) return true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBottom != null && !mBottom.hasFocus()) {
                                LogUtils.warn(TAG, "bottom is " + mBottom);
                                mBottom.requestFocus();
                            } else {
                                LogUtils.warn(TAG, "bottom is null.");
                            }
                        }
                    });
                }
                return true;
            default:

                return super.dispatchKeyEvent(event);
        }

    }

    public void setTop(View v) {
        mTop = v;
    }

    public void setBottom(View v) {
        mBottom = v;
    }

    public void setLeft(View v) {
        mLeft = v;
    }

    public void setRight(View v) {
        mRight = v;
    }

    public void setLoadMoreCallback(ILoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    /**
     * Checked on up, on down and at the left and right ends; returning false keeps focus inside
     * the list.
     */
    public abstract boolean canLeave();

    /**
     * Adapter position of the focused child, or NO_POSITION (-1) when no child has focus.
     */
    public int mSelectedPosition;

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onDraw(Canvas c) {
        // Refreshed on each draw pass rather than on each focus change, so it reflects focus as of
        // the most recent draw.
        mSelectedPosition = getChildAdapterPosition(getFocusedChild());
        super.onDraw(c);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                // 请求不要断开与事件传递
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = e.getX();
                float curY = e.getY();
                // For a mostly horizontal drag, the parent may intercept only when the list cannot
                // scroll further that way. Example: a finger moving left (curX < startX) gives a
                // positive direction, so the check is for room to scroll toward the end.
                if (Math.abs(curX - startX) >= Math.abs(curY - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally((int) (startX - curX)));
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released at the end of each gesture, so the parent intercepts normally during
                // the next one.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Shake animation, loaded by shakeX on first use and reused after that.
     */
    public Animation mShakeX;
    public boolean mCanShake = true;

    public void setCanShake(boolean canShake) {
        this.mCanShake = canShake;
    }

    /**
     * Does nothing while disabled, for a null view, or while the list is scrolling. clearAnimation
     * restarts a shake that is already running.
     */
    private void shakeX(View view) {
        if(!mCanShake) return;
        if (view == null || getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        if (mShakeX == null) {
            mShakeX = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
        }
        view.clearAnimation();
        view.startAnimation(mShakeX);
    }
}
