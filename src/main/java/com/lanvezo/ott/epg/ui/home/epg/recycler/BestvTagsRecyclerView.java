/*
 * RecyclerView subclass that takes over D-pad navigation for a paged grid of tags.
 * dispatchKeyEvent drops most auto-repeats and handles up and down inside nested row containers.
 * It sends back or escape to the list top and mUpView, and passes other key-downs to
 * executeKeyEvent. executeKeyEvent picks the next focus with FocusFinder, falls back to neighbours
 * by adapter position, and scrolls so the new focus sits near the vertical centre. mColumn and
 * PAGE_SIZE set when onLoadMoreCallback fires, so the next page is requested before focus reaches
 * the last loaded rows.
 */
package com.lanvezo.ott.epg.ui.home.epg.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvezo.ott.epg.ui.home.epg.listener.OnLoadMoreCallback;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.framework.utils.LogUtils;

/**
 * 主要实现焦点移动
 */
public class BestvTagsRecyclerView extends CommonRecyclerView {

    public static final String TAG = "BestvTagsRecyclerView";
    /**
     * Items per loaded page; the load-more checks take positions modulo this value.
     */
    public static final int PAGE_SIZE = 60;
    public Context mContext;
    /**
     * Defaults to 1, which makes every position a row start until setColumn is called.
     */
    public int mColumn = 1;
    /**
     * When null, reaching the end of a page scrolls normally but loads nothing more.
     */
    public OnLoadMoreCallback onLoadMoreCallback;

    public BestvTagsRecyclerView(Context context) {
        this(context, null);
    }

    public BestvTagsRecyclerView(final Context context, AttributeSet attrs) {
        // Falls back to the standard RecyclerView style attribute so default recycler styling
        // still applies.
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public BestvTagsRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Turning off clipping lets children and their focus effects draw past their own bounds
        // and into the padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // While a key is held, only every fifth repeat gets through; repeats 1–4, 6–9 and so on
        // are consumed here and do nothing.
        if (repeatCount != 0) {
            if (0 != (repeatCount % 5)) {
                LogUtils.debug(TAG, "pls don't long click");
                return true;
            }
        }

        // parent is the direct child holding focus, such as a row container, and child is the
        // deepest focused view inside it.
        View parent = (View) getFocusedChild();
        View child = findFocus();

        LogUtils.error(TAG, "focusedView=" + child);
        LogUtils.error(TAG, "focusedChild=" + parent);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Handles the nested case: the focused view sits one level inside a direct child of
            // this list rather than being that child itself.
            if ((child.getParent() != this) && (child.getParent() == parent)) {
                View view = null;

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    view = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, child,
                            FOCUS_DOWN);
                    final int offset = child.getWidth();
                    LogUtils.debug(TAG, "downView row offset = " + offset);
                    // Scrolls 150 px down whether or not a target exists inside the container;
                    // with a target, default dispatch moves the focus, otherwise handling
                    // continues to executeKeyEvent.
                    this.smoothScrollBy(0, 150, new DecelerateInterpolator(), 150);
                    if (view != null) {
                        return super.dispatchKeyEvent(event);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    view = FocusFinder.getInstance().findNextFocus((ViewGroup) parent, child,
                            FOCUS_UP);
                    final int offset = child.getWidth();
                    LogUtils.debug(TAG, "upView row offset = " + offset);
                    this.smoothScrollBy(0, -150, new DecelerateInterpolator(), 150);
                    if (view != null) {
                        return super.dispatchKeyEvent(event);
                    }
                    // Unlike down, a failed up move inside the container is left unhandled here
                    // instead of reaching executeKeyEvent.
                    return false;
                }
            }

