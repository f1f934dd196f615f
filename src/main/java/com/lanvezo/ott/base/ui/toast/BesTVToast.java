/*
 * Each showDefault cancels the previous toast before making a new one from the application
 * context, so messages replace each other rather than queue. It marks the toast shown until cancel
 * clears the flag.
 */
package com.lanvezo.ott.base.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short message on screen. It hides itself after the default duration; {@link ToastDismissRunnable} does that.
 */
public class BesTVToast<T> {
    private static final long DEFAULT_DURATION = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;
    private boolean mShow;

    public BesTVToast(Context context) {
        mContext = context;
    }

    public void showDefault(CharSequence text) {
        cancel();
        mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
        mShow = true;
        // The delayed task is posted on the main looper's handler and holds this toast object; it
        // is due 2000 ms after the show.
        mHandler.postDelayed(new ToastDismissRunnable(this), DEFAULT_DURATION);
    }

    public boolean isShow() {
        return mShow;
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
        mShow = false;
    }
}
