/*
 * Static wrappers that pass app statistics events to BLogSdk. init sets up the SDK with the
 * channel id and turns on batched requests. appStart and exit report the current time, and send
 * forwards named events with their parameters.
 */
package com.lanvezo.ott.qosproxy;

import android.content.Context;

import com.lanvezo.blog.BLogSdk;
import com.lanvezo.blog.BLogSdkListener;
import com.lanvezo.ott.framework.code.ChannelCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具类
 */

public class BlogSdkUtils {

    public static void init(Context context, String initUrl, boolean debug) {
        BLogSdk.init(context, ChannelCredentials.readChannelId(), initUrl, debug);
        setDebug(debug);
        // Requests are batched from init onward; calling setMultipleRequest(false) later switches
        // to one request per event.
        setMultipleRequest(true);
    }

    public static void appStart() {
        Map<String, String> params = new HashMap<String, String>();
        long time = System.currentTimeMillis();
        params.put("time", time + "");
        BLogSdk.appStart(params);
    }



    public static void exit() {
        Map<String, String> params = new HashMap<String, String>();
        long time = System.currentTimeMillis();
        params.put("time", time + "");
        // The exit event is sent before the SDK is shut down, with the current time in
        // milliseconds as a decimal string.
        BlogSdkUtils.send("appExit2", params);
        BLogSdk.exit(new BLogSdkListener() {
            @Override
            public void exitSuc() {
            }
        });
    }

    /**
     * debug为调试开关
     */
    public static void setDebug(boolean debug) {
        BLogSdk.setDebug(debug);
    }



    /**
     * true :批量请求  false 单个请求
     * 设置请求模式
     */
    public static void setMultipleRequest(boolean b) {
        BLogSdk.setMultipleRequest(b);
    }

    public static void send(String key, Map<String, String> params) {
        BLogSdk.send(key, params);
    }



    public static void addSendParam(String key, String value) {
        BLogSdk.addSendParam(key, value);
    }

    public static void onUIHidden(int keyTag) {
        // Only tags of 10 or more report the UI as hidden; smaller values do nothing.
        if (keyTag >= 10) {
            BLogSdk.onUIHidden();
        }
    }
}
