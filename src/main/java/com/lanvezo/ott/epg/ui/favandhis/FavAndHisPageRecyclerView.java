/*
 * Custom focus navigation for a vertical list driven by a remote. dispatchKeyEvent takes key-down
 * events and sends them to executeKeyEvent when a direct child holds focus, or to
 * executeKeyEventTwo when focus is nested deeper inside a child. Up and down use FocusFinder, left
 * and right step through adapter positions, and each move smooth-scrolls over 150 ms to centre the
 * new item vertically. mSelectedPos follows these moves and is reported when MENU is pressed. When
 * nothing is focusable above at the top, focus goes to mUpView.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvezo.ott.epg.ui.favandhis.intef.OnMenuClickListener;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.JunLog;

public class FavAndHisPageRecyclerView extends CommonRecyclerView {
    public static final String TAG = "FavAndHisPageRecyclerView";

    /**
     * Adapter position of the item last focused by the arrow-key handling; it starts at 0 and is
     * the value the MENU key reports.
     */
    public int mSelectedPos;

    public OnMenuClickListener onMenuClickListener;

    public FavAndHisPageRecyclerView(Context context) {
        this(context, null);
    }

    public FavAndHisPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public FavAndHisPageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * childHeight holds this list's own height, and every centring offset is measured against it.
     * Arrow keys and MENU are consumed here, except that left or right returns false when no
     * target is found; other keys take the default dispatch.
     */
    private boolean executeKeyEvent(View focusedChild, KeyEvent event) {
        int childHeight = getHeight();
        JunLog.e(TAG, "ch=" + childHeight + ",fh=" + focusedChild.getHeight() + ",ft=" + focusedChild.getTop() + ",fb=" + focusedChild.getBottom());
        switch (event.getKeyCode()) {

            // MENU is consumed even when no listener is set.
            case KeyEvent.KEYCODE_MENU: {
                if (null != onMenuClickListener) {
                    onMenuClickListener.onMenuClick(mSelectedPos);
                }

                return true;
            }

            case KeyEvent.KEYCODE_DPAD_UP: {
                View upView = FocusFinder.getInstance().findNextFocus(FavAndHisPageRecyclerView.this,
                        focusedChild, View.FOCUS_UP);

                JunLog.e(TAG, "upView is null:" + (upView == null));
                JunLog.e(TAG, "upView is :" + upView);

                if (upView != null) {
                    mSelectedPos = getLayoutManager().getPosition(upView);

                    upView.requestFocus();

                    //把新焦点项滚动到列表中间
                    int upOffset = (childHeight / 2) - (upView.getBottom() - (upView.getHeight() / 2));
                    JunLog.e(TAG, "upView:,t=" + upView.getTop() + ",b=" + upView.getBottom() + ",h=" + upView.getHeight());
                    // Scrolls by the item's centre minus half the list height. For a 600 px list
                    // and an item with top 100 and height 100: the centre is 150, upOffset is 300
                    // - 150 = 150, and scrolling by -150 moves that centre to 300.
                    smoothScrollBy(0, -upOffset, new LinearInterpolator(), 150);
                } else {
                    // With no focusable view above, focus leaves to mUpView when isVisTop is true
                    // and mUpView is set. Otherwise the list scrolls up a third of its height,
                    // which can bring rows above into layout for the next press.
                    if (isVisTop(FavAndHisPageRecyclerView.this)) {
                        if (mUpView != null) {
                            mUpView.requestFocus();
                            int offSet = -childHeight / 2;
                            smoothScrollBy(0, offSet, new LinearInterpolator(), 150);
                            return true;
                        }
                    }

                    JunLog.e(TAG, "two");
                    int offSet = -childHeight / 3;
                    smoothScrollBy(0, offSet, new LinearInterpolator(), 150);
                }

                return true;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                JunLog.e(TAG, "jun isVisBottom :" + isVisBottom(FavAndHisPageRecyclerView.this));
                View downView = FocusFinder.getInstance().findNextFocus(FavAndHisPageRecyclerView.this,
                        focusedChild, View.FOCUS_DOWN);
                JunLog.e(TAG, "downView is null " + (downView == null));
                if (downView != null) {

                    mSelectedPos = getLayoutManager().getPosition(downView);
                    downView.requestFocus();
                    // Same centring as for up, with the opposite sign: top 500, height 100 and a
                    // 600 px list give 550 - 300 = 250, so the content scrolls up 250 px.
                    int offSet = (downView.getTop() + downView.getHeight() / 2) - childHeight / 2;

                    JunLog.e(TAG, "downOffset=" + offSet);
                    smoothScrollBy(0, offSet, new LinearInterpolator(), 150);

                } else if (isVisBottom(FavAndHisPageRecyclerView.this)) {
                    JunLog.e(TAG, "one");
                    int offSet = getPaddingBottom();
                    JunLog.e(TAG, "offSet=" + offSet);
                    smoothScrollBy(0, offSet, new LinearInterpolator(), 150);
                } else {
                    JunLog.e(TAG, "two");
                    int offSet = childHeight / 3;
                    smoothScrollBy(0, offSet, new LinearInterpolator(), 150);
                }

                return true;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {

                //跳过不可获取焦点的项
                int position = getChildAdapterPosition(focusedChild) - 1;
                View leftView = getLayoutManager().findViewByPosition(position);
                while (leftView != null && !leftView.isFocusable()) {
                    position -= 1;
                    leftView = getLayoutManager().findViewByPosition(position);
                }
                if (leftView != null) {
                    leftView.requestFocus();
                    mSelectedPos = position;
                    int offSet = (getHeight() / 2) - (leftView.getBottom() - (leftView.getHeight() / 2));
                    smoothScrollBy(0, -offSet, new LinearInterpolator(), 150);
                    return true;
                }
                // Returning false leaves the event unconsumed, so a parent can handle it.
                return false;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Mirrors the left case going forward; past the last laid-out item the lookup
                // yields null and false is returned.
                int position = getChildAdapterPosition(focusedChild) + 1;

                View rightView = getLayoutManager().findViewByPosition(position);
                while (rightView != null && !rightView.isFocusable()) {
                    position += 1;
                    rightView = getLayoutManager().findViewByPosition(position);
                }

                if (rightView != null) {
                    rightView.requestFocus();
                    mSelectedPos = position;
                    int offSet = (rightView.getTop() + rightView.getHeight() / 2) - getHeight() / 2;

                    smoothScrollBy(0, offSet, new LinearInterpolator(), 150);
                    return true;
                }

                return false;
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Only an up press with no focusable view above is redirected, to mUpView when it is set; all
     * other keys take the default dispatch.
     */
    private boolean executeKeyEventTwo(View focusedView, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                View upView = FocusFinder.getInstance().findNextFocus(this,
                        focusedView, View.FOCUS_UP);
                if (upView == null) {
                    if (mUpView != null) {
                        mUpView.requestFocus();
                        return true;
                    }
                }

                break;

            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        JunLog.e(TAG, event.getAction() + "-" + event.getKeyCode());

        // findFocus gives the deepest focused view and getFocusedChild the direct child containing
        // it, so the two are equal only when a child itself holds focus.
        View savedFocus = findFocus();
        View focusedChild = getFocusedChild();

        JunLog.e(TAG, "focusedView=" + savedFocus);
        JunLog.e(TAG, "focusedChild=" + focusedChild);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (savedFocus == focusedChild) {

                return executeKeyEvent(savedFocus, event);

            } else if (savedFocus != focusedChild) {

                return executeKeyEventTwo(savedFocus, event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

}
