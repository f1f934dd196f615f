/*
 * A WebView for remote-control input that scales a fixed 1280x720 page to a given height and wires
 * in its own page client, chrome client and a script interface named "BesTV". Android key events
 * enter through dispatchKeyEvent; unless the key mode is 1, webViewKeyEvent maps each key to a
 * page key code, and notifyKeyEvent injects it as a synthetic keydown through the overridden
 * loadUrl. initView must run before load, resetStat, destroy or a failing loadUrl, since these use
 * mBesTVWebViewClient, which only initView sets. stop posts stopLoading to the main thread, and
 * destroy drops any such pending work.
 */
package com.lanvezo.ott.web.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.web.base.BesTVJSAuth;
import com.lanvezo.ott.web.base.BesTVWebChromeClient;
import com.lanvezo.ott.web.base.BesTVWebViewClient;

import java.io.File;

public class BesTVWebView extends WebView {
    public static final String TAG = "BesTVWebView";
    public static final String APP_CACHE_DIRNAME = "/webCache";
    /**
     * Both sizes are filled by getViewScale: the view takes the display width and the caller's
     * height, and the page is fixed at 1280x720.
     */
    public Point mViewSize;
    public Point mPageSize;
    /**
     * Value 1 hands every key to the default WebView handling; any other value, including the
     * default 0, routes keys through the translation table.
     */
    public int mKeyMode;
    public BesTVWebChromeClient.BesTVWebChromeClientProgressListener mProgressListener;
    public final Context mContext;
    /**
     * Empty until setStartUrl is called; mLastStartUrl is updated only by load, after the load
     * call returns.
     */
    public String mStartUrl = "";
    public String mLastStartUrl = "";
    public BesTVWebViewClient mBesTVWebViewClient;
    public BesTVWebChromeClient mBesTVWebChromeClient;
    public BesTVJSAuth mJSAuth;
    /**
     * Null until stop() creates it; destroy checks for null before clearing it.
     */
    public Handler mainHandler;

    public BesTVWebView(Context context) {
        this(context, (AttributeSet)null);
    }

    public BesTVWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BesTVWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Only the width comes from the display metrics; the height is the caller's value, and the
     * other metrics are only logged.
     */
    private Point getDisplaySize(int height) {
        DisplayMetrics metrics = this.mContext.getResources().getDisplayMetrics();
        LogUtils.debug("BesTVWebView", "getDisplaySize : widthPixels = " + metrics.widthPixels + ", heightPixels = " + metrics.heightPixels + ", density = " + metrics.density+", densityDpi="+metrics.densityDpi+", xdpi="+metrics.xdpi+", density="+metrics.density, new Object[0]);
        return new Point(metrics.widthPixels, height);
    }

    private Point getPageSize() {
        Point pageSize = new Point();
        pageSize.x = 1280;
        pageSize.y = 720;
        return pageSize;
    }

    /**
     * The scale is a percentage computed with integer division against the 720-pixel page height,
     * so 1080 gives 150, 720 gives 100 and 1000 gives 138. The display width plays no part in it.
     */
    private int getViewScale(int height) {
        this.mViewSize = this.getDisplaySize(height);
        this.mPageSize = this.getPageSize();
        int scale = this.mViewSize.y * 100 / this.mPageSize.y;
        LogUtils.debug("getScale : " + scale);
        return scale;
    }

    /**
     * The page receives a keydown that bubbles and can be cancelled, with both keyCode and which
     * set to the given number, dispatched on document.body. It runs as a javascript: URL through
     * the overridden loadUrl, so a failure is reported to the page client.
     */
    private void notifyKeyEvent(int keyCode) {
        LogUtils.debug("BesTVWebView", "notifyKeyEvent,code = " + keyCode, new Object[0]);
        String keyEventScript = "javascript:(function(){" +
                "var e=document.createEvent('Event');" +
                "e.initEvent('keydown',true, true); " +
                "e.keyCode=" + keyCode + ";" +
                "e.which=" + keyCode + ";" +
                "document.body.dispatchEvent(e);" +
                "})()";
        loadUrl(keyEventScript);
    }


