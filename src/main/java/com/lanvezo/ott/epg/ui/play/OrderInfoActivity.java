/*
 * Shows a purchase screen that either logs the user in or sells a product by QR code. With no
 * stored user id, a login websocket streams the login QR image and then a text reply that saves
 * the user id; the activity then finishes with a success broadcast or, when loginToOrder is set,
 * reloads into ordering. With a user id, NetApi fetches the product list into the grid, and each
 * focused product sends a toApiOrder request over the order websocket, whose reply carries the QR
 * image and an expiry that the Timer and the main-thread handler use to request it again. A
 * checkOrder reply with paymentStatus 1 broadcasts success and finishes, while onDestroy
 * broadcasts failure if no success was reached. Sockets, timer and connectivity receiver live from
 * onResume to onPause.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.WebSocketApi;
import com.lanvezo.ott.data.WebSocketApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.home.main.mine.VipVerticalGridView;
import com.lanvezo.ott.epg.ui.home.main.mine.VipVerticalGridViewAdapter;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 购买产品
 */
@Deprecated
public class OrderInfoActivity extends BaseActivity implements View.OnFocusChangeListener,VipVerticalGridViewAdapter.OnVipFocusChangeListener, InternetStatusChangedListener {

    public static final String TAG = "OrderInfoActivity";
    public VipVerticalGridViewAdapter vipAdapter;
    public VipVerticalGridView vipVerticalGridView;
    /**
     * Products from the latest list response; onFocus and getOrderInfo index it by grid position,
     * so it must match what the adapter shows.
     */
    public List<OrderInfo.OrderData> orderData = new ArrayList<>();
    /**
     * Order socket, built lazily by initOkhttpOrderConnect and dropped by cancelSocket; it is null
     * while paused or offline, which the handler checks.
     */
    public WebSocketApi mOrderapi;
    /**
     * Login socket, built lazily by initLogin and dropped by cancelSocket.
     */
    public WebSocketApi mLoginapi;
    public Context mContext;
    public InternetStatusReceiver mInternetStatusReceiver;

    public ImageView qrCodeImg,loginQrCodeImg;
    public View lineOne, lineTwo;
    /**
     * netFlag holds the last reported connectivity and starts true; orderFlag becomes true on a
     * successful login or payment, which stops onDestroy from broadcasting failure.
     */
    public boolean netFlag = true, orderFlag = false;

    /**
     * Recreated in onResume and cancelled and nulled in onPause, so refreshes only run while the
     * activity is in front.
     */
    public Timer qrCodeTimer;

    /**
     * One-shot refresh task; a TimerTask cannot be scheduled twice or after cancel, so
     * createTimerTask makes a fresh one before each schedule.
     */
    public TimerTask task;
    /**
     * Grid position last focused; the refresh handler requests the order for it again.
     */
    public int curPos;
    public String itemcode;
    /**
     * An empty value loads the default product list; otherwise itemcode, "VOD" and this value are
     * passed to the list request.
     */
    public String benefit;
    public RelativeLayout loginLayout;
    public static final String EXTRA_LOGIN_TO_ORDER = "EXTRA_LOGIN_TO_ORDER";
    /**
     * When true, a login keeps the activity open and goes on to load products, then moves focus to
     * the first one.
     */
    public boolean loginToOrder = false;

