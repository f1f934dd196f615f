/*
 * Click callback that receives the toast and the clicked view, typed as V.
 */
package com.lanvezo.ott.base.ui.toast;

import android.view.View;

@SuppressWarnings("unused")
public interface OnClickListener<V extends View> {
    void onClick(BesTVToast toast, V view);
}
