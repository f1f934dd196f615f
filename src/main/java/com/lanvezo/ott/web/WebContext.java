/*
 * Holds process-wide web state behind a lazily created singleton: an Android context stored by
 * init, and two URL strings that start empty and are read and replaced only through plain
 * accessors.
 */
package com.lanvezo.ott.web;

import android.content.Context;

import com.lanvezo.ott.framework.utils.LogUtils;

public class WebContext {
	public static final String TAG = "OttContext";
	
	/** 单例句柄 */
	public static WebContext mInstance = null;
	//上次有效的URL
	public String mLastUrl;
	
	public String mJxCacheUrl;
	
	public Context mCT = null;
	
	public WebContext(){
		mLastUrl ="";
		mJxCacheUrl = "";
		this.mCT = null;
		
	}
	
	public static WebContext getInstance(){
		if (mInstance == null){
			mInstance =  new WebContext();
		}
		
		return mInstance;
	}
	
	public Context getContext(){
		return mCT;
	}
	
	public String getJxCacheUrl() {
		return mJxCacheUrl;
	}

	public String getLastUrl() {
		return mLastUrl;
	}

	public synchronized void init(Context context) {

		setContext(context);

	}

	public void setContext(Context context) {

		this.mCT = context;
	}

	public void setJxCacheUrl(String jxCacheUrl) {
		mJxCacheUrl = jxCacheUrl;
	}

	/**
	 * Logs each new value before storing it; the activity stores an empty string here to mean that
	 * no page is current.
	 */
	public void setLastUrl(String lastUrl) {
		LogUtils.debug(TAG, "setLastUrl:"+lastUrl);
		this.mLastUrl = lastUrl;
	}
	
	
}
