/*
 * Constraint layout that notices when an upward focus search finds nothing more inside it and
 * reports this to an optional ITopListener. The normal focus search still decides where focus
 * goes.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvezo.ott.framework.utils.LogUtils;

public class BorderFocusConstraintLayout extends ConstraintLayout {
    public static final String TAG = "BorderFocus";
    public ITopListener mTopListener;

    public interface ITopListener {
        void onTop();
    }

    public BorderFocusConstraintLayout(Context context) {
        super(context);
    }

    public BorderFocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderFocusConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * FocusFinder searches only among this layout's descendants, so a null result means focused
     * has nothing above it here. onTop runs on each such up search, before the superclass search,
     * and the returned view is not changed.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_UP) {
            View upNextFocused = FocusFinder.getInstance().findNextFocus(this, focused, View.FOCUS_UP);
            LogUtils.info(TAG, "upNextFocused=" + upNextFocused);
            if (upNextFocused == null) {
                if (null != mTopListener) {
                    mTopListener.onTop();
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    public void setTopListener(ITopListener listener) {
        this.mTopListener = listener;
    }
}
