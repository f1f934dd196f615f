/*
 * Pushes native events into the page of one shared WebView by loading javascript: URLs that call
 * the page's onBesTVEvent or onFling, or fire a synthetic keydown. All state is static: setWebView
 * picks the target view, setJsOn gates the onBesTVEvent and loadVoiceJs paths, and setViewSize
 * supplies the sizes used to scale fling coordinates. Each notify method stamps a type and id onto
 * a JSCallBackParam. createJSCBParam then turns it into JSON, and toJsStringContent escapes that
 * JSON for a single-quoted JavaScript string.
 */
package com.lanvezo.ott.web.base;

import android.graphics.Point;
import android.webkit.WebView;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BesTVJSCallBack {

	public static final String TAG = "BestJSCallBack";
	
	public static boolean mbJsOn = true;
	public static Point mViewSize;
	public static Point mPageSize;
	/**
	 * Holds the last command built by onBesTVEvent. Each posted Runnable copies it into its own
	 * field when created, so a later event that overwrites it does not change a command already
	 * queued.
	 */
	public static String runCmd;

	public static WebView mWebView;

	public static void notifyInfoEvent(String action) {

		LogUtils.debug(TAG, "notifyInfoEvent " + " action :" + action);
		JSCallBackParam cbParam = new JSCallBackParam();

		cbParam.type = 21;
		cbParam.id = 1;
		cbParam.param1 = action;
		onBesTVEvent(cbParam);
	}

	public static void notifyAuthEvent(JSCallBackParam cbParam) {
		cbParam.type = 3;
		cbParam.id = 1;
		onBesTVEvent(cbParam);
	}

	public static void notifyUnsubscribeEvent(JSCallBackParam cbParam) {
		cbParam.type = 3;
		cbParam.id = 31;
		onBesTVEvent(cbParam);
	}

	public static void notifyOrderEvent(JSCallBackParam cbParam) {
		cbParam.type = 3;
		cbParam.id = 11;
		onBesTVEvent(cbParam);
	}

	public static void notifyPlayerEvent(JSCallBackParam cbParam) {
		cbParam.type = 2;
		cbParam.id = 6;
		onBesTVEvent(cbParam);
	}

	/**
	 * Scales the fling coordinates from view to page size and sends them to the page.
	 * @param param
	 */
	public static void nofityFlingEvent(JSFlingParam param) {
		int x1, y1, x2, y2;

		x1 = param.x1;
		y1 = param.y1;
		x2 = param.x2;
		y2 = param.y2;

		// One factor, page width over view width, scales both axes; it stays 1 until both sizes
		// are set with a positive view size. With a 1280 page and a 1920 view the factor is about
		// 0.667, so x1 = 960 becomes 640 and y1 = 540 becomes 360 after truncation.
		float scaleX = 1;
		if (mViewSize != null && mPageSize != null && mViewSize.x > 0 && mViewSize.y > 0) {
			scaleX = (float) mPageSize.x / mViewSize.x;
		}
		x1 = (int) (x1 * scaleX);
		y1 = (int) (y1 * scaleX);
		x2 = (int) (x2 * scaleX);
		y2 = (int) (y2 * scaleX);

		String retStr = "{\"type\":" + param.type + ","
				+ "\"x1\":" + x1 + ","
				+ "\"y1\":" + y1 + ","
				+ "\"x2\":" + x2 + ","
				+ "\"y2\":" + y2
				+ "}";

		// The JSON holds only integers, so it is inserted without escaping. This path ignores
		// mbJsOn and calls loadUrl directly, so it must run on the WebView's thread.
		String cmd = "javascript:onFling('" + retStr + "')";

		LogUtils.debug(TAG, "nofityFlingEvent(" + param + "), " + cmd);
		if (mWebView != null) {
			mWebView.loadUrl(cmd);
		}
	}

	/**
	 *
	 * @param data
	 */
	public static void loadVoiceJs(JSCallBackParam data) {
		// Works like onBesTVEvent, except that loadUrl is called directly instead of posted, so
		// callers must already be on the WebView's thread.
		LogUtils.debug(TAG, "enter onBesTVEvent loadVoiceJs: param = " + data);
		String urlstr = "javascript:onBesTVEvent('" + toJsStringContent(createJSCBParam(data)) + "')";
		if (true == mbJsOn) {
			try {
				LogUtils.debug(TAG, "  loadVoiceJs  loadUrl : " + urlstr);
				if (mWebView != null) {
					mWebView.loadUrl(urlstr);
				}
			} catch (Throwable e) {
				LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : exception happened, " + e);
				e.printStackTrace();
			}
		} else {
			LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs : Event not send, js off.");
			return;
		}

		LogUtils.debug(TAG, "leave onBesTVEvent loadVoiceJs");
	}


	public static void notifyVoiceEvent(int type, String param1, String param2) {
		LogUtils.debug(TAG, "notifyVoiceEvent : " + type + " : " + param1 + " : " + param2);
		JSCallBackParam cbParam = new JSCallBackParam();
		cbParam.type = 11;
		cbParam.id = type;
		cbParam.param1 = param1;
		cbParam.param2 = param2;
		loadVoiceJs(cbParam);
	}

	/**
	 * @param pkg
	 * @param keyCode
	 * @param bLong
	 */
	public static void notifyKeyEvent(String pkg, int keyCode, boolean bLong) {
		// Builds a bubbling, cancelable keydown event with keyCode and which set to the given code
		// and dispatches it on document.body; pkg and bLong are only logged.
		LogUtils.debug(TAG, "notifyKeyEvent('" + pkg+ "', " + keyCode + ", " + bLong + ")");
		if (mWebView != null) {
			String runkeydown = "javascript:(function(){var e=document.createEvent('Event');e.initEvent('keydown',true, true); e.keyCode="
					+ keyCode + ";e.which=" + keyCode
					+ ";document.body.dispatchEvent(e);})()";
			mWebView.loadUrl(runkeydown);
		}
	}

	/**
	 *
	 * @param data
	 */
	public static void onBesTVEvent(JSCallBackParam data) {
		LogUtils.debug(TAG, "enter onBesTVEvent : param = " + data);

		String urlstr = "javascript:onBesTVEvent('" + toJsStringContent(createJSCBParam(data)) + "')";
		if (true == mbJsOn) {
			try {
				LogUtils.debug(TAG, "    loadUrl : " + urlstr);
				runCmd = urlstr;
				if (mWebView != null) {
					// Posting lets callers on any thread send events, since the load runs on the
					// WebView's own thread. mWebView is checked again inside run because
					// setWebView may have changed or cleared it before the Runnable executes.
					mWebView.post(new Runnable() {
						public final String mCmd = runCmd;
						@Override
						public void run() {
							try {
								if (mWebView != null) {
									mWebView.loadUrl(mCmd);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Throwable e) {
				LogUtils.debug(TAG, "leave onBesTVEvent : exception happened, " + e);
				e.printStackTrace();
			}
		} else {
			LogUtils.debug(TAG, "leave onBesTVEvent : Event not send, js off.");
			return;
		}

		LogUtils.debug(TAG, "leave onBesTVEvent");
	}

	/**
	 * Copies type and id and passes each string through safeJSCallBackParam. It then parses
	 * param.toString() as JSON and reserializes it; a JSONException leaves the result as the empty
	 * string.
	 */
	public static String createJSCBParam(JSCallBackParam data) {
		JSCallBackParam param = new JSCallBackParam();
		String jsonStr = "";

		param.type = data.type;
		param.id = data.id;

		param.param1 = safeJSCallBackParam(data.param1);
		param.param2 = safeJSCallBackParam(data.param2);
		param.param3 = safeJSCallBackParam(data.param3);
		param.param4 = safeJSCallBackParam(data.param4);

		try {
			JSONObject obj = new JSONObject(param.toString());
			jsonStr = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.debug(TAG, "crateJSCBParam2 : " + jsonStr);

		return jsonStr;
	}

	public static String safeJSCallBackParam(String param) {
		String newParam;

		// A value that StringUtils.isNull accepts becomes "0". Otherwise CR and LF are removed, so
		// "a\r\nb" becomes "ab".
		if (StringUtils.isNull(param)) {
			newParam = "0";
		} else {
			newParam = param.replaceAll("\r|\n","");
		}

		return newParam;
	}

	private static String toJsStringContent(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '%': sb.append("\\x25"); break;
				default:
					if (c < 0x20 || c == 0x2028 || c == 0x2029) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	public static void setWebView(WebView webview) {
		mWebView = webview;
	}
	
	/**
	 * Returns the value just stored; while it is false, onBesTVEvent and loadVoiceJs build the
	 * command but drop it.
	 */
	public static boolean setJsOn(boolean onOff) {
		LogUtils.debug( TAG, "enter setJsOn : mbJsOn = " + mbJsOn);
		mbJsOn = onOff;
		LogUtils.debug( TAG, "leave setJsOn : mbJsOn = " + mbJsOn);
		return mbJsOn;
	}

	public static void setViewSize(Point viewSize, Point pageSize) {
		mViewSize = viewSize;
		mPageSize = pageSize;
	}
}
