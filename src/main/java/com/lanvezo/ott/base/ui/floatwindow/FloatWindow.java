/*
 * Builder With collects the activity, the view and the options, and create hands them to one
 * FloatWindow, which positions the view through the margins of a wrap-content
 * FrameLayout.LayoutParams. The first show adds the view to the activity's decor view, and later
 * calls only toggle its visibility; destroy removes it, so a later show adds it again. When
 * dragging is on, DragListener moves the view by rewriting those same margins, where the start
 * location was also written.
 */
package com.lanvezo.ott.base.ui.floatwindow;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small view floating over an activity's content (the touch "back" button). It can be dragged, and on release it
 * snaps to the nearer side when auto-align is on. A desktop window (over other apps) is not offered: the view lives in
 * the activity's own window.
 */
public class FloatWindow {
    private final Activity mActivity;
    private final View mContentView;
    private final boolean mAutoAlign;
    private final boolean mMoveAble;
    private final FrameLayout.LayoutParams mParams;
    private boolean mAdded;

    private FloatWindow(With with) {
        mActivity = with.activity;
        mContentView = with.contentView;
        mAutoAlign = with.autoAlign;
        mMoveAble = with.moveAble;
        // Left and top margins carry the position, so the start location and every drag are
        // offsets from the decor view's top-left corner.
        mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.leftMargin = with.startX;
        mParams.topMargin = with.startY;
        if (mMoveAble) {
            mContentView.setOnTouchListener(new DragListener());
        }
    }

    public void show(boolean visible) {
        if (!mAdded) {
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            decor.addView(mContentView, mParams);
            mAdded = true;
        }
        mContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hidden() {
        // Before the first show there is no view in the window to hide, so nothing happens.
        if (mAdded) {
            mContentView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        if (mAdded) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            mAdded = false;
        }
    }

    private class DragListener implements View.OnTouchListener {
        private float mDownX, mDownY;
        private int mStartLeft, mStartTop;
        private boolean mMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartLeft = mParams.leftMargin;
                    mStartTop = mParams.topMargin;
                    mMoved = false;
                    // Returning false leaves the press to the view's own touch handling, so a tap
                    // can still act as a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - mDownX);
                    int dy = (int) (event.getRawY() - mDownY);
                    // A move counts only beyond 10 pixels of summed horizontal and vertical
                    // travel: dx 6 and dy 5 give 11 and start the drag, while a jitter of dx 4 and
                    // dy 3 does not.
                    if (Math.abs(dx) + Math.abs(dy) > 10) {
                        mMoved = true;
                        mParams.leftMargin = mStartLeft + dx;
                        mParams.topMargin = mStartTop + dy;
                        v.setLayoutParams(mParams);
                    }
                    // Once a drag has begun, the gesture is consumed, which also keeps the final
                    // release from counting as a click.
                    return mMoved;
                case MotionEvent.ACTION_UP:
                    if (mMoved && mAutoAlign) {
                        int parentWidth = ((View) v.getParent()).getWidth();
                        // Snaps by the view's centre against the parent's middle: with a parent
                        // 1920 wide and a view 100 wide, a left margin of 900 gives centre 950 <
                        // 960 and snaps to 0, while 920 gives 970 and snaps to 1820.
                        mParams.leftMargin = mParams.leftMargin + v.getWidth() / 2 < parentWidth / 2
                                ? 0 : parentWidth - v.getWidth();
                        v.setLayoutParams(mParams);
                    }
                    return mMoved;
                default:
                    return false;
            }
        }
    }

    public static class With {
        private final Activity activity;
        private final View contentView;
        private boolean autoAlign;
        private boolean moveAble;
        private int startX, startY;

        public With(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public With setAutoAlign(boolean autoAlign) {
            this.autoAlign = autoAlign;
            return this;
        }

        /** The window never blocks touches outside itself. */
        public With setModality(boolean modality) {
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        public With setStartLocation(int x, int y) {
            this.startX = x;
            this.startY = y;
            return this;
        }

        /** The view always lives in the activity's own window. */
        public With setDeskTopWindow(boolean deskTop) {
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
