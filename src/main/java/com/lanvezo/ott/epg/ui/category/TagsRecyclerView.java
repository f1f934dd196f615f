/*
 * Takes over D-pad handling for a five-column grid of tag tiles, so focus moves item by item and
 * the list scrolls to keep the focused tile near its vertical centre. dispatchKeyEvent sends
 * key-down events to executeKeyEvent when the focused view is the direct child, and to
 * executeKeyEventTwo when focus sits deeper; other events go to the parent class. The row logic
 * assumes five items per row and pages of 30 items (six rows). Moves out of the first two rows are
 * passed to the translate listener instead of scrolling the list. Reaching the last rows of the
 * final loaded page asks the refresh callback for more data, and at the edges focus goes to
 * mUpView or mLeftView.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.epg.ui.category.intef.OnFilterFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnRefreshCallback;
import com.lanvezo.ott.epg.ui.category.intef.OnTagsViewTranslateListener;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.JunLog;

public class TagsRecyclerView extends CommonRecyclerView {

    public static final String TAG = "TagsRecyclerView";

    public Context mContext;

    /**
     * Optional and checked before each use; it is asked to load more when focus reaches the last
     * rows of the final 30-item page.
     */
    public OnRefreshCallback onRefreshCallback;

    /**
     * Optional and checked before each use; it receives vertical offsets for moves between the
     * first two rows, in place of the list scrolling itself.
     */
    public OnTagsViewTranslateListener onTagsViewTranslateListener;

    public TagsRecyclerView(Context context) {
        this(context, null);
    }

    public TagsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);

    }

    public TagsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Handles one key-down for a focused direct child and returns whether the event was consumed.
     * Every arrow returns true except RIGHT with no focusable item to the right, which returns
     * false so the parent can move focus. position is the adapter position, and count includes the
     * loading row while the adapter shows it.
     */
    private boolean executeKeyEvent(View focusedView, KeyEvent event) {
        int containerHeight = getHeight();
        JunLog.e(TAG, "ch=" + containerHeight + ",fh=" + focusedView.getHeight() + ",ft=" + focusedView.getTop() + ",fb=" + focusedView.getBottom());
        JunLog.e(TAG, "jun isVisBottom :" + isVisBottom(this));
        int position = getChildAdapterPosition(focusedView);
        JunLog.e(TAG, "currPos=" + position);
        int count = getAdapter().getItemCount();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:

                // Positions 5-9 form the second row. Moving up from it does not scroll: the
                // current scroll offset goes to the translate listener instead.
                if (position >= 5 && position <= 9) {
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    JunLog.e(TAG, "upView is null:" + (upView == null));
                    JunLog.e(TAG, "upView is :" + upView);

                    // Nothing focusable above. At the top, focus leaves the grid for mUpView and
                    // the list scrolls up half its height. Otherwise the list scrolls up a third
                    // to bring more rows into view for the next press. The key is consumed either
                    // way.
                    if (upView == null) {
                        if (isVisTop(this) && mUpView != null) {
                            mUpView.requestFocus();
                            smoothScrollBy(0, -(containerHeight / 2), new LinearInterpolator(), 150);
                        } else {
                            JunLog.e(TAG, "two");
                            smoothScrollBy(0, -(containerHeight / 3), new LinearInterpolator(), 150);
                        }
                        return true;
                    }
                    upView.requestFocus();

                    int scrollY = getScrollY();

                    if (onTagsViewTranslateListener != null) {
                        onTagsViewTranslateListener.onTagsViewTranslate(scrollY, 150, View.FOCUS_UP);
                    }

                    JunLog.e(TAG, "upView:,t=" + upView.getTop() + ",b=" + upView.getBottom() + ",h=" + upView.getHeight());
                } else {
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    JunLog.e(TAG, "upView is null:" + (upView == null));
                    JunLog.e(TAG, "upView is :" + upView);
                    if (upView != null) {
                        upView.requestFocus();

                        // Centres the new focus: with height 1000 and an upView of bottom 300 and
                        // height 200 (centre 200), the delta is -(500 - 200) = -300.
                        smoothScrollBy(0, -(containerHeight / 2 - (upView.getBottom() - upView.getHeight() / 2)), new LinearInterpolator(), 150);

                        JunLog.e(TAG, "upView:,t=" + upView.getTop() + ",b=" + upView.getBottom() + ",h=" + upView.getHeight());

                    } else {
                        if (isVisTop(this) && mUpView != null) {
                            mUpView.requestFocus();
                            smoothScrollBy(0, -(containerHeight / 2), new LinearInterpolator(), 150);
                        } else {
                            JunLog.e(TAG, "two");
                            smoothScrollBy(0, -(containerHeight / 3), new LinearInterpolator(), 150);
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                View downView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                JunLog.e(TAG, "downView is null " + (downView == null));
                if (downView != null) {
                    downView.requestFocus();
                    // Leaving the first row does not scroll; the offset that would centre downView
                    // is passed on instead. Since focusedTop + focusedHeight is focusedBottom, the
                    // value reduces to downView's centre minus half the container. For example,
                    // bottom 800, height 200 and container 1000 give 800 - 100 - 500 = 200.
                    if (position >= 0 && position <= 4) {
                        int translationY = focusedView.getTop() + (focusedView.getHeight() + (downView.getBottom() - focusedView.getBottom()))
                                - (containerHeight / 2 + downView.getHeight() / 2);
                        if (onTagsViewTranslateListener != null) {
                            onTagsViewTranslateListener.onTagsViewTranslate(translationY, 150, View.FOCUS_DOWN);
                        }
                    } else {
                        // Same centring as for UP, in the other direction.
                        int offset = downView.getTop() + downView.getHeight() / 2 - containerHeight / 2;
                        smoothScrollBy(0, offset, new LinearInterpolator(), 150);
                        // index of the last full page of 30 items
                        int tempPage = count / 30 - 1;

                        // pp 20-24 is the fifth of six rows in a page, so with the page check
                        // loading starts one row before the end of the last full page. With count
                        // 61 (60 items plus the loading row), tempPage is 1: position 50 (pp 20,
                        // above 30) triggers onRefresh, and position 20 does not.
                        int pp = position % 30;
                        if (pp >= 20 && pp <= 24 && position > tempPage * 30) {
                            if (onRefreshCallback != null) {
                                onRefreshCallback.onRefresh();
                            }
                        }
                    }
                } else {
                    // Nothing focusable below. At the bottom, the list scrolls to the last visible
                    // item; otherwise it scrolls down a third of its height so more rows are
                    // attached for the next press.
                    if (isVisBottom(this)) {
                        JunLog.e(TAG, "one");
                        GridLayoutManager layoutManager = ((GridLayoutManager) getLayoutManager());
                        int lastVisableItemPosition = layoutManager.findLastVisibleItemPosition();
                        smoothScrollToPosition(lastVisableItemPosition);
                        JunLog.e(TAG, "one1");
                    } else {
                        JunLog.e(TAG, "two");
                        smoothScrollBy(0, containerHeight / 3, new LinearInterpolator(), 150);
                        JunLog.e(TAG, "two1");
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                int left = getChildAdapterPosition(focusedView);
                // First column (position a multiple of 5): focus leaves the grid for mLeftView. If
                // a filter listener is set, the grid first blocks focus to its descendants, so
                // focus cannot re-enter until descendant focusability is changed again.
                if (left % 5 == 0) {
                    if (mLeftView != null) {
                        mLeftView.requestFocus();

                        if (listener != null) {
                            JunLog.e("JJJ","--->1");
                            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                            listener.onFilterFocus(this, left);
                        }
                    }

                } else {
                    // Walks left past attached items that are not focusable. findViewByPosition
                    // gives null for positions not laid out, and for -1, which ends the walk;
                    // focus then stays put but the key is still consumed.
                    int leftPos = getChildAdapterPosition(focusedView) - 1;

                    View leftView = getLayoutManager().findViewByPosition(leftPos);
                    while (true) {
                        if (leftView != null && !leftView.isFocusable()) {
                            leftPos--;
                            leftView = getLayoutManager().findViewByPosition(leftPos);
                        } else {
                            break;
                        }
                    }
                    if (leftView != null) {
                        leftView.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int right = getChildAdapterPosition(focusedView);
                // Same walk to the right; it may wrap from a row's end into the next row, since
                // positions run on across rows.
                int rightPos = right + 1;
                View rightView = getLayoutManager().findViewByPosition(rightPos);
                while (true) {
                    if (rightView != null && !rightView.isFocusable()) {
                        rightPos++;
                        rightView = getLayoutManager().findViewByPosition(rightPos);
                    } else {
                        break;
                    }
                }

                if (rightView != null) {
                    rightView.requestFocus();

                    // rightPos 5 means focus wrapped from the first row into the second, so the
                    // translate listener gets a fixed offset of 400 in place of scrolling.
                    if(rightPos == 5){


                        JunLog.e(TAG,"y1="+ focusedView.getTop()+", y2="+ rightView.getTop()
                                +", y3="+ getHeight()+", y4="+ mContext.getResources().getDisplayMetrics().heightPixels);
                        if (onTagsViewTranslateListener != null) {
                            onTagsViewTranslateListener.onTagsViewTranslate(400, 150, View.FOCUS_DOWN);
                        }

                    }else if (rightPos > 5) {
                        // Only a move that starts a new row scrolls to centre it; moves inside a
                        // row keep the scroll.
                        if(rightPos % 5 == 0) {
                            //每一行首个
                            smoothScrollBy(0, rightView.getTop() + rightView.getHeight() / 2 - getHeight() / 2, new LinearInterpolator(), 150);

                            int tempPage2 = count / 30 - 1;

                            // pp2 25 is the first item of a page's sixth row. With count 60,
                            // tempPage2 is 1, so rightPos 55 (55 % 30 = 25, above 30) triggers
                            // onRefresh.
                            int pp2 = rightPos % 30;
                            if (pp2 == 25 && rightPos > tempPage2 * 30) {
                                if (onRefreshCallback != null) {
                                    onRefreshCallback.onRefresh();
                                }
                            }

                        }
                    }
                } else {
                    return false;
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Used when focus sits on a view nested inside a child. Only UP with nothing focusable above
     * is redirected to mUpView; every other case uses the standard dispatch.
     */
    private boolean executeKeyEventTwo(View focusedView, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (mUpView != null) {
                    View upView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    if (upView == null) {
                        mUpView.requestFocus();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // findFocus gives the deepest focused view, and getFocusedChild the direct child holding
        // focus; they match when the item itself has focus.
        View focusedView = findFocus();
        View focusedChildView = getFocusedChild();
        JunLog.e(TAG, "focusedView=" + focusedView);
        JunLog.e(TAG, "focusedChild=" + focusedChildView);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (focusedView == focusedChildView) {
                return executeKeyEvent(focusedView, event);
            } else if (focusedView != focusedChildView) {
                return executeKeyEventTwo(focusedView, event);
            }
        }
        // Key-up events skip the custom handling.
        return super.dispatchKeyEvent(event);
    }

    public interface OnInterceptListener {
        boolean onIntercept(KeyEvent event);
    }

    /**
     * Optional. When null, LEFT from the first column still moves focus to mLeftView, but
     * descendants stay focusable.
     */
    public OnFilterFocusListener listener;

    public void setOnFilterFocusListener(OnFilterFocusListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshCallback(OnRefreshCallback onRefreshCallback) {
        this.onRefreshCallback = onRefreshCallback;
    }

    public void setOnTagsViewTranslateListener(OnTagsViewTranslateListener listener) {
        this.onTagsViewTranslateListener = listener;
    }

}
