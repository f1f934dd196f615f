/*
 * Adapts the toast-aware OnTouchListener to View.OnTouchListener: the constructor prepares the
 * view and registers itself, and each touch is forwarded with the toast attached.
 */
package com.lanvezo.ott.base.ui.toast;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchWrapper implements View.OnTouchListener {
    public final BesTVToast mToast;
    public final OnTouchListener mListener;

    public ViewTouchWrapper(BesTVToast toast, View view, OnTouchListener listener) {
        mToast = toast;
        mListener = listener;
        view.setFocusable(true);
        // A view's touch listener is only called while the view is enabled.
        view.setEnabled(true);
        view.setClickable(true);
        view.setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener's result is returned unchanged, so true consumes the event.
        return mListener.onTouch(mToast, v, event);
    }
}
