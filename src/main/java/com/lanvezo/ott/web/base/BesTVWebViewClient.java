/*
 * Tracks the load state of one WebView and reports it through a status listener, moving from
 * check-network to loading at page start and later to loaded or error. Each page start also arms
 * an eight-second timer that reports an error and sets isTimeOut, after which reportStatus stays
 * silent until resetStat clears the flag; page finish cancels the timer. Navigation stays in the
 * same view, tel: links are swallowed, SSL errors cancel the load, and URLs containing
 * INJECTION_TOKEN are answered from app assets.
 */
package com.lanvezo.ott.web.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

public class BesTVWebViewClient extends WebViewClient {
    public static final  String TAG = "BesTVWebViewClient";

    public final Context mContext;

    public BesTVWebViewClientStatusListener mStatusListener = null;

    /**
     * Status codes passed to the listener. errID is 0 for normal transitions, -1 for the timeout
     * and the WebView error code for load errors.
     */
    public static final int WEB_VIEW_CLIENT_STATUS_IDLE                 = 0;
    public static final int WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK		= 1;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADING			    = 2;
    public static final int WEB_VIEW_CLIENT_STATUS_LOADED			    = 3;
    public static final int WEB_VIEW_CLIENT_STATUS_ERR				    = 255;
    /** 8秒 */
    public static final int ERR_INTERVAL = 8000;

    public int mStatus = WEB_VIEW_CLIENT_STATUS_IDLE;
    public boolean isTimeOut = false;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds this client, which must have one.
     */
    public final Handler mHandler = new Handler();
    public final Runnable errorRun = new Runnable() {
        @Override
        public void run() {
            reportError(mUrl);
            isTimeOut = true;
        }
    };

    /**
     * Only main-frame failures count; a failed subresource leaves the status unchanged. Errors go
     * to the listener directly rather than through reportStatus, so they are reported even after a
     * timeout.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        if (!request.isForMainFrame()) {
            return;
        }
        view.stopLoading();
        view.clearView();

        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;

        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(request.getUrl().toString(), mStatus, error.getErrorCode());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        view.stopLoading();
        view.clearView();

        mStatus = WEB_VIEW_CLIENT_STATUS_ERR;

        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(failingUrl, mStatus, errorCode);
        }
    }

    /**
     * Every SSL error cancels the request; no certificate problem is accepted.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public String mUrl;
    public String mCurPage;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reports check-network and then loading within this one call, so the listener sees both
        // back to back.
        mUrl = url;

        mStatus = WEB_VIEW_CLIENT_STATUS_CHECK_NETWORK;

        reportStatus(url, mStatus, 0);

        super.onPageStarted(view, url, favicon);

        // If onPageFinished does not arrive within ERR_INTERVAL, errorRun reports an error for
        // mUrl and mutes further status reports. Each start queues another errorRun.
        mHandler.postDelayed(errorRun, ERR_INTERVAL);

        mCurPage = url;

        mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;

        reportStatus(url, mStatus, 0);
   }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Removes every pending callback, including each errorRun queued by earlier page starts.
        mHandler.removeCallbacksAndMessages(null);

        // An error status sticks until the next onPageStarted, so a finish after an error reports
        // nothing.
        if (WEB_VIEW_CLIENT_STATUS_ERR == mStatus) {
            return;
        }

        // Only a finish for the URL last started counts as loaded; a finish for any other URL
        // reports loading again.
        if ((mCurPage != null) && mCurPage.equals(url)) {
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADED;

            reportStatus(url, mStatus, 0);
        } else {
            mStatus = WEB_VIEW_CLIENT_STATUS_LOADING;

            reportStatus(url, mStatus, 0);
        }
    }

    public BesTVWebViewClient(Context context) {
        super();
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Returning true cancels the WebView's own navigation. tel: links are dropped, and any
        // other URL is loaded by hand into this same view.
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            return true;
        }

        view.loadUrl(url);
        return true;
    }

    public String INJECTION_TOKEN = "/android_asset_font/";

    /**
     * Serves requests whose URL contains INJECTION_TOKEN from the app's assets,
     * using the part of the URL after the token as the asset path.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if ((url != null) && url.contains(INJECTION_TOKEN)) {
            try {
                // The asset path is everything after the first occurrence of the token: a URL
                // ending in /android_asset_font/fonts/a.ttf opens the asset fonts/a.ttf. If the
                // asset cannot be opened, the request falls through to the default handling.
                int injectionIndex = url.indexOf(INJECTION_TOKEN)
                        + INJECTION_TOKEN.length();
                String fileAssetPath = url.substring(injectionIndex);
                InputStream input = mContext.getAssets().open(fileAssetPath);
                return new WebResourceResponse("application/octet-stream"
                        , "UTF8", input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Applies the same rules as the request-based overload, for the older callback.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")){
            return true;
        }
        view.loadUrl(url);
        return true;
    }

    public void setStatusListener(BesTVWebViewClientStatusListener listener) {
        mStatusListener = listener;
    }

    public void reportStatus(String elem, int status, int errID) {
        if (mStatusListener != null) {
            if (!isTimeOut) {
                mStatusListener.onWebViewClientStatus(elem, status, errID);
            }
        }
    }

    public void reportError(String elem) {
        if (mStatusListener != null) {
            mStatusListener.onWebViewClientStatus(elem, WEB_VIEW_CLIENT_STATUS_ERR, -1);
        }
    }

    /**
     * Cancels a pending timeout and lifts the mute set by errorRun; reportStatus stays silent
     * until this is called.
     */
    public void resetStat() {
        mHandler.removeCallbacksAndMessages(null);
        isTimeOut = false;
    }

    public interface BesTVWebViewClientStatusListener {
        void onWebViewClientStatus(String elem, int status, int errID);
    }
}
