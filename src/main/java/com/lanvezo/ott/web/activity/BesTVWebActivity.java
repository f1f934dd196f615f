/*
 * Shows a payment page in two web views of one layout and closes on Back or Escape. onCreate
 * resets the shared last URL, points both views at the pay URL, then passes the launch intent to
 * processIntent. If a client id is stored in preferences, IntentHandler works out a URL on a new
 * thread and posts it to WebHandler on the main thread, and callInit loads it or the stored last
 * URL. Page status callbacks show or hide an error page whose Enter key reloads the main view.
 * onNewIntent clears state and repeats the intent path.
 */
package com.lanvezo.ott.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.defines.Define;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.web.R;
import com.lanvezo.ott.web.WebContext;
import com.lanvezo.ott.web.base.BesTVJSAuth;
import com.lanvezo.ott.web.base.BesTVWebChromeClient;
import com.lanvezo.ott.web.base.BesTVWebProgressDialog;
import com.lanvezo.ott.web.base.BesTVWebViewClient;
import com.lanvezo.ott.web.view.BesTVWebView;

/**
 * 网页支付页面
 */
public class BesTVWebActivity extends BaseActivity implements
		BesTVWebViewClient.BesTVWebViewClientStatusListener,BesTVJSAuth.JsAuthCallback{
	public final static String TAG = "BesTVWebActivity";
	public WebHandler mWebHandler;
	public IntentHandler mIntentHandler;
	public BesTVWebView mWebView;
	public BesTVWebProgressDialog mWebLoading;
	public FrameLayout mMainView;// 根
	public WebView mTestWebView;
	public View mErrView;// 页面加载出现错误提示页
	public RelativeLayout payBackLayout;// 支付控件容器
	/**
	 * Computed once per activity instance from AuthConfig with this argument; both web views start
	 * from the returned address.
	 */
	public final String API_PAY_URL = AuthConfig.getInstance().getServerUrl("http://203.0.113.41:8796/ott-pay/index?l=vr_index");// 支付页
	public int nScreenW;
	public boolean getUserInfoSuccess = false;// 是否获取到用户信息

	/**
	 * 处理获取URL及退出消息
	 */
	protected class WebHandler extends Handler {
        /**
         * Values for Message.what; only WEB_MESSAGE_GET_URL carries a URL that can lead to a page
         * load.
         */
        public static final int WEB_MESSAGE_GET_URL = 0;
        public static final int WEB_MESSAGE_NOT_GET_URL = 3;
        public static final int WEB_MESSAGE_EXIT = 9;
        public boolean mbGetUrl;//是否已获取URL
        public String mUrl ;

        public WebHandler() {
            super();
            mbGetUrl = false;
            mUrl = "";
        }
		
        /**
         * Does nothing until a URL message has arrived. When WebContext reports no last URL
         * (onCreate and reset both store an empty string), the URL just received is loaded;
         * otherwise the stored last URL is loaded instead of the received one.
         */
        public void callInit() {
			if (mbGetUrl){
				if(StringUtils.isNull(WebContext.getInstance().getLastUrl())){
					//将第一次拿到的url作为有效url
					init(mUrl);
				}else{
					//各种刷新及switch
					init(WebContext.getInstance().getLastUrl());
				}
			}
		}
        
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WEB_MESSAGE_GET_URL:
				// msg.obj is the string built in IntentHandler.run; it is empty for any action
				// other than the order action, and init then skips it because the isNotNull check
				// fails.
				mUrl = (String) msg.obj;
				mbGetUrl = true;
				LogUtils.debug(TAG, "into WebHandler mbGetUrl is true");
				callInit();
				break;
			case WEB_MESSAGE_NOT_GET_URL:
				String user_err = (String) msg.obj;
				break;
			case WEB_MESSAGE_EXIT:
				finish();
			default:
				break;
			}
		}
		
		/**
		 * Posts through the activity's mWebHandler, which is this same handler once onCreate has
		 * assigned it. The handler was created on the main thread, so a URL sent from the worker
		 * thread is handled on the main thread, where web view calls belong.
		 */
		public void sendMessage(int what, Object obj) {
			Message msg = mWebHandler.obtainMessage(what, obj);
			mWebHandler.sendMessage(msg);
			
		}
	}
	
	/**
	 * @note 当有后续处理的应用访问时，处理方法
	 *
	 */
	private class IntentHandler implements Runnable {
		/**
		 * Assigned by handleIntent before the thread is started, which makes the value visible to
		 * run on the new thread.
		 */
		public Intent mIntent = null;

		public IntentHandler() {
		}

		@Override
		public void run() {
			try {
				String url = "";
				String action = mIntent.getAction();
				// Action names are compared ignoring case; any other action sends an empty URL.
				if ("bestv.ott.action.web.order".equalsIgnoreCase(action)) {
					url = webOrderHandler();
				}
				mWebHandler.sendMessage(WebHandler.WEB_MESSAGE_GET_URL, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Each call starts a new thread; none is reused or joined.
		 */
		public void handleIntent(Intent i) {
			
			mIntent = i;
			Thread thread = new Thread(this, "webapp-handleIntent");
			thread.start();
		}
		
		// 电商
		private String webOrderHandler() {
			// Example: a product URL U and a param extra A1 give U?ItemCode=A1; an empty or absent
			// extra leaves U unchanged.
			String url = AuthConfig.getInstance().getPayProductUrl();
			String param = StringUtils.safeString(mIntent
					.getStringExtra("param"));
			if (!TextUtils.isEmpty(param)) {
				url += "?ItemCode="+param;
			}
			LogUtils.debug(TAG, "webOrderHandler return " + url);
			return url;
		}
	}
	
	/**
	 * Sets the start URL and loads only when the URL passes StringUtils.isNotNull and the view
	 * still exists, so a URL arriving after onDestroy nulled mWebView loads nothing.
	 */
	public synchronized void init(String url) {
		LogUtils.debug(TAG, "call init" + " url = " + url);
		if (StringUtils.isNotNull(url) && mWebView != null) {
			mWebView.setStartUrl(url);
			mWebView.load();
		}
	}
	
	/**
	 * 在后台线程处理启动Intent
	 */
	public void afterLoaded(Intent i) {
		LogUtils.debug(TAG, "call afterLoaded");
		// A null argument falls back to the activity's current intent, which onNewIntent updates
		// through setIntent.
		if (i == null) {
			mIntentHandler.handleIntent(getIntent());
		} else {
			mIntentHandler.handleIntent(i);
		}
	}
	
	/**
	* onCreate(Bundle savedInstanceState) The first callback method of the
	     * Activity version.Supports UI creation and initialization.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "enter onCreate");
		LogUtils.debug(TAG,"sss Define.KEY_ORDER_BENEFIT ="+Define.KEY_ORDER_BENEFIT);
		// This extra only decides below whether fullscreen is cleared; the page that loads comes
		// from the intent handling path.
		String lastUrl = getIntent().getStringExtra("url");
		
		WebContext.getInstance().init(GlobalContext.getInstance().getContext());
		// With the last URL cleared, the first URL delivered to WebHandler is the one callInit
		// loads.
		WebContext.getInstance().setLastUrl("");
		
		// Both handlers must exist before processIntent runs at the end of onCreate, because the
		// worker thread posts through mWebHandler.
		mWebHandler = new WebHandler();
		mIntentHandler = new IntentHandler();
		
		// 带url启动时取消全屏
		if (StringUtils.isNotNull(lastUrl))
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mMainView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.web_main, null);
		setContentView(mMainView);
		// newPayView configures this same view rather than creating one, so the lookup must come
		// first.
		mWebView = (BesTVWebView) mMainView.findViewById(R.id.wv);
		
		// The second view loads the pay URL directly with JavaScript on, no cache, wide viewport
		// and single-column layout; this activity is its status listener, so that page's load
		// status drives the error page.
		WebView testWebView = (WebView) mMainView.findViewById(R.id.test);
		mTestWebView = testWebView;
		testWebView.loadUrl(API_PAY_URL);
		testWebView.requestFocus(); 
		testWebView.getSettings().setJavaScriptEnabled(true); // 支持js 
		
		testWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		testWebView.getSettings().setUseWideViewPort(true);
		testWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		testWebView.getSettings().setLoadWithOverviewMode(true);
		testWebView.setWebViewClient(new BesTVWebViewClient(this));
		testWebView.setWebChromeClient(new  BesTVWebChromeClient()) ;
		// Page script reaches these callbacks through the name given as the second argument; here
		// they only log.
		testWebView.addJavascriptInterface(new BesTVJSAuth(new BesTVJSAuth.JsAuthCallback() {
			@Override
			public void loginLose() {
			}
			@Override
			public void orderFinished(String retStr) {
				LogUtils.debug(TAG,"sss orderFinished retStr="+retStr);
			}
			@Override
			public void showDigit(String url) {
				LogUtils.debug(TAG,"sss orderFinished url="+url);
			}
		}),"BesTV");
		 
		// Reuses the view found above; the argument only changes what newPayView logs.
		mWebView = newPayView(Define.KEY_ORDER_VID);
		LogUtils.debug(TAG,"sss BesTVWebView url = "+lastUrl);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// clearCache(true) also deletes cached files on disk, so the first load fetches fresh
		// content.
		mWebView.clearCache(true);
		// Posting defers the focus request until the view's queued work, including layout, has
		// run.
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.setFocusable(true);
				mWebView.requestFocus();
			}
		});
		processIntent(getIntent());
		LogUtils.debug(TAG, "leave onCreate.");
	}


	/**
	 * @param bShow
	 * @notice 显示提示页
	 */
	public void showErrView(boolean bShow) {
		LogUtils.debug(TAG, "showErrView(" + bShow + ")");
		// Hiding before the error view was ever inflated returns early, so the stub is not
		// inflated just to be hidden.
		if (!bShow && null == mErrView) {
			return;
		}
		View errView = getErrorView();
		int visibility = bShow ? View.VISIBLE : View.GONE;
		// Skips the update when visibility already matches, so focus is not moved again.
		if (errView == null || visibility == errView.getVisibility()) {
			return;
		}
		errView.setVisibility(visibility);
		// Focus follows whichever view is on screen so remote-control keys reach it.
		if (visibility == View.VISIBLE) {
			errView.requestFocus();
		} else {
			if (mWebView != null) {
				mWebView.requestFocus();
			}
		}
	}
	
	/**
	 * @return 提示页View
	 *
	 */
	private View getErrorView() {
		// The stub is inflated on first use only; the inflated layout is then found by id and
		// cached in mErrView.
		if (mErrView == null) {
			ViewStub errStub = (ViewStub) findViewById(R.id.viewError);
			errStub.inflate();
			mErrView = findViewById(R.id.err_layout);
			mErrView.setFocusable(true);
			mErrView.setFocusableInTouchMode(true);
			mErrView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean bRet = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						// Enter or center on the error page reloads the main web view and calls
						// resetStat on it; other keys and key-up events return false.
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							// 确认键重新加载页面
							mWebView.reload();
							mWebView.resetStat();
							bRet = true;
							break;
						default:
							break;
						}
					}
					return bRet;
					
				}
				
			});
		}
		return mErrView;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        payKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
	  private boolean payKeyEvent(KeyEvent event) {
	        boolean bRet = false;
	        final int keyCode = event.getKeyCode();
	        final int keyAction = event.getAction();
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_ENTER:
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	                bRet = false;
	                break;
	            case KeyEvent.KEYCODE_BACK: // BACK
	            case KeyEvent.KEYCODE_ESCAPE:
	                bRet = true;
	                if (keyAction == KeyEvent.ACTION_UP) {
	                    finish();
	                }
	                break;
	            case KeyEvent.KEYCODE_DPAD_UP:
	                bRet = false;
	                break;
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	                bRet = false;
	                break;
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	                bRet = true;
	                break;
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	                bRet = true;
	                break;
	            default:
	                break;
	        }
	        return bRet;
	    }
    /**
     * Reports whether a key counts as consumed: Enter, center, up and down do not; Back, Escape,
     * left, right and every other key do.
     */
    private boolean payAllKeyEvent(KeyEvent event) {
        boolean bRet = true;
        final int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                bRet = false;
                break;
            case KeyEvent.KEYCODE_BACK: // BACK
            case KeyEvent.KEYCODE_ESCAPE:
                bRet = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                bRet = false;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                bRet = false;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                bRet = true;
                break;
            default:
                bRet = true;
                break;
        }
        return bRet;
    }
    
    @Override  
    public void onPointerCaptureChanged(boolean hasCapture) {  

	}
    
	/** 
	 * @note 清空上次URL并停止webView
	 *
	 */
    private void reset() {
		WebContext.getInstance().setLastUrl("");
		mWebView.stop();
		mWebView.hide();
    }

    /**
     * Continues to afterLoaded only when a client id is stored in preferences; with none, no URL
     * is requested and the main web view keeps its current state. Exceptions are printed, not
     * rethrown.
     */
    public void processIntent(Intent i) {
        try {

        	String clientId = uiutils.getPreferenceKeyValue(this, "KEY_CLIENTID", "");
        	String savedUserInfo = uiutils.getPreferenceKeyValue(this, "KEY_USER_INFO", "");
        	
        	if(TextUtils.isEmpty(clientId)){
				return;
			}
			afterLoaded(i);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtils.debug(TAG, "onStop");
		// Stops the main view's loading while the activity is not visible.
		if(mWebView!=null){
			mWebView.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");
		if (mWebView != null) {
			LogUtils.debug(TAG, "release webView");

			// Each web view is detached from its parent before destroy, and nulling mWebView turns
			// later init calls into no-ops.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.destroy();
			mWebView = null;
		}

		if (mTestWebView != null) {
			ViewParent testParent = mTestWebView.getParent();
			if (testParent != null) {
				((ViewGroup) testParent).removeView(mTestWebView);
			}
			mTestWebView.destroy();
			mTestWebView = null;
		}
		
		// Drops URL messages still queued, so none reaches callInit after the activity is gone.
		if (mWebHandler != null) {
			mWebHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();

	}

	@Override
	public void onRestart() {
		LogUtils.debug(TAG, "onRestart");
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtils.debug(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step; reset then clears the last URL and stops and hides
		// the view before the new intent is processed.
		setIntent(intent);
		reset();
		processIntent(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		LogUtils.debug(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	public void loginLose() {
		LogUtils.debug(TAG, "loginLose");
	}
	@Override
	public void orderFinished(String retStr) {
		LogUtils.debug(TAG, "loginLose");
	}
	@Override
	public void showDigit(String url) {
		
	}
	
	@Override
	public void onWebViewClientStatus(String url, int oldStatus, int newStatus) {
		LogUtils.debug(TAG, "onWebViewClientStatus(" + url + ", " + oldStatus + ", " + newStatus + ").");
		switch (newStatus) {
		case 3:
			if (mWebView != null) {
				mWebView.show();
			}

			showErrView(false);
			break;
		case 255:
			showErrView(true);
			break;
		default:
			showErrView(false);
			break;
		}
	}
	
	/**
	 * 初始化支付页webView并设置起始地址
	 *
	 */
	private BesTVWebView newPayView(String url) {
		// Fixed height handed to initView.
		int viewHeight = 500;


		// Works on the view already held in mWebView instead of creating one; the returned
		// reference is that same view.
		BesTVWebView payWebView = mWebView;
		// 初始化web view
		payWebView.initView(this, new BesTVWebViewClient.BesTVWebViewClientStatusListener() {

			@Override
				public void onWebViewClientStatus(String url, int oldStatus,
					int newStatus) {

			}
		}, new BesTVWebChromeClient.BesTVWebChromeClientProgressListener() {

			@Override
			public void onWebChromeClientProgress(int newStatus) {
			}
		}, new BesTVJSAuth.JsAuthCallback() {
			@Override
			public void loginLose() {
				
			}
			@Override
			public void orderFinished(String retStr) {
				finish();
			}
			@Override
			public void showDigit(String url) {
				
			}
		}, viewHeight);


		// Both branches set API_PAY_URL as the start URL; the argument only changes what is
		// logged.
		if (url != null && url.length() > 0) {
			LogUtils.debug("sss","mWebView ="+mWebView);	
			String strUrl = API_PAY_URL;
			LogUtils.debug("sss","mWebView url ="+strUrl);	
			payWebView.setStartUrl(strUrl);
			LogUtils.debug("newPayView + "+url);
		 
		} else {
			LogUtils.debug("sss","mWebView ="+mWebView);
		   payWebView.setStartUrl(API_PAY_URL);
			LogUtils.debug("newPayView");
		}
		nScreenW = 1066;
		return payWebView;
	}
	private void initPayView(Context context) {// 初始化交易悬浮窗
		payBackLayout = new RelativeLayout(BesTVWebActivity.this);
		
	}
	/**
	 * Builds the pay view only when none is held, then posts a focus request so it runs after
	 * pending layout.
	 */
	private void doShowPayView(String url) {
		if (mWebView == null) {
			mWebView = newPayView(url);
		}
		
		mWebView.post(new Runnable() {
		    public void run() {
		    	mWebView.setFocusable(true);
		    	mWebView.requestFocus();
		    }
		});
	}
}
