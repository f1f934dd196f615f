/*
 * Hosts a single full-screen WebView that loads a page chosen from the launching intent, shows a
 * progress bar while it loads, and swaps in an error view when loading fails or no page is given.
 * onCreate wires the views, scale and clients, inflates the error view, then hands the intent to
 * processIntent. onNewIntent reuses the same path, so each new intent stops the current load and
 * starts over. The two anonymous clients and the key handlers all act on the shared mWebView,
 * mProgressBar and mErrorView fields, which are only ready after onCreate has run.
 */
package com.lanvezo.ott.web.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.web.R;

public class SimpleWebActivity extends BaseActivity {

    public static final String TAG = "SimpleWebActivity";

    /**
     * Intent extra key read by processIntent; when its value is absent or rejected by
     * StringUtils.isNotNull, the error view is shown instead of a page.
     */
    public static final String KEY_PARAM = "param";

    /**
     webview
     */
    public WebView mWebView;

    /**
     *  progressbar
     */
    public ProgressBar mProgressBar;

    /**
     url of the page to load
     */
    public String mUrl;

    /**
     * Filled by getViewScale: mViewSize holds the display size in pixels, and mPageSize holds the
     * fixed 1280x720 page size the scale is computed against.
     */
    public Point mViewSize;

    public Point mPageSize;

    /**
     * Forwards load progress (0 to 100) straight to the progress bar.
     */
    public final WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            mProgressBar.setProgress(progress);
        }
    };

    /**
     * The progress bar is shown at each page start and hidden at each page finish; a failed load
     * also brings up the error view.
     */
    public final WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // stopLoading and clearView are guarded separately, so an exception from one still
            // lets the other run and showErrView is still reached.
            try {
                view.stopLoading();
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
            }

            try {
                view.clearView();
            } catch (Exception e) {
                LogUtils.error(TAG, e.toString());
            }

            showErrView(true);
        }

    };

    private Point getDisplaySize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LogUtils.debug(TAG, "getDisplaySize : widthPixels = " + dm.widthPixels
                    + ", heightPixels = " + dm.heightPixels
                    + ", density = " + dm.density
                    + ", densityDpi="+dm.densityDpi
                    + ", xdpi="+dm.xdpi
                    + ", density="+dm.density);

        return new Point(dm.widthPixels, dm.heightPixels);
    }

    private Point getPageSize() {
        return new Point(1280, 720);
    }

    /**
     * Returns the display width as a percentage of the 1280-pixel page width, using integer
     * division. A 1920-pixel display gives 1920*100/1280 = 150, and a 1366-pixel display gives
     * 106. Only widths are compared, so the height plays no part in the scale.
     */
    private int getViewScale() {
        mViewSize = getDisplaySize();
        mPageSize = getPageSize();
        int scale = (int) (mViewSize.x * 100 / mPageSize.x);

        LogUtils.debug(TAG, "getScale : " + scale);
        return scale;
    }

    public void hideWebView() {
        LogUtils.debug(TAG, "call hide");
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }

    }

    public void showWebView() {
        LogUtils.debug(TAG, "call show");
        if (mWebView != null) {
            if (mWebView.getVisibility()!= View.VISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showErrView(boolean bShow) {
        LogUtils.debug(TAG, "showErrView(" + bShow + ")");
        // mErrorView is null until getErrorView has run in onCreate, so calls made before that are
        // ignored.
        if (mErrorView == null) {
            LogUtils.debug(TAG, "View is null");
            return;
        }

        int visibility = bShow ? View.VISIBLE : View.GONE;

        // Visibility is only changed when it differs from the current value.
        if ((mErrorView != null) && (visibility != mErrorView.getVisibility())) {
            mErrorView.setVisibility(visibility);
        }
    }

    public View mErrorView;

    /**
     Error View
     */
    private View getErrorView() {
        // Inflates the stub and then looks up the resulting layout, so this must run once only:
        // after inflation the stub is gone from the hierarchy and a second lookup returns null.
        ViewStub errorVS = (ViewStub) findViewById(R.id.viewError);
        errorVS.inflate();
        View errorV = findViewById(R.id.err_layout);
        // The error layout takes focus so D-pad key events reach the listener. Center or enter on
        // key down reloads the current page; other keys and key-up events fall through.
        errorV.setFocusable(true);
        errorV.setFocusableInTouchMode(true);
        errorV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            mWebView.reload();
                            return true;
                    }
                }
                return false;
            }
        });
        return errorV;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_web_main);
        mProgressBar = (ProgressBar) findViewById(R.id.loadingBar);
        mWebView = (WebView) findViewById(R.id.wrapper_web_view);

        // The initial scale is taken from the display width so that a page laid out 1280 pixels
        // wide fills the screen; see getViewScale.
        mWebView.setInitialScale(getViewScale());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Background colour 0 is fully transparent.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // The error view is inflated before processIntent because processIntent calls showErrView,
        // which does nothing while mErrorView is null.
        mErrorView = getErrorView();

        processIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    public void processIntent(Intent intent) {

        // Each intent first stops any load in progress and hides both the error view and the
        // WebView, so neither the previous page nor the error stays visible while the new request
        // is decided. Any throwable along the way ends in the error view.
        try {
            mWebView.stopLoading();
            showErrView(false);
            hideWebView();
            if (intent != null) {
                mUrl = intent.getStringExtra(KEY_PARAM);
            } else {
                mUrl = null;
            }
            // The extra only decides whether a page is loaded; the address actually loaded is the
            // one AuthConfig returns for the given default.
            if (StringUtils.isNotNull(mUrl)) {
                mUrl=AuthConfig.getInstance().getServerUrl("http://203.0.113.10:8796/ott-pay/index.jsp");
                LogUtils.debug(TAG, TAG + " processIntent, url is " + mUrl);
                mWebView.loadUrl(mUrl);
                showWebView();
            } else {
                showErrView(true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            showErrView(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        // Clearing the field after destroy makes the null checks in hideWebView, showWebView and
        // onKeyDown skip the destroyed view.
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or escape steps back through the WebView's history while there is any. Otherwise,
        // and for all other keys, the default activity handling applies, so back leaves the
        // activity from the first page.
        if (mWebView != null && mWebView.canGoBack()) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }
}
