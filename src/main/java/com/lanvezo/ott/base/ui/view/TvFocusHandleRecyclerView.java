/*
 * A RecyclerView for D-pad navigation that takes over arrow keys: dispatchKeyEvent picks the next
 * item with FocusFinder or by walking adapter positions, requests focus on it, then scrolls so the
 * item lands near the vertical middle. Every scroll it issues goes through the overridden
 * smoothScrollBy/scrollBy, which first offers the delta to a nested-scrolling parent through
 * handleFocusScroll. getChildDrawingOrder paints the focused child last, and clipping is turned
 * off so an enlarged item can spill over its neighbours. The isXxxEdge helpers add up span sizes
 * to tell whether a position lies on a grid edge. isVisBottom and isVisTop cast the layout manager
 * to GridLayoutManager, so UP and DOWN handling needs one.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.framework.utils.LogUtils;

public class TvFocusHandleRecyclerView extends RecyclerView {
    public static final String TAG = "TvRecyclerView";
    /**
     * Gets focus on DPAD_UP when nothing focusable lies above; when null, UP is still consumed and
     * focus stays where it is.
     */
    public View mTabView; // tv标签
    /**
     * When null and no focusable item lies to the left, LEFT returns false and the key counts as
     * unhandled.
     */
    public View mLeft; //向左移动 没有子view可获取焦点时 强行获取焦点的view
    /**
     * Duration in milliseconds of every smooth scroll that the key handling starts.
     */
    public static final int timeDuration = 150;
    /**
     * Index among the attached children of the focused child, recomputed on every
     * getChildDrawingOrder call.
     */
    public int mPosition;
    /**
     * Called on DOWN when nothing focusable lies below and the last adapter item is not yet
     * visible, so more data can be appended.
     */
    public ILoadMoreCallback mLoadMoreCallback;

    public TvFocusHandleRecyclerView(Context context) {
        this(context, null);
    }

    public TvFocusHandleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvFocusHandleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 子view优先获取焦点，没有可聚焦的子view时才由自身获取焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        // The list draws nothing of its own, so its onDraw can be skipped; the children still
        // draw.
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true); //通知 ViewGroup 必须重写 getChildDrawingOrder(int, int)
        setClipChildren(false);//默认是true，设置成false后ViewGroup的子View才可以绘制到边界之外
        setClipToPadding(false); //默认是true，设置成false后padding区域会去绘制子控件
        setClickable(false);
        // The list can take focus itself, but FOCUS_AFTER_DESCENDANTS above lets a focusable child
        // win.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Without an item animator, data changes show at once, and focus and scroll offsets don't
        // have to wait for animations.
        setItemAnimator(null);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Handles only the four arrow keys while focus is inside the list and consumes them by
     * returning true; everything else goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        LogUtils.info(TAG, action + "-" + keyCode);
        View focusedView = findFocus();
        View focusedChild = getFocusedChild();

        LogUtils.info(TAG, "focusedView=" + focusedView);
        LogUtils.info(TAG, "focusedChild=" + focusedChild);
        // A null focused child means focus is not inside the list, so the default focus search
        // handles the key.
        if (focusedChild == null) {
            return super.dispatchKeyEvent(event);
        }

        // ch is the list height and is used for centering; fh, ft and fb are only logged. All stay
        // 0 when no children are attached.
        int ch = 0, fh = 0, ft = 0, fb = 0;
        if (getChildCount() > 0) {
            ch = getHeight();
            fh = focusedView.getHeight();
            ft = focusedView.getTop();
            fb = focusedView.getBottom();
        }
        LogUtils.info(TAG, "ch=" + ch + ",fh=" + fh + ",ft=" + ft + ",fb=" + fb);

        // Key-up is passed through, so moves happen on key-down and its repeats only.
        if (action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                //有选中focus
                LogUtils.info(TAG, "jun isVisBottom :" + isVisBottom(this));
                View downView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                LogUtils.info(TAG, "downView is null " + (downView == null));
                if (downView != null) {
                    downView.requestFocus();
                    // Distance from the target's center to the list's center. With ch=1080,
                    // top=900 and height=200, the center is 1000, so the offset is 460 and the
                    // content scrolls up 460 px to center the target.
                    int downOffset = (downView.getTop() + downView.getHeight() / 2) - ch / 2;
                    LogUtils.info(TAG, "downOffset=" + downOffset);
                    smoothScrollBy(0, downOffset, new LinearInterpolator(), timeDuration);
                } else {
                    // The last item is on screen, so only the bottom padding remains to reveal.
                    if (isVisBottom(this)) {
                        LogUtils.info(TAG, "one");
                        int offSet = this.getPaddingBottom();
                        LogUtils.info(TAG, "offSet=" + offSet);
                        smoothScrollBy(0, offSet, new LinearInterpolator(), timeDuration);
                    } else {
                        LogUtils.info(TAG, "two");
                        // More content lies below but nothing focusable is laid out yet: scroll a
                        // third of the height (360 px for ch=1080) so new rows get bound, and ask
                        // the callback for more.
                        smoothScrollBy(0, ch / 3, new LinearInterpolator(), timeDuration);
                        if (mLoadMoreCallback != null) {
                            mLoadMoreCallback.load();
                        }
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                // Focus sits on a view nested inside an item, not on the item itself. With nothing
                // above, UP jumps to the tab view; otherwise the default dispatch moves between
                // the nested views.
                if (focusedView != focusedChild) {
                    if (upView == null) { // 唯一可聚焦view
                        if (mTabView != null) {
                            mTabView.requestFocus();
                        }
                        return true;
                    } else { // 多个可聚焦view 中
                        return super.dispatchKeyEvent(event);
                    }
                }
                //有选中focus
                LogUtils.info(TAG, "upView is null:" + (upView == null));
                LogUtils.info(TAG, "upView is :" + upView);
                if (upView != null) {
                    upView.requestFocus();
                    // Center of the list minus center of the target. Negating it gives the scroll
                    // delta. With ch=1080, bottom=300 and height=200, upOffset=440, so the list
                    // scrolls by -440 to bring the target toward the middle.
                    int upOffset = ch / 2 - (upView.getBottom() - upView.getHeight() / 2);
                    LogUtils.info(TAG, "upView:,t=" + upView.getTop() + ",b=" + upView.getBottom() + ",h=" + upView.getHeight() + "");
                    smoothScrollBy(0, -upOffset, new LinearInterpolator(), timeDuration);
                } else {
                    boolean isVisTop = isVisTop(this);
                    if (isVisTop) {
                        if (mTabView != null) {
                            mTabView.requestFocus();
                        }
                        // At the top, focus leaves for the tab view and the list scrolls back by
                        // half its height; a scroll past the top is clamped by RecyclerView.
                        smoothScrollBy(0, -ch / 2, new LinearInterpolator(), timeDuration);
                    } else {
                        LogUtils.info(TAG, "two");
                        // Rows above exist but aren't laid out, so scroll a third of the height to
                        // bring them in; focus does not move on this press.
                        smoothScrollBy(0, -ch / 3, new LinearInterpolator(), timeDuration);
                    }

                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View leftView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                LogUtils.info(TAG, "leftView is null:" + (leftView == null));
                if (leftView != null) {
                    leftView.requestFocus();
                } else {
                    // 向前查找最近的可聚焦子项
                    int leftPosition = getChildAdapterPosition(focusedChild) - 1;
                    View leftChildViewByPosition = getLayoutManager().findViewByPosition(leftPosition);
                    while (leftChildViewByPosition != null && !leftChildViewByPosition.isFocusable()) {
                        leftChildViewByPosition = getLayoutManager().findViewByPosition(--leftPosition);
                    }
                    if (leftChildViewByPosition != null) {

                        leftChildViewByPosition.requestFocus();
                        // Centers the new item with the same formula as the UP branch.
                        smoothScrollBy(0, -(ch / 2 - (leftChildViewByPosition.getBottom() - leftChildViewByPosition.getHeight() / 2)),
                                new LinearInterpolator(), timeDuration);
                    } else {
                        if (mLeft != null) {
                            mLeft.requestFocus();
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int rightPosition = getChildAdapterPosition(focusedChild) + 1; //右边位置
                // Past the last adapter item the key is swallowed, so focus cannot leave the list
                // to the right.
                if (getAdapter() != null && rightPosition >= getAdapter().getItemCount()) {
                    return true;
                }

                // Walks forward and skips attached items that aren't focusable, mirroring the LEFT
                // walk; a position with no attached view ends the search.
                View rightChildViewByPosition = getLayoutManager().findViewByPosition(rightPosition);
                while (rightChildViewByPosition != null && !rightChildViewByPosition.isFocusable()) {
                    rightChildViewByPosition = getLayoutManager().findViewByPosition(++rightPosition);
                }
                if (rightChildViewByPosition != null) {
                    rightChildViewByPosition.requestFocus();
                    smoothScrollBy(0,
                            rightChildViewByPosition.getTop() + rightChildViewByPosition.getHeight() / 2 - ch / 2,
                            new LinearInterpolator(), timeDuration);
                } else {
                    // Returning false reports the key as unhandled, so focus navigation outside
                    // the list can take it.
                    return false;
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }


    /**
     * With an empty adapter, findLastVisibleItemPosition gives -1, which equals itemCount-1. The
     * visibleItemCount check keeps that case from counting as "at bottom".
     */
    private boolean isVisBottom(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1;
    }

    /**
     * True when adapter position 0 is at least partly visible and some child is attached.
     */
    private boolean isVisTop(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        return visibleItemCount > 0 && firstVisibleItemPosition == 0;
    }

    @Override
    public boolean isInTouchMode() {
        // On KitKat and earlier this reports touch mode whenever the list does not hold focus. It
        // is false only while the list has focus and the window is not in touch mode.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return !(hasFocus() && !super.isInTouchMode());
        } else {
            return super.isInTouchMode();
        }
    }

    /**
     * Adapter position of child index 0, the first attached child, which may be partly off screen.
     * Returns 0 when empty; getChildAdapterPosition can yield -1 for a child without a position.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(childCount - 1));
    }

    /**
     * Skipped when scrolling up while already scrolled more than half the list height (e.g. height
     * 1000, offset 600, dy=-300). Otherwise dx/dy go to the nested-scrolling parent as a one-shot
     * touch pre-scroll. What the parent consumes is discarded, and the list still scrolls the full
     * amount.
     */
    private void handleFocusScroll(int dx, int dy) {
        //上 dy<0 下 dy>0
        if (!(dy < 0 && computeVerticalScrollOffset() > getHeight() / 2)) {
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
            dispatchNestedPreScroll(dx, dy, new int[2], new int[2], ViewCompat.TYPE_TOUCH);
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }
    }

    /**
     * num is the total span width of items 0..position. In a vertical grid, num % spanCount == 1
     * means the item ends in the first column. With 3 spans and span size 1, position 3 gives
     * num=4, so it counts as left edge. In a horizontal grid, the items whose running total stays
     * within one span count make up the first column.
     */
    public boolean isLeftEdge(int position) {
        LayoutManager layoutManager = getLayoutManager();
        int num = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgl = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = mgl.getSpanSizeLookup();
            int spanCount = mgl.getSpanCount();
            for (int i = 0; i <= position; i++) {
                num += spanSizeLookup.getSpanSize(i);
            }
            if (isVertical()) {
                int i = num % mgl.getSpanCount();
                return i == 1;
            } else {
                return num <= spanCount;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return isVertical() || position == 0;
        }
        return false;
    }

    /**
     * Horizontal grid: i is the number of spans in the last column (itemCount % spanCount, or a
     * full spanCount). With 10 items and 3 spans, i=1, so only num>9, i.e. position 9, counts.
     * Vertical grid: the item is on the right edge when it fills the last span of its row.
     */
    public boolean isRightEdge(int position) {
        LayoutManager layoutManager = getLayoutManager();
        int num = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgl = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = mgl.getSpanSizeLookup();
            int spanCount = mgl.getSpanCount();
            int itemCount = mgl.getItemCount();
            for (int i = 0; i <= position; i++) {
                num += spanSizeLookup.getSpanSize(i);
            }
            if (isVertical()) {
                int i = num % mgl.getSpanCount();
                return i == 0;
            } else {
                int i = itemCount % spanCount;
                i = i == 0 ? mgl.getSpanCount() : i;
                return num > itemCount - i;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return isVertical() || position == getLayoutManager().getItemCount() - 1;
        }
        return false;
    }

    /**
     * Vertical grid uses the same last-line formula as isRightEdge's horizontal case. Horizontal
     * grid: the item fills the last span of its column. A linear list: every item touches the
     * bottom when horizontal, and only the last one when vertical.
     */
    public boolean isBottomEdge(int position) {
        LayoutManager layoutManager = getLayoutManager();
        int num = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgl = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = mgl.getSpanSizeLookup();
            int itemCount = mgl.getItemCount();
            int spanCount = mgl.getSpanCount();
            for (int i = 0; i <= position; i++) {
                num += spanSizeLookup.getSpanSize(i);
            }
            if (isVertical()) {
                int i = itemCount % spanCount;
                i = i == 0 ? mgl.getSpanCount() : i;
                return num > itemCount - i;
            } else {
                return num % spanCount == 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return !isVertical() || position == getLayoutManager().getItemCount() - 1;
        }
        return false;
    }

    /**
     * Vertical grid: items in the first row, whose running span total stays within spanCount.
     * Horizontal grid: the item ends in the first span of its column.
     */
    public boolean isTopEdge(int position) {
        LayoutManager layoutManager = getLayoutManager();
        int num = 0;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mgl = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = mgl.getSpanSizeLookup();
            int spanCount = mgl.getSpanCount();
            for (int i = 0; i <= position; i++) {
                num += spanSizeLookup.getSpanSize(i);
            }
            if (isVertical()) {
                return num <= spanCount;
            } else {
                return num % spanCount == 1;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            return !isVertical() || position == 0;
        }
        return false;
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    /**
     * The cast also covers GridLayoutManager, which extends LinearLayoutManager.
     */
    private boolean isVertical() {
        return getLayoutManager() != null
                && ((LinearLayoutManager) getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }


    @Override
    public int getBaseline() {
        // -1 reports that the view has no baseline, so baseline-aligned parents don't align on it.
        return -1;
    }

    /**
     * Scrolls just enough to bring the requested rect inside the padded area. For example, with
     * parentTop=20 and parentBottom=1060, a child spanning 1000..1200 gives dy=min(980,140)=140. A
     * child spanning 100..1500 gives dy=80, which stops with its top at the padding edge.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (getLayoutManager().canScrollHorizontally()) {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                dx = offScreenRight != 0 ? offScreenRight
                        : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                dx = offScreenLeft != 0 ? offScreenLeft
                        : Math.min(childLeft - parentLeft, offScreenRight);
            }
        } else {
            dx = 0;
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = getLayoutManager().canScrollVertically()
                ? offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom) : 0;

        // Returning true tells the caller that a scroll was started; false means the rect was
        // already visible.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for every rect.
     */
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * Swaps the focused child with the last drawing slot so it paints on top. With 5 children and
     * the focused one at index 1, the order is 0,4,2,3,1. mPosition is adapter position minus
     * first attached position, so it assumes children are attached in adapter order. A negative
     * value leaves the order unchanged.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View v = this.getFocusedChild();
        if (v != null) {
            mPosition = this.getChildAdapterPosition(v) - this.getFirstVisiblePosition();
            if (this.mPosition < 0) {
                return i;
            } else if (i == childCount - 1) {
                // Clamps to the last slot when the computed index runs past the attached children.
                if (mPosition > i) {
                    mPosition = i;
                }

                return mPosition;
            } else {
                if (i == mPosition) {
                    return childCount - 1;
                }

                return i;
            }
        } else {
            return i;
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator, int duration) {
        // Nested parents are told first, then the list scrolls; the same order holds in scrollBy
        // below.
        handleFocusScroll(dx, dy);
        super.smoothScrollBy(dx, dy, interpolator, duration);
    }

    @Override
    public void scrollBy(int x, int y) {
        handleFocusScroll(x, y);
        super.scrollBy(x, y);
    }

    public View getTabView() {
        return mTabView;
    }

    public void setTabView(View tabView) {
        mTabView = tabView;
    }

    public void setLeft(View left) {
        mLeft = left;
    }

    public void setLoadMoreCallback(ILoadMoreCallback loadMoreCallback) {
        mLoadMoreCallback = loadMoreCallback;
    }

    /**
     * Called from the DOWN handling when more content has to be loaded below.
     */
    @FunctionalInterface
    public interface ILoadMoreCallback {
        void load();
    }
}
