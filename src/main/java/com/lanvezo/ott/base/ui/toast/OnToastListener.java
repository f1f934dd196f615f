/*
 * Receives the toast itself at its show and dismiss events.
 */
package com.lanvezo.ott.base.ui.toast;

@SuppressWarnings("unused")
public interface OnToastListener {
    void onShow(BesTVToast toast);

    void onDismiss(BesTVToast toast);
}
