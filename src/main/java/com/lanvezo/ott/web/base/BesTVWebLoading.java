/*
 * Loading overlay that shows itself while a page loads and hides once progress reports completion.
 * It acts as the progress listener for BesTVWebChromeClient: each callback is logged and routed
 * through showProgress, and Back or Escape key presses also hide it.
 */
package com.lanvezo.ott.web.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVWebLoading extends FrameLayout implements BesTVWebChromeClient.BesTVWebChromeClientProgressListener {
    public static final String TAG = "BesTVWebLoading";

    public BesTVWebLoading(Context context) {
        super(context);
    }

    public BesTVWebLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVWebLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgress(int progress) {
        // Only exactly 100 counts as done: a progress of 40 shows the overlay, while 100 sets it
        // GONE so it no longer takes layout space.
        if (progress != 100) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        // The check avoids setting visibility again when the overlay is already showing during
        // repeated progress updates.
        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 开放接口，当需要关闭该view adapter@BesTVWebLoading 时候使用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean markKey = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // back key
            case KeyEvent.KEYCODE_ESCAPE: { // escape key
                hide();
                // Returning true consumes the key so it is not handled further after the overlay
                // closes.
                markKey = true;
            }
            break;

            default:
                markKey = super.onKeyDown(keyCode, event);
        }
        return markKey;
    }

    @Override
    public void onWebChromeClientProgress(int progress) {
        LogUtils.debug(TAG, "load page " + progress + "%...");
        showProgress(progress);
    }
}