    /**
     * Created on the main thread, so the timer thread's message is handled there; message 1
     * re-sends the order request for curPos to get a fresh QR code.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mOrderapi != null) {
                mOrderapi.sendAction(getOrderInfo(curPos));
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        itemcode = getIntent().getStringExtra("param");
        benefit = getIntent().getStringExtra("benefit");
        loginToOrder = getIntent().getBooleanExtra(EXTRA_LOGIN_TO_ORDER, false);

        mContext = this;
        qrCodeTimer = new Timer();
        createTimerTask();
        vipVerticalGridView = (VipVerticalGridView) findViewById(R.id.layout_vip_package_container);
        vipVerticalGridView.requestFocus();
        vipVerticalGridView.setLayoutFlag(true);
        qrCodeImg = (ImageView) findViewById(R.id.view_two_code);
        lineOne = findViewById(R.id.view_line_one);
        lineTwo = findViewById(R.id.view_line_two);
        loginLayout = (RelativeLayout) findViewById(R.id.order_login);
        loginQrCodeImg = (ImageView) findViewById(R.id.img_big_qrcode);

        // Separators stay hidden until handleVipListView knows how many products there are.
        lineOne.setVisibility(View.GONE);
        lineTwo.setVisibility(View.GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without a successful login or payment tells listeners the order failed.
        if (!orderFlag) {
            Intent intent = new Intent();
            intent.setAction("action_order_fail");
            sendBroadcast(intent);
        }
        // onPause has normally already cancelled and nulled the timer, hence the check.
        if (qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
    }


    /**
     * Builds the task that posts message 1 to the handler; the Timer runs it on its own thread, so
     * the socket call is handed to the handler.
     */
    private void createTimerTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Called by the adapter when a product gains focus: records it, asks the order socket for that
     * product's QR code while online, else shows a network error toast, then sets the two
     * separator lines by position.
     */
    @Override
    public void onFocus(int position) {
        curPos = position;
        if (netFlag) {
            mOrderapi.sendAction(getOrderInfo(position));
        } else {
            new BesTVToast<>(mContext).showDefault("网络异常");
        }
        // Worked example with three products: position 0 shows only lineTwo, position 1 hides
        // both, position 2 shows only lineOne; the last else of each case covers a position past
        // the end.
        switch (orderData.size()) {
            case 0:
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.GONE);
                break;
            case 1:
                if (position == 0) {
                    lineOne.setVisibility(View.GONE);
                    lineTwo.setVisibility(View.GONE);
                } else {
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (position == 0) {
                    lineOne.setVisibility(View.GONE);
                    lineTwo.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    lineOne.setVisibility(View.GONE);
                    lineTwo.setVisibility(View.GONE);
                } else {
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (position == 0) {
                    lineOne.setVisibility(View.GONE);
                    lineTwo.setVisibility(View.VISIBLE);
                } else if (position >= 1 && position < orderData.size() - 1) {
                    lineOne.setVisibility(View.GONE);
                    lineTwo.setVisibility(View.GONE);
                } else if (position == orderData.size() - 1) {
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.GONE);
                } else {
                    lineOne.setVisibility(View.VISIBLE);
                    lineTwo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds the toApiOrder request by string concatenation, e.g.
     * {"action":"toApiOrder","clientId":"c1","pCode":"p1","payChannel":"QRCode","itemCode":"i1","market":"m1"};
     * position must index orderData, and a null itemcode is written as the text null.
     */
    private String getOrderInfo(int position) {
        String param;
        String orderInfo;
        param = "\"clientId\":\"" + uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_CLIENTID", "") + "\",";
        param += "\"pCode\":\"" + orderData.get(position).productCode + "\",";

        param += "\"payChannel\":\"" + "QRCode" + "\""
                + ",\"itemCode\":\"" + itemcode + "\","
                + "\"market\":\"" + FlavorUtils.getCurFlavorMarket() + "\"";

        orderInfo = "{ \"action\":\"toApiOrder\","
                + param + "}";
        LogUtils.debug(TAG, "action" + "-->" + orderInfo);
        return orderInfo;
    }

    /**
     * Stops all background work: unregisters the connectivity receiver, closes both sockets and
     * cancels task and timer; onResume rebuilds all of them.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
        LogUtils.error(TAG, "onPause()");
        cancelSocket();
        task.cancel();
        task = null;
        qrCodeTimer.cancel();
        qrCodeTimer = null;
    }

    /**
     * Disconnects each socket, clears its listener and drops the reference, so initLogin and
     * initOkhttpOrderConnect build new sockets next time.
     */
    private void cancelSocket() {
        if (mLoginapi != null) {
            mLoginapi.disconnect();
            mLoginapi.setPresent(null);
            mLoginapi = null;
        }
        if (mOrderapi != null) {
            mOrderapi.disconnect();
            mOrderapi.setPresent(null);
            mOrderapi = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause so the pair stays balanced.
        registerReceiver();
        LogUtils.error(TAG, "onResume()");
        // A new Timer is needed because a cancelled Timer cannot schedule again.
        qrCodeTimer = new Timer();
        createTimerTask();
        initData();
    }

    /**
     * A stored user id means logged in, so products are shown; otherwise the login QR code is
     * shown.
     */
    private void initData() {
        String userId = uiutils.getPreferenceKeyValue(mContext, "KEY_USER_ID", "");
        if (TextUtils.isEmpty(userId)) { //登录
            initLogin();
        } else { //订购
            initOrder();
        }
    }

    /**
     * Opens the login socket once; its binary frames are the login QR image and its text frame
     * reports the logged-in user.
     */
    private void initLogin() {
        if (mLoginapi == null) {
            mLoginapi = new WebSocketApi();
            mLoginapi.setUrl(WebSocketApi.TYPE_QUEUE_LOGIN, null);
            mLoginapi.setPresent(new WebSocketApiInterface() {
                @Override
                public void onOpen() {

                }

                @Override
                public void onFailure(ErrorData errorData) {

                }

                @Override
                public void onClosing(int code, String reason) {

                }

                @Override
                public void onDisconnected(int code, String reason) {

                }

                @Override
                public void onTextMessage(String text) {
                    LogUtils.debug(TAG, "onTextMessage text = " + text);
                    try {
                        // The text must be a JSON object with eventName and userID; a missing key
                        // or parse error is printed and the login screen stays.
                        final JSONObject o = new JSONObject(text);
                        String nickName = o.getString("eventName");
                        String userId = o.getString("userID");
                        // Stores the raw reply and the user id, so a later initData takes the
                        // order path.
                        uiutils.setPreferenceKeyValue(mContext, "KEY_USER_INFO", text);
                        uiutils.setPreferenceKeyValue(mContext, "KEY_USER_ID", userId);
                        BlogSdkUtils.addSendParam("user_id", userId);
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", userId);
                        params.put("userName", nickName);
                        BlogSdkUtils.send("login", params);
                        mLoginapi.disconnect();
                        // Without loginToOrder the login itself counts as success and the activity
                        // closes; otherwise initData reruns on the UI thread, finds the stored id
                        // and loads products.
                        if (!loginToOrder) {
                            Intent intent = new Intent();
                            intent.setAction("action_order_success");
                            orderFlag = true;
                            sendBroadcast(intent);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBinaryMessage(final byte[] bytes) {
                    if (bytes != null) {
                        // The image view is only touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmapWithoutCache(mContext, bytes, loginQrCodeImg, R.drawable.vip_two_code_test);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Hides the login panel, opens the order socket before the list arrives, then fetches
     * products; both response handlers parse and bind the same way.
     */
    private void initOrder() {
        loginLayout.setVisibility(View.GONE);
        NetApi api = new NetApi();
        initOkhttpOrderConnect();
        // itemcode + "" turns a null itemcode into the text null for the filtered request.
        if (TextUtils.isEmpty(benefit)) {

            api.SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {
                    LogUtils.debug(TAG, "sss initOrder data=" + data);
                    GsonBuilder jsonDataParser = new GsonBuilder();
                    jsonDataParser.serializeNulls();
                    OrderInfo parser = jsonDataParser.create().fromJson(data, OrderInfo.class);
                    // A reply without Response or Body leaves the grid as it was.
                    if (parser != null && parser.Response != null && parser.Response.Body != null) {
                        vipAdapter = new VipVerticalGridViewAdapter(mContext, parser.Response.Body);
                        vipAdapter.setOnVipFocusChangeListener(OrderInfoActivity.this);
                        vipVerticalGridView.setAdapter(vipAdapter);
                        handleVipListView(parser.Response.Body);
                    }
                }

                @Override
                public void onFailure(ErrorData errorData) {

                }
            }).getProductlist();
        } else {
            api.SetPresent(new NetApiInterface() {

                @Override
                public void responseData(String arg0) {
                    LogUtils.debug(TAG, "sss initOrder data=" + arg0);
                    GsonBuilder jsonDataParser = new GsonBuilder();
                    jsonDataParser.serializeNulls();
                    OrderInfo parser = jsonDataParser.create().fromJson(arg0, OrderInfo.class);
                    if (parser != null && parser.Response != null && parser.Response.Body != null) {
                        vipAdapter = new VipVerticalGridViewAdapter(mContext, parser.Response.Body);
                        vipAdapter.setOnVipFocusChangeListener(OrderInfoActivity.this);
                        vipVerticalGridView.setAdapter(vipAdapter);
                        handleVipListView(parser.Response.Body);
                    }
                }

                @Override
                public void onFailure(ErrorData arg0) {

                }

            }).getProductlist(itemcode + "", "VOD", benefit);
        }
    }

    /**
     * Replaces orderData and shows separators by count: 0 hides both, 1 shows lineOne, 2 or more
     * show both.
     */
    private void handleVipListView(List<OrderInfo.OrderData> list) {
        if (list != null) {
            orderData = list;
            if (orderData.size() == 0) {
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.GONE);
            } else if (orderData.size() == 1) {
                lineOne.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.GONE);
            } else {
                lineOne.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.VISIBLE);
            }

            // After 1000 ms, and only for loginToOrder, focus moves to the first product view if
            // the adapter has one by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(loginToOrder && vipAdapter != null && vipAdapter.getFirstView() != null){
                        vipAdapter.getFirstView().requestFocus();
                    }
                }
            },1000);
        }
    }

    /**
     * Opens the order socket once; binary frames are the payment QR image and text frames carry
     * server actions.
     */
    private void initOkhttpOrderConnect() {
        LogUtils.debug(TAG, "initOkhttpOrderConnect");
        LogUtils.debug(TAG, "initOkhttpOrderConnect mOrderapi=" + mOrderapi);
        if (mOrderapi == null) {
            mOrderapi = new WebSocketApi();
            mOrderapi.setUrl(WebSocketApi.TYPE_QUEUE_ORDER, null);
            mOrderapi.setPresent(new WebSocketApiInterface() {
                @Override
                public void onOpen() {
                    LogUtils.debug(TAG, "initOkhttpOrderConnect onOpen");
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.debug(TAG, "initOkhttpOrderConnect errorData=" + errorData.msg);
                }

                @Override
                public void onClosing(int code, String reason) {
                    LogUtils.debug(TAG, "initOkhttpOrderConnect onClosing");
                }

                @Override
                public void onDisconnected(int code, String reason) {
                    LogUtils.debug(TAG, "initOkhttpOrderConnect onDisconnected");
                }

                @Override
                public void onTextMessage(final String text) {
                    try {
                        LogUtils.debug(TAG, "onTextMessage text = " + text);
                        JSONObject o = new JSONObject(text);
                        // A reply with code -98 is ignored.
                        if (o.has("code") && "-98".equals(o.getString("code"))) {
                            return;
                        }
                        // user_order is parsed as its own JSON object; missing keys throw and are
                        // caught below.
                        String userOrder = o.getString("user_order");
                        String action = o.getString("action");
                        JSONObject jsonObject = new JSONObject(userOrder);
                        if (action.equals("toApiOrder")) {
                            // expressTime is used as a delay in milliseconds; the refresh fires
                            // 1000 ms early when it can, e.g. 60000 is scheduled at 59000, while
                            // 1000 or less is used as is.
                            long time = jsonObject.getLong("expressTime");
                            if (time > 1000) {
                                time = time - 1000;
                            }
                            // The pending refresh is replaced, since a TimerTask runs only once
                            // and cannot be rescheduled.
                            task.cancel();
                            createTimerTask();
                            qrCodeTimer.schedule(task, time);
                        } else if (action.equals("checkOrder")) {
                            int code = jsonObject.getInt("paymentStatus");
                            // Only paymentStatus 1 ends the screen with success; other statuses
                            // are ignored and the QR code stays.
                            if (code == 1) {
                                Map<String, String> params = new HashMap<>();
                                BlogSdkUtils.send("showBuyVip", params);
                                Intent intent = new Intent();
                                intent.setAction("action_order_success");
                                sendBroadcast(intent);
                                orderFlag = true;
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBinaryMessage(final byte[] bytes) {
                    if (bytes != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmapWithoutCache(mContext, bytes, qrCodeImg, R.drawable.vip_two_code_test);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Reuses the receiver if present and listens for connectivity changes, reported back through
     * onInternetStatusChanged.
     */
    private void registerReceiver() {
        if (mInternetStatusReceiver == null) {
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mInternetStatusReceiver, filter);
        System.out.println("注册");
    }

    /**
     * Nulls the receiver so a second call does nothing and registerReceiver builds a new one.
     */
    private void unregisterReceiver() {
        if (mInternetStatusReceiver != null) {
            unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver = null;
        }
        System.out.println("注销");
    }

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        onNetStatusChanged(isConnected);
    }

    /**
     * Acts only when the state flips: reconnecting reruns initData to rebuild the sockets, losing
     * the network closes them. Because netFlag starts true, a first connected report does nothing.
     */
    private void onNetStatusChanged(boolean isConnected) {
        LogUtils.debug(TAG, "sss onNetStatusChanged isConnected=" + isConnected);
        if (netFlag != isConnected) {
            netFlag = isConnected;
            if (netFlag) {
                initData();
            } else {
                cancelSocket();
            }
        }
    }
}
