/*
 * Touch callback given the toast, the view and the event; it returns whether the event is
 * consumed.
 */
package com.lanvezo.ott.base.ui.toast;

import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public interface OnTouchListener<V extends View> {
    boolean onTouch(BesTVToast toast, V view, MotionEvent event);
}
