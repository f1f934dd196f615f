/*
 * Callback that receives a view and its new focus state.
 */
package com.lanvezo.ott.base.ui.view;

import android.view.View;

public interface CustomFocusedChanged {
    public void onFocusChange(View view, boolean hasFocus);
}
