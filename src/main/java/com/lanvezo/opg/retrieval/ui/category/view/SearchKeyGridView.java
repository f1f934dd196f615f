/*
 * RecyclerView for the search key grid that handles right and down D-pad presses itself and moves
 * focus to the nearest focusable view inside the grid. When nothing lies to the right, it calls
 * gotoResult on the hosting SearchActivity or SearchNormalActivity, found through the stored
 * context. All constructors chain to the three-argument one, so initView always runs.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.SearchActivity;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.search.SearchNormalActivity;

public class SearchKeyGridView extends RecyclerView {
    public static final String TAG = "SearchKeyGridView";

    public Context mContext;

    public SearchKeyGridView(Context context) {
        this(context, null);
    }

    public SearchKeyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public SearchKeyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        /*
         *   只有在所有子 view 都不需要焦点时，这个父 ViewGroup 才获取焦点.
         *   The ViewGroup gets focus only if none of its descendants want it.
         */
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // 如果你能保证所有改ViewGroup的item view大小一致的话，设置此能提高性能
		setHasFixedSize(true);
		// The grid draws nothing of its own, but its children still draw.
		setWillNotDraw(true);

		/*
         * 重新测量和布局触发的ItemView的动画, 如果为null 则item不会有动画
         */
		setItemAnimator(null);
		
        setOverScrollMode(View.OVER_SCROLL_NEVER);
		setChildrenDrawingOrderEnabled(true);

        // Together with the next line, lets children draw past their own bounds and into the
        // padding.
        setClipChildren(false);
        setClipToPadding(false);

        setClickable(false);
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    }


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View focusView = getFocusedChild();
		LogUtils.debug(TAG,"sss dispatchKeyEvent focusView ="+focusView);
		// With no focused child, every key takes the default path.
		if(focusView == null){
			return super.dispatchKeyEvent(event);
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				View rightView = FocusFinder.getInstance().findNextFocus(SearchKeyGridView.this, focusView, View.FOCUS_RIGHT);
				LogUtils.debug(TAG,"sss dispatchKeyEvent rightView ="+rightView);
				if (rightView != null) {
					rightView.requestFocus();
				}else {
					if (mContext instanceof SearchActivity) {
						((SearchActivity) mContext).gotoResult();
					}else if (mContext instanceof SearchNormalActivity){
						((SearchNormalActivity) mContext).gotoResult();
					}
				}
				// Right is always consumed, even when the context is neither activity and nothing
				// happens.
				return true;
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				View downView = FocusFinder.getInstance().findNextFocus(SearchKeyGridView.this, focusView, View.FOCUS_DOWN);
				LogUtils.debug(TAG,"sss dispatchKeyEvent downView ="+downView);
				if (downView != null) {
					downView.requestFocus();
				}
				// Down is consumed even when no view lies below, so focus cannot leave the grid
				// downward. Left and up use the default path.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