    /**
     * Returns true when the event is consumed. Back and Escape are swallowed on key-down and
     * translated on the later key-up. Every other key is translated on key-down and left
     * unconsumed on key-up, so each press reaches the page exactly once.
     */
    private boolean webViewKeyEvent(int keyCode, KeyEvent event) {
        LogUtils.debug(TAG, "enter webviewKeyEvent(" + keyCode + ", " + event + ").");
        boolean isHandle = true;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // 返回退出键，先捕获down之后的动作，到up后再执行退出操作
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "return back key-down");
                return true;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            LogUtils.debug(TAG, "return key-up");
            return false;
        }


        // Every branch assigns keyCodeLocal. The label stays empty for volume and unknown keys and
        // is used only for logging.
        int keyCodeLocal = 0;
        String key = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                keyCodeLocal = 27;
                key = "Home";
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                keyCodeLocal = 18;
                key = "Cancel";
                break;
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_0:
                // Android digit codes are consecutive, so this yields ASCII digit codes 48 to 57;
                // for example, KEYCODE_5 (12) gives 12 - 7 + 48 = 53, labelled "num 5".
                keyCodeLocal = keyCode - KeyEvent.KEYCODE_0 + 48;
                key = "num " + (keyCodeLocal - 48);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCodeLocal = 38;
                key = "Up";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCodeLocal = 40;
                key = "Down";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCodeLocal = 37;
                key = "Left";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCodeLocal = 39;
                key = "Right";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                keyCodeLocal = 13;
                key = "Enter";
                break;


            case KeyEvent.KEYCODE_SPACE:
                keyCodeLocal = 60;
                key = "Space";
                break;
            case KeyEvent.KEYCODE_DEL:
                keyCodeLocal = 46;
                key = "Del";
                break;
            case KeyEvent.KEYCODE_MENU:
                keyCodeLocal = 194;
                key = "Menu";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                keyCodeLocal = 112;
                key = "Play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                keyCodeLocal = 113;
                key = "Pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                keyCodeLocal = 111;
                key = "Play/Pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                keyCodeLocal = 116;
                key = "Stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            // The raw code 250 shares the Next mapping.
            case 250:
                keyCodeLocal = 78;
                key = "Next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                keyCodeLocal = 86;
                key = "Prev";
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                keyCodeLocal = 114;
                key = "FR";
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:    // 快进按键
                keyCodeLocal = 115;
                key = "FF";
                break;
            // Page Up is sent as the Red key and, further down, Page Down as the Blue key.
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PROG_RED:
                keyCodeLocal = 180;
                key = "Red";
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                keyCodeLocal = 181;
                key = "Green";
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                keyCodeLocal = 182;
                key = "Yellow";
                break;


            // The raw codes 500 to 502 map to page codes 90 to 92.
            case 500:
                keyCodeLocal = 90;
                key = "Search";
                break;
            case 501:
                keyCodeLocal = 91;
                key = "Favorite";
                break;
            case 502:
                keyCodeLocal = 92;
                key = "Bookmark";
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_PROG_BLUE:
                keyCodeLocal = 183;
                key = "Blue";
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // volume keys are forwarded but also left to the default handling
                keyCodeLocal = keyCode;
                // Leaving the event unconsumed lets super.dispatchKeyEvent also process it after
                // the page has been notified.
                isHandle = false;
                break;

            default:
                LogUtils.debug(TAG, "Unknown key -- " + keyCode);
                // Unknown keys reach the page with their Android code and still count as consumed,
                // so the default handling never sees them.
                keyCodeLocal = keyCode;
                break;
        }
        LogUtils.debug(TAG, "    translate key " + keyCode + " ----> " + keyCodeLocal + ", key = " + key);
        notifyKeyEvent(keyCodeLocal);
        LogUtils.debug(TAG, "leave webviewKeyEvent : return " + isHandle);
        return isHandle;
    }

    public void hide() {
        LogUtils.debug("BesTVWebView", "call hide", new Object[0]);
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.setVisibility(INVISIBLE);
    }

    /**
     * Sets the scale and transparent background first, then the cache path and settings, then
     * installs both clients and exposes mJSAuth to page scripts as the global "BesTV". The cache
     * directory comes from the passed context, while the page client uses the view's own context.
     */
    public void initView(Context context, BesTVWebViewClient.BesTVWebViewClientStatusListener statusListener, BesTVWebChromeClient.BesTVWebChromeClientProgressListener progressListener, BesTVJSAuth.JsAuthCallback authCallback, int height) {
        this.setInitialScale(this.getViewScale(height));
        // Colour 0 is fully transparent ARGB, so whatever lies behind the view shows through the
        // page.
        this.setBackgroundColor(0);

        WebSettings settings = getSettings();
        File cacheDir = context.getCacheDir();
        // Falls back to external cache storage when the internal cache directory is missing; if
        // neither exists, no app cache path is set.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir =  context.getExternalCacheDir();
        }
        if (cacheDir != null && cacheDir.exists()) {
            settings.setAppCachePath(cacheDir.getAbsolutePath() + "/webCache");
        }

        settings.setJavaScriptEnabled(true);

        // A fixed 100 percent text zoom keeps page text independent of the system font scale.
        settings.setTextZoom(100);

        settings.setUseWideViewPort(true);


        // Every load ignores the HTTP cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        int sdkInt = Build.VERSION.SDK_INT;

        this.mBesTVWebViewClient = new BesTVWebViewClient(this.getContext());
        this.mBesTVWebViewClient.setStatusListener(statusListener);
        this.setWebViewClient(this.mBesTVWebViewClient);

        this.mBesTVWebChromeClient = new BesTVWebChromeClient();
        this.mProgressListener = progressListener;
        this.mBesTVWebChromeClient.setProgressListener(this.mProgressListener);
        this.setWebChromeClient(this.mBesTVWebChromeClient);

        this.mJSAuth = new BesTVJSAuth(authCallback);
        this.addJavascriptInterface(this.mJSAuth, "BesTV");
    }

    /**
     * Loads mStartUrl (empty by default) and makes the view visible. The overridden loadUrl
     * catches its own failures, so mLastStartUrl is recorded even when the load failed and was
     * reported.
     */
    public void load() {
        LogUtils.debug("BesTVWebView", "load url : " + this.mStartUrl, new Object[0]);

        try {
            this.loadUrl(this.mStartUrl);
            mLastStartUrl = mStartUrl;
            show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setKeyMode(int keyMode) {
        LogUtils.debug("BesTVWebView", "[setKeyMode], keyMode: " + keyMode, new Object[0]);
        this.mKeyMode = keyMode;
    }


    public void resetStat() {
        // Fails with a NullPointerException if initView has not run.
        this.mBesTVWebViewClient.resetStat();
    }

    @Override
    public void destroy() {
        // These steps share one try block, so an exception skips the remaining cleanup steps but
        // still lets the handler be cleared and super.destroy run.
        try {
            this.resetStat();
            this.stopLoading();
            this.getSettings().setJavaScriptEnabled(false);
            this.clearHistory();
            this.clearView();
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.mainHandler != null) {
            // The null token removes every pending callback, including a stopLoading posted by
            // stop(), so it cannot run after the view is destroyed.
            this.mainHandler.removeCallbacksAndMessages((Object) null);
        }

        super.destroy();
    }

    /**
     * 真正发生网络加载的loadUrl
     */
    @Override
    public void loadUrl(String url) {
        // Any Throwable from the platform load is logged and passed to the page client's
        // reportError with the URL instead of propagating. This also covers the javascript: URLs
        // used for key injection.
        try {
            super.loadUrl(url);
        } catch (Throwable e) {
            LogUtils.debug("BesTVWebView", "Fail to load url : " + url + ", because of " + e.toString(), new Object[0]);
            this.mBesTVWebViewClient.reportError(url);
        }
    }

    /**
     * The covariant return type narrows the result to BesTVWebViewClient. It returns the field,
     * which is null before initView, rather than asking the superclass.
     */
    @Override
    public BesTVWebViewClient getWebViewClient() {
        return this.mBesTVWebViewClient;
    }

    public void setStartUrl(String startUrl) {
        this.mStartUrl = startUrl;
    }

    public String getStartUrl() {
        return this.mStartUrl;
    }

    public int getKeyMode() {
        return this.mKeyMode;
    }

    public void show() {
        LogUtils.debug("BesTVWebView", "call show", new Object[0]);
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only events the translator leaves unconsumed reach super: non-Back key-ups and the
        // volume keys.
        int keyMode = this.getKeyMode();
        LogUtils.debug("BesTVWebView", ">> @ dispatchKeyEvent, keyMode = " + keyMode, new Object[0]);
        // key mode 1 leaves every key to the default WebView handling
        if (keyMode == 1) {
            return super.dispatchKeyEvent(event);
        } else {
            boolean handled = false;
            handled = this.webViewKeyEvent(event.getKeyCode(), event);
            if (!handled) {
                handled = super.dispatchKeyEvent(event);
            }

            return handled;
        }
    }

    /**
     * Posting to the main looper lets callers on any thread request a stop. It runs asynchronously
     * after this method returns, and each call replaces the mainHandler reference.
     */
    public void stop() {
        mainHandler = new Handler(Looper.getMainLooper());
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BesTVWebView.this.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
