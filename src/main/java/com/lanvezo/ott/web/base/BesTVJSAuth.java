/*
 * Exposes a fixed set of values and three callbacks to page JavaScript through WebView's
 * JavascriptInterface bridge. The getters log and return constants from Define. loginFilter,
 * orderFinished and showDigit forward to the JsAuthCallback passed at construction, doing nothing
 * when it is null. Bridge methods are called on a WebView background thread, not the main thread,
 * so callback implementations that touch views must switch threads themselves.
 */
package com.lanvezo.ott.web.base;

import android.webkit.JavascriptInterface;

import com.lanvezo.ott.framework.defines.Define;
import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVJSAuth {

	public final static String TAG = "BesTVJSAuth";

	/**
	 * Receiver for the page's auth events; loginLose is reached from JavaScript through
	 * loginFilter.
	 */
	public interface JsAuthCallback {
		void loginLose();
		void orderFinished(String result);
		void showDigit(String strDigit);
	}

	public final JsAuthCallback mJsAuthCallback;

    public BesTVJSAuth(JsAuthCallback jsAuthCallback) {
    	mJsAuthCallback = jsAuthCallback;
    }
    
    @JavascriptInterface
    public String getBenefit() {
    	LogUtils.debug( "BesTVJSAuth getBenefit="+Define.KEY_ORDER_BENEFIT);
        return Define.KEY_ORDER_BENEFIT;
    }

    @JavascriptInterface
    public String getVid() {
    	LogUtils.debug( "BesTVJSAuth getVid="+Define.KEY_ORDER_VID);
        return Define.KEY_ORDER_VID;
    }

    @JavascriptInterface
    public String getClientId() {
    	LogUtils.debug( "BesTVJSAuth getClientId="+Define.KEY_ORDER_CID);
        return Define.KEY_ORDER_CID;
    }
    
    /**
     * Always reports the fixed type "VR" and, unlike the other getters, logs nothing.
     */
    @JavascriptInterface
    public String getType() {
    	return "VR";
    }
    
    @JavascriptInterface
    public void setResponseJson(String res) {
    }

    @JavascriptInterface
    public String getImgUrl() {
    	LogUtils.debug( "BesTVJSAuth getImgUrl="+Define.KEY_ORDER_IMG);
        return Define.KEY_ORDER_IMG;
    }
    
    @JavascriptInterface
    public String getTitle() {
    	LogUtils.debug( "BesTVJSAuth getTitle="+Define.KEY_ORDER_TITLE);
        return Define.KEY_ORDER_TITLE;
    }
    
    @JavascriptInterface
    public void loginFilter() {
    	if (mJsAuthCallback != null) {
    		mJsAuthCallback.loginLose();
    	}
    }

    @JavascriptInterface
    public void orderFinished(String results) {
    	LogUtils.debug("orderFinished " + results);
    	if (mJsAuthCallback != null) {
    		mJsAuthCallback.orderFinished(results);

    	}
    }
    
    @JavascriptInterface
    public void showDigit(String str) {
    	if (mJsAuthCallback != null) {
    		mJsAuthCallback.showDigit(str);
    	}
    }
}
