/*
 * Extends RecyclerView for D-pad navigation. It keeps up and down focus moves inside the list,
 * draws the focused child last, and scrolls a requested child rectangle only as far as needed to
 * show it. dispatchKeyEvent and focusSearch both run FocusFinder with this view as the search
 * root. When no target exists, the key is swallowed and focus is re-requested on the current
 * child. Edge helpers use cumulative span sizes to decide whether a position lies on a border of
 * the list or grid, and private key handlers centre the newly focused child with short linear
 * scrolls.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TagsItemRecyclerView extends RecyclerView {
    public static final String TAG = "TvRecyclerView";
    /**
     * Index of the focused child among the attached children, rewritten on each
     * getChildDrawingOrder call as its adapter position minus that of child 0.
     */
    public int mPosition;
    /**
     * Duration in milliseconds of the linear smooth scrolls started by the key handlers.
     */
    public static final int timeDuration = 150;

    /**
     * Called by isVisBottom every time it finds the last adapter item visible; may be null.
     */
    public INeedLoadMoreCallback mLoadMoreCallback;
    public interface INeedLoadMoreCallback {
        void loadMore();
    }

    public TagsItemRecyclerView(Context context) {
        this(context, null);
    }

    public TagsItemRecyclerView(Context context, AttributeSet attrs) {
        // Delegates with RecyclerView's default style attribute, so themed defaults still apply.
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }


    public TagsItemRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The list itself takes focus only when none of its children will take it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Without this, getChildDrawingOrder below would not be consulted.
        setChildrenDrawingOrderEnabled(true);
        // Together with the next call, lets children draw outside their own bounds and into the
        // padding area.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // With no item animator, adapter changes are applied at once without animation.
        setItemAnimator(null);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Scrolls only by the amount by which the child rectangle overflows the padded area, rather
     * than aligning it to an edge. It returns true only when a scroll was started; that scroll is
     * immediate or smooth depending on the flag.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Left and top overflows are zero or negative, and right and bottom overflows are zero or
        // positive, so each holds only the part outside the padded area.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        int offsetX = 0;
        int offsetY = 0;

        final boolean canScrollHorizontal = getLayoutManager().canScrollHorizontally();
        final boolean canScrollVertical = getLayoutManager().canScrollVertically();
        if (canScrollHorizontal) {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                if (offScreenRight != 0) {
                    offsetX = offScreenRight;
                } else {
                    // In right-to-left layouts the right overflow wins; otherwise the offset is
                    // the larger of the left overflow and the still non-positive right gap.
                    offsetX = Math.max(offScreenLeft, childRight - parentRight);
                }
            } else {
                if (offScreenLeft != 0) {
                    offsetX = offScreenLeft;
                } else {
                    // The offset is capped by the distance to the left edge, so an oversized child
                    // keeps its start visible. Example: with the parent spanning 0..100 and the
                    // child 10..160, the right overflow is 60 but the offset is 10.
                    offsetX = Math.min(childLeft - parentLeft, offScreenRight);
                }
            }
        }

        if (canScrollVertical) {
            if (offScreenTop != 0) {
                offsetY = offScreenTop;
            } else {
                // Same rule as the left-to-right horizontal case: a child at 20..80 in a parent
                // spanning 0..50 scrolls by min(20, 30) = 20.
                offsetY = Math.min(childTop - parentTop, offScreenBottom);
            }
        }

        if (offsetX != 0 || offsetY != 0) {
            if (immediate) {
                scrollBy(offsetX, offsetY);
            } else {
                smoothScrollBy(offsetX, offsetY);
            }
            // Redraws after the scroll starts, so the drawing order follows the new layout.
            postInvalidate();
            return true;
        }

        return false;
    }

    /**
     * 始终返回 0，不做额外滚动
     *
     * @param rect 子项区域
     * @return 0
     */
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returns no delta for any rectangle, so it never asks for an extra scroll.
        return 0;
    }

    /**
     * 向下查找时，若没有下一个焦点且无法继续向下滚动，则返回 null
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // The superclass search runs for every direction; its result is returned only for left,
        // right, up and unknown directions.
        View view = super.focusSearch(focused, direction);
        View focusSearch = FocusFinder.getInstance().findNextFocus(this, focused, direction);

        if (direction == FOCUS_LEFT || direction == FOCUS_UP
                || direction == FOCUS_RIGHT) {
            return view;
        } else if (direction == FOCUS_DOWN) {
            // Both branches return the in-view FocusFinder result, so a downward search never
            // picks a view outside this list, even when more content can scroll in.
            if (focusSearch == null && !canScrollVertically(1)) {
                return null;
            } else {
                return focusSearch;
            }
        } else {
            return view;
        }
    }

    /**
     * 让获得焦点的子项最后绘制，使其显示在最上层
     *
     * @param childCount 子项数量
     * @param i 绘制序号
     * @return 实际绘制的子项下标
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. Example: with 5 children and focus
        // at index 2, the order is 0, 1, 4, 3, 2.
        View focusView = getFocusedChild();
        if (focusView != null) {
            mPosition = getChildAdapterPosition(focusView) - getFirstVisiblePosition();
            // A negative index, from a focused view positioned before child 0, leaves the default
            // order.
            if (mPosition < 0) {
                return i;
            }
            if (i == childCount - 1) {
                // Clamps an index past the last slot, so the method never returns an out-of-range
                // child.
                if (mPosition > i) {
                    mPosition = i;
                }
                return mPosition;
            }
            if (i == mPosition) {
                return childCount - 1;
            }
        }
        return i;
    }

    /**
     * Returns 0 both for an empty list and for a first child at adapter position 0; callers cannot
     * tell these cases apart.
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        return getChildAdapterPosition(getChildAt(count - 1));
    }

    /**
     * 键盘事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // With no focusable neighbour above or below inside this view, focus is re-requested
            // on the current child and the key is consumed, so vertical moves stay in the list. An
            // exception from the search leaves consumer null and takes the same path. Without a
            // focused child no focus is requested, but the key is still consumed.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View consumer = null;
                View focusView = getFocusedChild();
                try {
                    consumer = keyCode == KeyEvent.KEYCODE_DPAD_UP ?
                            FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP) : FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_DOWN);
                } catch (Exception e) {

                }
                //拦截上下事件，防止抖动
                if (consumer == null) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                    return true;
                }
            }
        }
        // Key releases, other keys, and up or down moves that have an in-view target all get
        // default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        // The superclass detach handling always runs; it copes with a missing layout manager.
        super.onDetachedFromWindow();
    }

    /**
     * 是否是纵向显示
     *
     * @return
     */
    private boolean isVertical() {
        // GridLayoutManager is a LinearLayoutManager, so this cast serves both; any other layout
        // manager type throws here.
        if (getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            return layoutManager.getOrientation() == OrientationHelper.VERTICAL;
        } else
            return false;
    }

    private int getFreeWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getFreeHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Grid: sums span sizes from position 0 through the given position and treats that sum as a
     * slot count. Linear: horizontal lists report true for every position.
     */
    public boolean isTopEdge(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        boolean result;
        if (layoutManager instanceof GridLayoutManager) {
            result = true;
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
            int spanCount = manager.getSpanCount();
            int sum = 0;
            for (int index = 0; index <= position; index++) {
                int spanSize = spanSizeLookup.getSpanSize(index);
                sum += spanSize;
            }
            if (isVertical()) {
                // A vertical grid is on its top row while the cumulative span fits in one row.
                // Example: with spanCount 3 and span size 1, position 2 gives a sum of 3, which is
                // true; position 3 gives 4, which is false.
                result = sum <= spanCount;
            } else {
                // In a horizontal grid, a sum of 1 modulo spanCount marks the first slot of a
                // column.
                result = sum % spanCount == 1;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = true;
            if (isVertical()) {
                result = (position == 0);
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isBottomEdge(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        boolean result;
        if (layoutManager instanceof GridLayoutManager) {
            result = true;
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
            int itemCount = manager.getItemCount();
            int spanCount = manager.getSpanCount();
            int sum = 0;
            for (int index = 0; index <= position; index++) {
                int spanSize = spanSizeLookup.getSpanSize(index);
                sum += spanSize;
            }
            if (isVertical()) {
                // beforeLast is the size of the last row: 10 items with spanCount 3 gives 1, so
                // only a sum above 9, reached at position 9, counts. This matches span sums only
                // when every span size is 1.
                int beforeLast = itemCount % spanCount;
                if (beforeLast == 0) {
                    beforeLast = manager.getSpanCount();
                }
                result = sum > (itemCount - beforeLast);
            } else {
                // In a horizontal grid, the last slot of each column is the bottom one.
                result = sum % spanCount == 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = true;
            if (isVertical()) {
                result = (position == getLayoutManager().getItemCount() - 1);
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isLeftEdge(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        boolean result;
        if (layoutManager instanceof GridLayoutManager) {
            result = true;
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
            int spanCount = manager.getSpanCount();
            int sum = 0;
            for (int index = 0; index <= position; index++) {
                int spanSize = spanSizeLookup.getSpanSize(index);
                sum += spanSize;
            }
            if (isVertical()) {
                // In a vertical grid, the first slot of each row is on the left; in a horizontal
                // grid, the first column is the one whose cumulative span fits in spanCount.
                result = (sum % manager.getSpanCount() == 1);
            } else {
                result = (sum <= spanCount);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = true;
            if (isVertical()) {
                result = true;
            } else {
                result = (position == 0);
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isRightEdge(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        boolean result;
        if (layoutManager instanceof GridLayoutManager) {
            result = true;
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
            int spanCount = manager.getSpanCount();
            int itemCount = manager.getItemCount();
            int sum = 0;
            for (int index = 0; index <= position; index++) {
                int spanSize = spanSizeLookup.getSpanSize(index);
                sum += spanSize;
            }
            if (isVertical()) {
                // In a vertical grid, a full row sum marks the right edge; in a horizontal grid,
                // the last column is found with the same last-group arithmetic as isBottomEdge.
                result = (sum % manager.getSpanCount()) == 0;
            } else {
                int beforeLast = itemCount % spanCount;
                if (beforeLast == 0) {
                    beforeLast = spanCount;
                }
                result = sum > (itemCount - beforeLast);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            result = true;
            if (isVertical()) {
                result = true;
            } else {
                result = (position == getLayoutManager().getItemCount() - 1);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 这里是根据API版本对isInTouchMode 特殊处理
     *
     * @return
     */
    @Override
    public boolean isInTouchMode() {
        // On API level 19 only, the view reports touch mode whenever it has no focus.
        if (Build.VERSION.SDK_INT == 19) {
            return !hasFocus() || super.isInTouchMode();
        }
        return super.isInTouchMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Receives focus when an up move leaves the top of the list; set through setTabView.
     */
    public View mTabView;
    /**
     * Moves focus for one D-pad key and scrolls the new child toward the vertical centre. The up,
     * down and left cases try FocusFinder first; right always walks adapter positions. Up at the
     * very top hands focus to mTabView, so that view must be set.
     */
    private boolean executeKeyEvent(View selectView, KeyEvent event) {
        int count = getHeight();
        final int selectedViewHeight = selectView.getHeight();

        final int selectedViewOffsetTop = selectView.getTop();
        final int selectedViewOffsetBottom = selectView.getBottom();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                View view = FocusFinder.getInstance().findNextFocus(this, selectView, View.FOCUS_UP);
                if (view != null) {
                    view.requestFocus();
                    // Scrolls by the child's centre minus half the list height. Example: height
                    // 600 and a child at 100..200 scroll by -(300 - 150) = -150.
                    smoothScrollBy(0, -(count / 2 - (view.getBottom() - view.getHeight() / 2)),
                            new LinearInterpolator(), timeDuration);
                } else {
                    // Only when the first adapter item is visible does focus leave for the tab
                    // view; otherwise the list scrolls up a third of its height to reveal more.
                    if (isVisTop(this)) {
                        mTabView.requestFocus();
                        smoothScrollBy(0, -count / 2, new LinearInterpolator(), timeDuration);
                    } else {
                        smoothScrollBy(0, -count / 3, new LinearInterpolator(), timeDuration);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                View view1 = FocusFinder.getInstance().findNextFocus(this, selectView, View.FOCUS_DOWN);
                if (view1 != null) {
                    view1.requestFocus();
                    smoothScrollBy(0, view1.getTop() + view1.getHeight() / 2 - count / 2,
                            new LinearInterpolator(), timeDuration);
                } else {
                    // Reaching the bottom also fires the load-more callback through isVisBottom,
                    // once per key press.
                    if (isVisBottom(this)) {
                        smoothScrollBy(0, getPaddingBottom(), new LinearInterpolator(), timeDuration);
                    } else {
                        smoothScrollBy(0, count / 3, new LinearInterpolator(), timeDuration);
                    }
                }
                return true;


            case KeyEvent.KEYCODE_DPAD_LEFT:
                View view2 = FocusFinder.getInstance().findNextFocus(this, selectView, View.FOCUS_LEFT);
                if (view2 != null) {
                    view2.requestFocus();
                } else {
                    // With no left target, steps back through adapter positions and skips attached
                    // non-focusable items. A position that is not laid out yields null, and the
                    // key is then left unhandled.
                    int pos = getChildAdapterPosition(selectView);
                    pos = pos - 1;
                    RecyclerView.LayoutManager layoutManager = getLayoutManager();
                    view2 = layoutManager.findViewByPosition(pos);
                    // 跳过不可获取焦点的子项
                    while (view2 != null && !view2.isFocusable()) {
                        layoutManager = getLayoutManager();
                        view2 = layoutManager.findViewByPosition(--pos);
                    }
                    if (view2 == null) {
                        return false;
                    } else {
                        view2.requestFocus();
                    }
                    smoothScrollBy(0, -(getHeight() / 2 - (view2.getBottom() - view2.getHeight() / 2)),
                            new LinearInterpolator(), timeDuration);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right skips FocusFinder and takes the next focusable item by adapter position,
                // so a row wrap moves focus to the start of the next row.
                int pos = getChildAdapterPosition(selectView);
                pos = pos + 1;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                View view3 = layoutManager.findViewByPosition(pos);
                // 跳过不可获取焦点的子项
                while (view3 != null && !view3.isFocusable()) {
                    layoutManager = getLayoutManager();
                    view3 = layoutManager.findViewByPosition(++pos);
                }
                if (view3 == null) {
                    return false;
                } else {
                    view3.requestFocus();
                }
                smoothScrollBy(0, view3.getTop() + view3.getHeight() / 2 - getHeight() / 2,
                        new LinearInterpolator(), timeDuration);
                return true;

        }
        // Keys other than the four D-pad directions fall to the superclass, bypassing this class's
        // dispatchKeyEvent override.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only an up key with no in-view target above is taken over, moving focus to mTabView, which
     * must be non-null. Every other case uses the superclass dispatch.
     */
    private boolean executeKeyEventTwo(View view, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            return super.dispatchKeyEvent(event);
        }

        View nextView = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_UP);
        if (nextView != null) {
            return super.dispatchKeyEvent(event);
        }
        mTabView.requestFocus();
        return true;
    }


    /**
     * Requires a GridLayoutManager; the check is true when at least one child is attached and the
     * last adapter item is visible. Each true result invokes the load-more callback.
     */
    private boolean isVisBottom(RecyclerView recyclerView) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();

        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            if (mLoadMoreCallback != null) {
                mLoadMoreCallback.loadMore();
            }
            return true;
        }
        return false;
    }

    /**
     * Same test as isVisBottom for any LinearLayoutManager, but with no callback side effect.
     */
    private boolean isVisBottom1(RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();

        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * Requires a GridLayoutManager; the check is true when children are attached and adapter
     * position 0 is visible.
     */
    private boolean isVisTop(RecyclerView recyclerView) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        if (visibleItemCount > 0 && firstVisibleItemPosition == 0) {
            return true;
        }
        return false;
    }

    public void setTabView(View view) {
        mTabView = view;
    }

    public View getTabView() {
        return mTabView;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Reports no baseline, so baseline-aligned parents do not align this view on one.
     */
    @Override
    public int getBaseline() {
        return -1;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    public void setLoadMoreCallback(INeedLoadMoreCallback loadMoreCallback) {
        this.mLoadMoreCallback = loadMoreCallback;
    }

    public interface OnInterceptListener {
        boolean onIntercept(KeyEvent event);
    }
}
