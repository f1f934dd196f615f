/*
 * Manages one OkHttp WebSocket for login QR-code or order-status queries. setUrl builds the URL
 * and an optional first message, then createWebSocket tears down any old socket and opens a new
 * one. On open, the listener sends that message, notifies the WebSocketApiInterface and starts a
 * heartbeat that sends "{}" every 10 seconds. A failure on the current socket reconnects only
 * while connectFlag is set and the network is up. disconnect clears that flag, stops the heartbeat
 * and cancels the socket.
 */
package com.lanvezo.ott.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.net.HttpClient;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketApi {
    public static final String TAG = "WebSocketApi";

    public static final int TYPE_QUEUE_LOGIN = 1000000;
    public static final int TYPE_QUEUE_ORDER = 1000001;
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int FRAME_BEAT_TIMEOUT = 10000;
    public static final int FRAME_QUEUE_SIZE = 5;

    public static final String TYPE_OEDER_CREATE = "toApiOrder";
    public static final String TYPE_OEDER_CHECK = "checkOrder";
    public static final String TYPE_WX = "wxMini";

    public boolean actionFlag = true;
    /**
     * A Handler created this way binds to the constructing thread's Looper, so the instance must
     * be built on such a thread, and heartbeats run there.
     */
    public final Handler mBeatHandler = new Handler();

    public WebSocketApiInterface mSocketListener;
    public Request request;
    public WebSocket mSocket;
    public OkHttpClient mOkHttpClient;
    /**
     * True from createWebSocket until disconnect; onFailure checks it so that a failure caused by
     * an intended close does not reconnect.
     */
    public boolean connectFlag;

    public int reconnectCount = 0;
    public final long minInterval = 3 * 1000;
    public final long maxInterval = 60 * 1000;
    public String mUrl;
    public String actionData;

    /**
     * 心跳任务
     */
    public final Runnable mBeatTask = new Runnable() {

        @Override
        public void run() {
            // The task reschedules itself only while a socket exists, so once disconnect or
            // onClosed clears mSocket the heartbeat chain stops.
            if (mSocket != null) {
                sendAction("{}");
                mBeatHandler.postDelayed(this, FRAME_BEAT_TIMEOUT);
            }
        }
    };

    public WebSocketApi() {
    }

    private void createWebSocket() {
        // Closing the previous socket first keeps at most one socket open, and because disconnect
        // clears connectFlag, the flag is set again afterwards.
        disconnect();
        connectFlag = true;
        LogUtils.debug("sss createWebSocket mUrl=" + mUrl);
        request = new Request.Builder().url(mUrl).build();
        mOkHttpClient = HttpClient.getOkHttpWebSocketClient();
        // The returned socket is kept so that disconnect can cancel it before the handshake ends.
        mSocket = mOkHttpClient.newWebSocket(request, new NetWebSocketListener());
        mOkHttpClient.dispatcher().executorService().shutdown();
    }

    private boolean isNetConnect() {
        ConnectivityManager cm = ((ConnectivityManager) GlobalContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void reconnect() {
        // With no active network the attempt is dropped rather than retried, and the count is
        // reset.
        if (!isNetConnect()) {
            reconnectCount = 0;
            LogUtils.debug(TAG, "sss socket connect is failed.The internet is unconnected.");
            return;
        }

        LogUtils.debug(TAG, "sss socket is reconnect.");
        createWebSocket();
    }


    public void disconnect() {
        LogUtils.debug(TAG, "socket is disconnect.");
        LogUtils.debug(TAG, "socket is mSocket=" + mSocket);
        // Clearing connectFlag before cancel means the failure callback that cancel triggers does
        // not start a reconnect.
        connectFlag = false;
        if (mBeatHandler != null) {
            mBeatHandler.removeCallbacks(mBeatTask);
        }
        if (mSocket != null) {
            actionFlag = false;
            mSocket.cancel();
            mSocket.close(1001, "客户端主动关闭连接");
            mSocket = null;
        }
    }


    public void sendAction(String actionData) {
        LogUtils.debug(TAG, "sss. WebSocket sendAction=" + actionData);
        LogUtils.debug(TAG, "sss. WebSocket sendAction mSocket=" + mSocket);
        // Null or empty payloads are ignored, as are sends while there is no socket.
        WebSocket socket = mSocket;
        if (!TextUtils.isEmpty(actionData) && socket != null) {
            socket.send(actionData);
        }
    }

    /**
     * Returns this so the listener can be chained before setUrl; it must be set before the socket
     * opens, as onOpen calls it without a null check.
     */
    public WebSocketApi setPresent(WebSocketApiInterface socketListener) {
        mSocketListener = socketListener;
        return this;
    }

    /**
     * 设置连接信息
     */
    public void setUrl(int type, String detailData) {
        String clientid = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_CLIENTID", "");
        if (type == TYPE_QUEUE_LOGIN) { //登录二维码
            // Login uses the login URL with the client id as tvid plus fixed device query values,
            // and it queues a qrcode request to send on open. For client id abc, the order URL is
            // the pay URL followed by ws/query/abc.
            mUrl = AuthConfig.getInstance(GlobalContext.getInstance().getContext()).getLoginUrl() + "?tvid=" + clientid + "&device_id=device_id&device_name=device_name";
            actionData = "{\"action\":\"qrcode\",\"type\":\"wxMini\"}";
        } else if (type == TYPE_QUEUE_ORDER) {
            mUrl = AuthConfig.getInstance().getPayUrl()  + "ws/query/" + clientid;
            actionData = null;
        }
        // Any other type keeps the previous mUrl and actionData but still reconnects.
        createWebSocket();
    }

    /**
     * 类WebSocketListener的用法:
     * <p>
     * onOpen函数，应答连接成功。
     * onMessage函数，接收二进制消息。
     * onMessage函数，接收文本消息。
     * onClosing函数，表示服务器端连接正在关闭。
     * onClosed函数，表示客户端连接关闭。
     * onFailure函数，表示发生了错误。
     */
    public class NetWebSocketListener extends WebSocketListener {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // mSocket is set when the socket is created; heartbeats start only once the
            // handshake succeeds.
            mSocket = webSocket;
            LogUtils.debug(TAG, "sss WebSocket onOpen actionData=" + actionData);
            // The message queued by setUrl is sent only for the login type, since the order type
            // sets it to null.
            if (!TextUtils.isEmpty(actionData)) {
                mSocket.send(actionData);
            }
            mSocketListener.onOpen();
            mBeatHandler.postDelayed(mBeatTask, WebSocketApi.FRAME_BEAT_TIMEOUT);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            LogUtils.debug(TAG, "sss WebSocket onMessage text=" + text);
            if (mSocketListener != null) {
                mSocketListener.onTextMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            LogUtils.debug(TAG, "sss WebSocket onMessage bytes=" + bytes);
            if (mSocketListener != null) {
                mSocketListener.onBinaryMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            LogUtils.debug(TAG, "sss WebSocket onClosing");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            LogUtils.debug(TAG, "sss WebSocket onClosed");
            webSocket.cancel();
            webSocket.close(1000, null);
            // Only the current socket is cleared, so a late close from a replaced socket does not
            // drop the newer one.
            if (mSocket == webSocket) {
                mSocket = null;
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            LogUtils.debug(TAG, "sss WebSocket onFailure t=" + t);
            // The listener hears of a failure only when a response came with it; otherwise the
            // failure is just logged.
            if (response != null) {
                ErrorData errorData = new ErrorData(response.code() + "", response.message());
                if (mSocketListener != null) {
                    mSocketListener.onFailure(errorData);
                }
            }
            // Reconnects only for the active socket while a connection is wanted, so cancelled or
            // replaced sockets are ignored.
            if(connectFlag && webSocket == mSocket) {
                reconnect();
            }
        }
    }
}
