/*
 * RecyclerView that remembers the adapter position of the last focused item and sends focus back
 * to it when focus enters the list again. requestChildFocus records mLastFocusPosition, and both
 * addFocusables and requestFocus use it to send incoming focus to that item if its view is laid
 * out. Children are drawn in an order that puts the focused one last, so it paints over its
 * neighbours.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.framework.utils.LogUtils;

import java.util.ArrayList;

public class FocusKeepRecyclerView extends RecyclerView {
    public static final String TAG = FocusKeepRecyclerView.class.getSimpleName();
    /**
     * Adapter position of the last focused item. It starts at 0, so the first item gets focus
     * before anything has been focused.
     */
    public int mLastFocusPosition=0;

    public FocusKeepRecyclerView(Context context) {
        this(context,null);
    }

    public FocusKeepRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Descendants take focus before the list itself, item animations are turned off, and custom
     * drawing order is enabled so that getChildDrawingOrder is called.
     */
    public FocusKeepRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setFocusable(true);
    }

    /** Returns the adapter position of the first attached child. */
    private int getFirstVisiblePosition() {
        if (getChildCount() == 0) return 0;
        int childAdapterPosition = getChildAdapterPosition(getChildAt(0));
        return childAdapterPosition;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus is coming from outside, only the remembered item is offered as a candidate,
        // so a directional move lands on it rather than on the nearest item. If that item is not
        // laid out, the normal set of focusables is offered.
        if (!hasFocus() && mLastFocusPosition>=0) {
            View view = getLayoutManager().findViewByPosition(mLastFocusPosition);
            if (view != null) {
                if (view.isFocusable()) {
                    views.add(view);
                }else{
                    super.addFocusables(views, direction, focusableMode);
                }
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * Draws the focused child last so it stays on top of its neighbours.
     */
    @Override
    public int getChildDrawingOrder(int childCount,int i){
        View focusedChild = getFocusedChild();
        LogUtils.info(TAG,"focusedChild ="+focusedChild);
        if(focusedChild ==null){
            return super.getChildDrawingOrder(childCount,i);
        }
        final int index = indexOfChild(focusedChild);
        LogUtils.info(TAG," index = "+index+",i="+i+",count="+childCount);
        // The focused child takes the last drawing slot, and children after it move down one slot.
        // Example: with childCount 4 and the focused child at index 1, the order is 0, 2, 3, 1.
        if(i==childCount-1){
            return index;
        }
        return i<index?i:i+1;
    }

    @Override
    public void requestChildFocus(View nextChild,View focused){
        LogUtils.info(TAG,"nextChild= "+nextChild+",focused = "+focused);
        super.requestChildFocus(nextChild, focused);
        // getAdapterPosition can return NO_POSITION (-1) while adapter updates are pending. The >=
        // 0 check in addFocusables then skips the restore.
        mLastFocusPosition = getChildViewHolder(nextChild).getAdapterPosition();
        LogUtils.info(TAG,"mLastFocusPosition-->"+mLastFocusPosition);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // If the remembered item's view exists, focus goes straight to it and the method returns
        // false. Otherwise the list handles the request as usual.
        View view = getLayoutManager().findViewByPosition(mLastFocusPosition);
        if (view != null) {
            view.requestFocus();
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setLastFocusPosition(int lastFocusPosition) {
        this.mLastFocusPosition = lastFocusPosition;
    }
}
