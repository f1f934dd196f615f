/*
 * Leanback horizontal row tuned for remote-control navigation. Left and right keys go through
 * arrowScroll, which leaves moves inside the row unconsumed and, at an edge, sends focus to the
 * left or right neighbour view, asks mLoadMoreCallback to load, or shakes the focused item. Up and
 * down keys post a focus request for the top or bottom view on mHandler. MENU and BACK switch an
 * edit mode held in mIsEditMode that blocks these neighbour jumps, and onDraw records the focused
 * child's index so getChildDrawingOrder can draw it last.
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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.leanback.widget.HorizontalGridView;

import com.lanvezo.ott.base.ui.R;
import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVHorizontalGridView extends HorizontalGridView {
    public static final String TAG = "HG";
    /**
     * Child index of the focused child, refreshed in each onDraw. A negative value means
     * getChildDrawingOrder does no reordering.
     */
    public int selectedPosition;
    //上下左右焦点
    public View top;
    public View bottom;
    public View left;
    public View right;
    /**
     * Touch-down coordinates, compared against each later move event in dispatchTouchEvent.
     */
    public float startX;
    public float startY;
    /**
     * While set, up and down keys are consumed without moving focus, and edge presses do not jump
     * to the left or right neighbour.
     */
    public boolean mIsEditMode = false;
    public IMenuClickListener mMenuClickListener;
    public Animation shakeX;
    public boolean canShake = true;

    public BesTVHorizontalGridView(Context context) {
        super(context);
    }

    public BesTVHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getFirstVisiblePosition() {
        if (getChildCount() == 0)
            return 0;
        return getChildAdapterPosition(getChildAt(0));
    }

    private void shakeX(View focused){
        if(!canShake){
            return;
        }
        // Shakes only while the row is idle, not mid-scroll; the animation is loaded once and
        // reused, and clearAnimation restarts a shake that is still running.
        if(focused!= null && getScrollState() ==SCROLL_STATE_IDLE){
            if (shakeX == null) {
                shakeX = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
            }

            focused.clearAnimation();
            focused.startAnimation(shakeX);
        }
    }
    public boolean arrowScroll(final int direction) {

        // The row itself, or a focused view outside it, counts as no current focus, so FocusFinder
        // searches from the row as a whole.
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
        // A target inside the row, or any direction other than left or right, returns false: the
        // key counts as unconsumed, and dispatchKeyEvent skips the parent class's handling. Only
        // left and right presses at an edge reach the branch below.
        if ((nextFocused != null && nextFocused != currentFocused) ||
                direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            return false;
        } else {
            if (direction == View.FOCUS_LEFT && left != null && !mIsEditMode) {
                left.requestFocus();
                return true;
            }
            if (direction == View.FOCUS_RIGHT && right != null && !mIsEditMode) {
                right.requestFocus();
                return true;
            }
            // Reached when no right neighbour is set or edit mode is on; the key is consumed and
            // no shake runs.
            if(direction == View.FOCUS_RIGHT && mLoadMoreCallback != null){
                mLoadMoreCallback.load();
                return true;
            }
            // Last resort at an edge: shake the focused item and consume the key so focus stays
            // where it is. With no focused item, nothing animates.
            shakeX(currentFocused);
            return true;
        }
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void cancelEditMode() {
        if (mMenuClickListener != null && mIsEditMode) {
            mMenuClickListener.onCancel(getSelectedPosition());
            mIsEditMode = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        LogUtils.info(TAG, action + "---" + keyCode);

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                return arrowScroll(View.FOCUS_LEFT);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return arrowScroll(View.FOCUS_RIGHT);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!mIsEditMode) {
                    // Focus moves on a later main-loop pass through mHandler. The key is consumed
                    // even when bottom is unset, already focused or edit mode is on, so the parent
                    // class never handles a down press.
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
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up mirrors down, with top as the target.
                if (!mIsEditMode) {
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
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU && hasFocus()) {
                // MENU while editing, or with no listener set, falls through to the parent class.
                if (mMenuClickListener != null && !mIsEditMode) {
                    mMenuClickListener.onMenuClick(getSelectedPosition());
                    mIsEditMode = true;
                    return true;
                }


            } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                if (mMenuClickListener != null && mIsEditMode) {
                    mMenuClickListener.onCancel(getSelectedPosition());
                    mIsEditMode = false;
                    return true;
                }


            }
        }

        // Key-up events, and key-down events for keys not handled above, go to the parent class.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:

                float endX = ev.getX();
                float endY = ev.getY();

                float disX = Math.abs(endX - startX);

                float disY = Math.abs(endY - startY);

                if (disX >= disY) {         //左右滑动的时候不给父布局拦截
                    // Horizontal drags keep the parent out only while the row can still scroll
                    // that way. startX - endX is positive for a leftward drag: startX 300 and endX
                    // 200 give 100, which asks whether the content can scroll further right.
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally((int) (startX - endX)));
                } else {                    //上下滑动的时候给父布局拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gesture over, so the parent may intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();//获取x上的距离
                startY = ev.getY();//获取y上的距离

                // Each gesture starts by holding off parent interception until the move direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);//请求父布局不要拦截
                break;
        }


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (selectedPosition < 0) {
            return i;
        }
        // Swaps the focused child with the last drawing slot so it is drawn on top. With 5
        // children and selectedPosition 1, i=1 returns 4, i=4 returns 1, and other values of i are
        // unchanged. An index past the last child leaves the order unchanged.
        if (i == childCount - 1) {
            if (selectedPosition <= i) {
                return selectedPosition;
            }
            return i;
        }

        if (i == selectedPosition) {
            return childCount - 1;
        }
        return i;
    }

    @Override
    public void onDraw(Canvas c) {
        // The focused child's adapter position minus the first child's gives its child index, e.g.
        // 14 - 12 = 2. This relies on children being laid out in adapter order, and it is updated
        // ahead of the child drawing that follows in View.draw.
        selectedPosition = getChildAdapterPosition(getFocusedChild()) - getFirstVisiblePosition();
        super.onDraw(c);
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

    public void setMenuClickListener(IMenuClickListener menuClickListener) {
        this.mMenuClickListener = menuClickListener;
    }

    public interface IMenuClickListener {
        void onMenuClick(int pos);

        void onCancel(int pos);
    }

    public void setCanShake(boolean c) {
        canShake = c;
    }
    public interface ILoadMoreCallback {
        void load();
    }

    /**
     * When null, a right press at the edge with no right neighbour, or in edit mode, shakes the
     * focused item instead.
     */
    public ILoadMoreCallback mLoadMoreCallback;

    public void setLoadMoreCallback(ILoadMoreCallback callback) {
        this.mLoadMoreCallback = callback;
    }
    /**
     * Bound to the looper of the thread that constructs the view; it posts the up and down focus
     * requests.
     */
    public Handler mHandler = new Handler();

}