            // Back or escape returns the list to position 0 and moves focus to mUpView; the event
            // is always consumed, so it never reaches the activity.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                if (!isVisTop(this)) {
                    getLayoutManager().scrollToPosition(0);
                }
                if (mUpView != null) {
                    mUpView.requestFocus();
                }
                return true;
            }

            // Every other key-down goes through the custom navigation, using the direct focused
            // child as the reference.
            return executeKeyEvent(parent, event);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true when the move was handled here and false to leave the event unconsumed.
     */
    private boolean executeKeyEvent(View currentFocusView, KeyEvent event) {
        boolean ret = false;

        int height = getHeight();
        LogUtils.error(TAG, "jun isVisBottom :" + isVisBottom(this));
        // Adapter position of the focused direct child; the fallback walks step from this value.
        final int currPos = getChildAdapterPosition(currentFocusView);
        LogUtils.error(TAG, "currPos=" + currPos);
        int total = getAdapter().getItemCount();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The last laid-out child, not the last adapter item, blocks a right move and
                // consumes the key.
                if (currentFocusView == getChildAt(getChildCount() - 1)) {
                    //焦点是最后一个
                    return true;
                }
                View curView = findFocus();
                ViewParent curParent = curView.getParent();
                View rightView = FocusFinder.getInstance().findNextFocus(this, currentFocusView, FOCUS_RIGHT);
                //补充右键焦点多区块布局:在line下方
                ViewParent rightParent = rightView != null ? rightView.getParent() : null;
                LogUtils.error(TAG, "nextView " + rightView + " , nextViewParent = " + rightParent + ", currentFocusViewRight = " + curView + ", curParent = " + curParent);
                if (rightView != null) {
                    // Between two LinearLayout rows, focus keeps the same index; a shorter target
                    // row falls back to rightView.
                    if (curParent instanceof LinearLayout && rightParent instanceof LinearLayout) {
                        int pos = ((LinearLayout) curParent).indexOfChild(curView);
                        View target = ((LinearLayout) rightParent).getChildAt(pos);
                        (target != null ? target : rightView).requestFocus();
                    } else {
                        rightView.requestFocus();
                    }
                } else {
                    // No geometric neighbour: try the following adapter positions in order,
                    // skipping non-focusable items. findViewByPosition gives null for items not
                    // laid out, which ends the walk and leaves the key unhandled.
                    int pos = currPos + 1;
                    View tagItem = getLayoutManager().findViewByPosition(pos);
                    if (tagItem != null) {
                        LogUtils.error(TAG, "nextView class = " + tagItem.getId());
                    }
                    // 跳过不可获得焦点的项
                    while (tagItem != null && !tagItem.isFocusable()) {
                        pos++;
                        tagItem = getLayoutManager().findViewByPosition(pos);
                    }

                    if (tagItem != null) {
                        tagItem.requestFocus();
                        // A position divisible by mColumn starts a new row, so moving right
                        // wrapped there. The list then centres that item: top 800 and height 200
                        // in a 1080-high list scroll by 800 + 100 - 540 = 360.
                        if (pos % mColumn == 0) {
                            this.smoothScrollBy(0, (tagItem.getTop() + tagItem.getHeight() / 2 - getHeight() / 2), new DecelerateInterpolator(), 150);
                            // With total 120, tem is 1; with mColumn 6 it fires at pos 114. Under
                            // 60 items, tem is -1.
                            int tem = total / PAGE_SIZE - 1;
                            if (pos % PAGE_SIZE == PAGE_SIZE - mColumn && pos > tem * PAGE_SIZE) {//刚好从下页的右侧栏进入到当前页最右侧栏
                                if (onLoadMoreCallback != null) {
                                    onLoadMoreCallback.onLoadMore();
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                }

                // Reached only after focus has actually moved, so the key is consumed.
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                View downView = FocusFinder.getInstance().findNextFocus(this, currentFocusView, FOCUS_DOWN);
                LogUtils.error(TAG, "downView is null " + (downView == null));
                if (downView != null) {
                    downView.requestFocus();
                    int offset = 0;
                    // Items near the top scroll by their own height; lower ones are centred, so
                    // top 900 and height 200 in a 1080 list give 900 + 100 - 540 = 460.
                    if (downView.getTop() < 300) {
                        offset = downView.getHeight();
                    } else {
                        offset = downView.getTop() + downView.getHeight() / 2 - height / 2;
                    }
                    LogUtils.debug(TAG, "downView offset = " + offset);
                    this.smoothScrollBy(0, offset, new DecelerateInterpolator(), 150);
                    int tem = total / PAGE_SIZE - 1;
                    LogUtils.error(TAG, "currPos:" + currPos + ",mColumn:" + mColumn + ",tem:" + tem);
                    // Uses the position before the move. With mColumn 6 it fires for currPos % 60
                    // between 48 and 55, within the last two rows of a page. It also needs currPos
                    // past tem * 60, so with 120 items positions 108 to 115 trigger it.
                    if (currPos % PAGE_SIZE >= PAGE_SIZE - 2 * mColumn && currPos % PAGE_SIZE <= PAGE_SIZE - mColumn + 1
                            && currPos > tem * PAGE_SIZE) {
                        if (onLoadMoreCallback != null) {
                            onLoadMoreCallback.onLoadMore();
                        }
                    }
                } else if (isVisBottom(this)) {
                    LogUtils.error(TAG, "one");
                    if (getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager gl = (GridLayoutManager) getLayoutManager();
                        int child = gl.findLastVisibleItemPosition();
                        smoothScrollToPosition(child);
                    } else if (getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager gl = (LinearLayoutManager) getLayoutManager();
                        int child = gl.findLastVisibleItemPosition();
                        smoothScrollToPosition(child);
                    }
                    LogUtils.error(TAG, "one1");
                } else {
                    LogUtils.error(TAG, "two");
                    // Nothing focusable below yet: scroll down a third of the height so more rows
                    // are laid out for the next key press.
                    smoothScrollBy(0, height / 3, new DecelerateInterpolator(), 150);
                    LogUtils.error(TAG, "two1");
                }
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                View leftView = FocusFinder.getInstance().findNextFocus(this, currentFocusView, FOCUS_LEFT);
                //补充左键焦点多区块布局:在line下方
                ViewParent curViewParent = findFocus().getParent();//点击前焦点
                ViewParent leftViewParent = leftView != null ? leftView.getParent() : null;
                if (leftView != null) {
                    // Between two LinearLayout rows, focus keeps the same index; if the target row
                    // is shorter, the geometric leftView is used instead.
                    if (leftViewParent instanceof LinearLayout && curViewParent instanceof LinearLayout) {
                        int index = ((LinearLayout) curViewParent).indexOfChild(findFocus());
                        View view = ((LinearLayout) leftViewParent).getChildAt(index);
                        (view != null ? view : leftView).requestFocus();
                    } else {
                        leftView.requestFocus();
                    }
                } else {
                    // Mirror of the right-key fallback, stepping back through adapter positions
                    // past non-focusable items.
                    int pos = currPos - 1;
                    View tagItem = getLayoutManager().findViewByPosition(pos);
                    // 跳过不可获得焦点的项
                    while (tagItem != null && !tagItem.isFocusable()) {
                        pos--;
                        tagItem = getLayoutManager().findViewByPosition(pos);
                    }

                    if (tagItem != null) {
                        tagItem.requestFocus();
                        // offset is half the height minus the item's centre, so scrolling by
                        // -offset centres it: bottom 300 and height 200 in a 1080 list give 540 -
                        // 200 = 340 and a scroll of -340.
                        int offset = getHeight() / 2 - (tagItem.getBottom() - tagItem.getHeight() / 2);
                        this.smoothScrollBy(0, -offset, new DecelerateInterpolator(), 150);
                    } else {
                        return false;
                    }
                }
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                View upView = FocusFinder.getInstance().findNextFocus(this, currentFocusView, FOCUS_UP);
                LogUtils.error(TAG, "upView is null:" + (upView == null));
                LogUtils.error(TAG, "upView is :" + upView);
                if (upView != null) {
                    upView.requestFocus();
                    View focus = (View) findFocus();
                    View viewParent = getFocusedChild();
                    int offset = height / 2 - (upView.getBottom() - upView.getHeight() / 2);
                    // When focus lands on a grandchild inside the focused row, the scroll instead
                    // uses the upView centre measured within its own row.
                    if (focus.getParent() != this) {//补充上键 :焦点为列表的孙子辈
                        if (focus.getParent() == viewParent) {
                            offset = upView.getBottom() - upView.getHeight() / 2;
                        }
                    }
                    LogUtils.error(TAG, "upView offset is :" + offset);
                    this.smoothScrollBy(0, -offset, new DecelerateInterpolator(), 150);
                    LogUtils.error(TAG, "upView:" + "," + "t=" + upView.getTop() + "," + "b=" + upView.getBottom() + "," + "h=" + upView.getHeight());
                } else {
                    LogUtils.error(TAG, "curPos=" + currPos + ", mColumn=" + mColumn);
                    // With no view above and no mUpView, the key is left unhandled; otherwise
                    // focus leaves the list for mUpView and the list scrolls up half its height.
                    if (mUpView == null) {
                        return false;
                    } else {
                        mUpView.requestFocus();
                        this.smoothScrollBy(0,
                                -height / 2,
                                new DecelerateInterpolator(), 150);
                    }
                }
                ret = true;
                break;
            default:
                // Other keys get the superclass dispatch, not this override, so they skip the
                // repeat throttling a second time.
                return super.dispatchKeyEvent(event);
        }

        return ret;

    }

    /**
     * Used as the number of items per row in the row-start and load-more checks, so it should
     * match the grid's columns.
     */
    public void setColumn(int column) {
        mColumn = column;
    }

    public interface OnInterceptListener {
        boolean onIntercept(KeyEvent event);
    }

    /**
     * Passing null turns load-more off.
     */
    public void setOnLoadMoreCallback(OnLoadMoreCallback onLoadMoreCallback) {
        this.onLoadMoreCallback = onLoadMoreCallback;
    }
}
