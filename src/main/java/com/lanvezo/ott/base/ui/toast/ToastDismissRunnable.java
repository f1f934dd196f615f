/*
 * Cancels a toast when run, but holds it only weakly, and does nothing if it was collected or is
 * no longer showing.
 */
package com.lanvezo.ott.base.ui.toast;

import java.lang.ref.WeakReference;

public class ToastDismissRunnable extends WeakReference<BesTVToast> implements Runnable {

    public ToastDismissRunnable(BesTVToast reference) {
        super(reference);
    }

    @Override
    public void run() {
        BesTVToast toast = get();
        if (toast == null || !toast.isShow()) return;
        toast.cancel();
    }

}
