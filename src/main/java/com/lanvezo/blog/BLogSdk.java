package com.lanvezo.blog;

import android.content.Context;

import com.lanvezo.blog.db.DBUtil;
import com.lanvezo.blog.net.HttpUtil;
import com.lanvezo.blog.util.DeviceUtil;
import com.lanvezo.blog.util.LogUtil;
import com.lanvezo.blog.util.ModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event log SDK. Each event is stored first in the database table bLogdata (logkey = event name,
 * data = the event's parameters plus the common ones as JSON) and then everything queued is
 * uploaded through HttpUtil: all rows in one request in multiple-request mode, else one request
 * per row. Rows leave the table only once the collector has accepted them, so events sent while
 * the collector is unreachable go with the next upload. Database work runs on one background
 * thread, in the order the calls came.
 */
public class BLogSdk {

    public static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** Parameters added to every event (addSendParam). */
    public static final Map<String, String> mCommonParams = new HashMap<>();
    public static boolean mMultipleRequest = true;
    public static String mChannelId;
    public static String mInitUrl;
    /** True while a batch upload waits for its answer, so batches never overlap. */
    public static volatile boolean mUploading = false;

    public static void init(Context context, String channelId, String url, boolean debug) {
        BGlobal.mCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BGlobal.mDebug = debug;
        mChannelId = channelId;
        mInitUrl = url;
        addSendParam("channel_id", channelId);
        addSendParam("device_id", DeviceUtil.getDeviceId());
        addSendParam("device_model", DeviceUtil.getDeviceModel());
        addSendParam("device_brand", DeviceUtil.getDeviceBrand());
        addSendParam("os", DeviceUtil.getOS());
        LogUtil.e("init channelId=" + channelId + ", url=" + url);
    }

    public static void setDebug(boolean debug) {
        BGlobal.mDebug = debug;
    }

    /**
     * true: queued events go up together in one request; false: one request per event.
     */
    public static void setMultipleRequest(boolean multipleRequest) {
        mMultipleRequest = multipleRequest;
    }

    public static void addSendParam(String key, String value) {
        synchronized (mCommonParams) {
            mCommonParams.put(key, value);
        }
    }

    public static void appStart(Map<String, String> params) {
        send("appStart", params);
    }

    /**
     * Queues one event and starts an upload. Events sent before init are dropped, because there
     * is no database to queue them in yet.
     */
    public static void send(final String key, Map<String, String> params) {
        if (BGlobal.mCtx == null) {
            return;
        }
        final Map<String, String> data = new TreeMap<>();
        synchronized (mCommonParams) {
            for (Map.Entry<String, String> e : mCommonParams.entrySet()) {
                if (e.getValue() != null) {
                    data.put(e.getKey(), e.getValue());
                }
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    data.put(e.getKey(), e.getValue());
                }
            }
        }
        data.put("log_time", String.valueOf(System.currentTimeMillis()));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> item = new TreeMap<>();
                item.put(DBUtil.actionName, key);
                item.put(DBUtil.actionValue, ModelUtil.getJson(data));
                DBUtil.save2DB(item);
                LogUtil.e("send " + key);
                upload(null);
            }
        });
    }

    /**
     * The app's UI went to the background: upload what is queued.
     */
    public static void onUIHidden() {
        if (BGlobal.mCtx == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upload(null);
            }
        });
    }

    /**
     * Uploads what is queued and then tells the listener (also when nothing was queued or the
     * upload failed).
     */
    public static void exit(final BLogSdkListener listener) {
        if (BGlobal.mCtx == null) {
            if (listener != null) {
                listener.exitSuc();
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upload(listener);
            }
        });
    }

    /**
     * Runs on mExecutor. Sends every queued row; HttpUtil deletes the rows the collector took and
     * keeps the others.
     */
    private static void upload(final BLogSdkListener listener) {
        List<Map<String, String>> rows = DBUtil.getAllData();
        if (rows.isEmpty() || (mMultipleRequest && mUploading)) {
            if (listener != null) {
                listener.exitSuc();
            }
            return;
        }
        if (mMultipleRequest) {
            mUploading = true;
            HttpUtil.updateData2Net(rows, new BLogSdkListener() {
                @Override
                public void exitSuc() {
                    mUploading = false;
                    if (listener != null) {
                        listener.exitSuc();
                    }
                }
            });
        } else {
            HttpUtil.updateData2NetOneByOne(rows);
            if (listener != null) {
                listener.exitSuc();
            }
        }
    }
}
