/*
 * Handles a WebView's JavaScript dialogs without showing any UI and forwards page-load progress to
 * an optional listener. Alert, confirm and prompt are each answered at once, and onProgressChanged
 * passes every progress value to whichever listener setProgressListener last stored.
 */
package com.lanvezo.ott.web.base;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BesTVWebChromeClient extends WebChromeClient {
    public final static String TAG = "BesTVWebChromeClient";

    public BesTVWebChromeClientProgressListener mProgressListener;

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        String.format("JS Confirmation '%s' received from %s", message, url);
        // Confirming at once lets the page script continue as if the user pressed OK, and
        // returning true tells the WebView the dialog was handled here.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        String.format("JS Alert '%s' received from %s", message, url);
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        String.format("JS Prompt '%s' received from %s; Giving default value '%s'", message, url, defaultValue);
        result.confirm(defaultValue);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener is optional; with none set, progress only reaches the superclass.
        if (mProgressListener != null) {
            mProgressListener.onWebChromeClientProgress(newProgress);
        }
    }

    public void setProgressListener(BesTVWebChromeClientProgressListener l) {
        mProgressListener = l;
    }

    public interface BesTVWebChromeClientProgressListener {
        void onWebChromeClientProgress(int progress);
    }
}
