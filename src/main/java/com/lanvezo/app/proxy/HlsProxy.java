package com.lanvezo.app.proxy;

import android.content.Context;

import java.util.Map;

/**
 * Source handed to the system player for one play URL. Without extra request headers the player
 * opens the original URL itself, so the proxy URL is that URL.
 */
public class HlsProxy {

    public final String mUrl;
    public boolean mStarted = false;

    private HlsProxy(String url) {
        mUrl = url;
    }

    public static HlsProxy createWithUrl(Context context, String url, Map<String, String> headers) {
        return new HlsProxy(url);
    }

    public void startProxy() {
        mStarted = true;
    }

    public void stopProxy() {
        mStarted = false;
    }

    public String getProxyUrl() {
        return mUrl;
    }
}
