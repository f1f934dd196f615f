/*
 * Horizontal list with an edit mode that remote keys switch: MENU enters it and BACK or ESCAPE
 * leaves it, each time passing the selected position to the registered IMenuClickListener. The
 * flag mIsEditMode is shared by key dispatch, canLeave, cancelEditMode and the setters, and while
 * it is set canLeave returns false. Keys it does not consume go on to the parent class's dispatch.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVHisRecyclerView extends TVHorizontalRecyclerView {
    public static final String TAG = "BesTVHisRecyclerView";

    public IMenuClickListener mMenuClickListener;

    /**
     * Set by a consumed MENU press or setEditMode, and cleared by a consumed BACK or ESCAPE press,
     * cancelEditMode or setEditMode.
     */
    public boolean mIsEditMode = false;

    public BesTVHisRecyclerView(Context context) {
        super(context);
    }

    public BesTVHisRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVHisRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getFirstVisiblePosition() {
        if (getChildCount() == 0)
            return 0;
        return getChildAdapterPosition(getChildAt(0));
    }

    @Override
    public boolean canLeave() {
        return !mIsEditMode;
    }
    public void cancelEditMode(){
        // Acts only when a listener is set and edit mode is on, so a second call does not notify
        // onCancel again.
        if(mMenuClickListener != null && mIsEditMode){
            mMenuClickListener.onCancel(getSelectedPosition());
            mIsEditMode = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        LogUtils.info(TAG, action + "---" + keyCode);

        // Only key-down events switch the mode; the matching key-up events pass to the parent
        // class unchanged.
        if (action == KeyEvent.ACTION_DOWN) {
            //开启编辑模式
            if (keyCode == KeyEvent.KEYCODE_MENU && hasFocus()) {
                // MENU while already editing, or with no listener set, is not consumed and reaches
                // the parent class.
                if (mMenuClickListener != null && !mIsEditMode) {
                    mMenuClickListener.onMenuClick(getSelectedPosition());
                    mIsEditMode = true;
                    return true;
                }


            }
            //关闭编辑模式
            else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                // Outside edit mode, or with no listener, BACK is not consumed and is passed on to
                // the parent class.
                if (mMenuClickListener != null && mIsEditMode) {
                    mMenuClickListener.onCancel(getSelectedPosition());
                    mIsEditMode = false;
                    return true;
                }


            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        return super.getChildDrawingOrder(childCount, i);
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Changes the flag without calling the listener, unlike cancelEditMode.
     */
    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
    }

    public void setMenuClickListener(IMenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    public interface IMenuClickListener {
        void onMenuClick(int pos);
        void onCancel(int pos);
    }
}
