/*
 * Shows a TV payment screen with a user panel (name and VIP expiry), a grid of products plus an
 * appended exchange entry, and a QR code for the focused item. init loads the product list and
 * user info through NetApi. The product response opens a WebSocket, which takes order requests
 * built by getOrderInfo and replies with QR image bytes, refresh timing and payment status. Focus
 * changes from the adapter are debounced through mHandler into showQrCode, and a Timer sends the
 * order request again after the server-given delay. A connectivity receiver toggles netFlag and
 * the socket, and timer and socket callbacks hand UI work to mHandler.
 */
package com.lanvezo.ott.base.authentication.pay;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.authentication.R;
import com.lanvezo.ott.base.authentication.pay.adapter.VipListAdapter;
import com.lanvezo.ott.base.authentication.pay.impl.IOrderResult;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVVerticalGridView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.WebSocketApi;
import com.lanvezo.ott.data.WebSocketApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.entity.UserInfoModel;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 付费界面
 */

public class OrderLayout extends FrameLayout implements InternetStatusChangedListener, VipListAdapter.OnVipFocusChangeListener {
    public static final String TAG = "OrderLayout";

    /**
     * Message codes handled by mHandler: order success (arg1 1 from the exchange button, 0 from a
     * socket checkOrder), the timer's QR re-request, the delayed reveal of the exchange button,
     * and the debounced QR display after a focus change.
     */
    public static final int MSG_ORDER_SUCCESS = 1000002;
    public static final int MSG_QR_CODE_REFRESH = 1000003;
    public static final int MSG_EXCHANGE_DELAY = 1000004;
    public static final int MSG_SHOW_QR_CODE = 1000005;
    /**
     * Index into mOrderDataList of the item last focused; set by onFocus and read when the order
     * request is built and refreshed.
     */
    public int curPos;
    public InternetStatusReceiver mInternetStatusReceiver;
    /**
     * The single pending QR refresh task; createTimerTask cancels any previous one, so at most one
     * refresh is scheduled through this field.
     */
    public TimerTask mTask;
    public IOrderResult mListener;
    /**
     * Stays false until the first onFocus, so QR image bytes that reach the socket before any item
     * is focused are dropped.
     */
    public boolean orderFlag;
    public VipListAdapter mAdapter;
    /**
     * Created in init and cancelled in onDetachedFromWindow; toApiOrder replies schedule mTask on
     * it.
     */
    public Timer mQrCodeTimer;
    /**
     * Created lazily by initOkHttpOrderConnect and nulled by cancelSocket, so null means no socket
     * is open.
     */
    public WebSocketApi mOrderApi;
    /**
     * Mirrors the last connectivity report; when false, QR requests are skipped and showQrCode
     * shows a network toast instead.
     */
    public boolean netFlag = true;
    public UserInfoModel mUserInfoModel = null;
    /**
     * Same list object the adapter displays, including the appended exchange entry, so adapter
     * positions and curPos index it directly.
     */
    public List<OrderInfo.OrderData> mOrderDataList = new ArrayList<>();
    public String mBenefit;
    public String mVid;
    /**
     * Single-VIP mode set by init: the user panel is hidden and user info is not loaded.
     */
    public boolean mIsSingle = false;

    //view
    public FrameLayout mLayoutContainerLeft;
    public RelativeLayout mLayoutContainerRight;
    public RoundedImageView mIvUserPoster;
    public TextView mTvUserName;
    public TextView mTvVipFlag;
    public TextView mTvVipTime;
    public BesTVVerticalGridView mGridView;
    public TextView mBtnExchange;
    public TextView mTvVipQrCodeTips;
    public ImageView mIvVipOrderQrCode;

    public OrderLayout(Context context) {
        this(context, null);
    }

    public OrderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this frame and caches its child views; no data is loaded until init
     * is called.
     */
    public OrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = View.inflate(context, R.layout.fragment_order_list, this);
        mLayoutContainerLeft = (FrameLayout) root.findViewById(R.id.container_left);
        mLayoutContainerRight = (RelativeLayout) root.findViewById(R.id.container_right);
        mIvUserPoster = (RoundedImageView) root.findViewById(R.id.view_head);
        mTvUserName = (TextView) root.findViewById(R.id.view_nickname);
        mTvVipFlag = (TextView) root.findViewById(R.id.view_vip_icon);
        mTvVipTime = (TextView) root.findViewById(R.id.view_vip_tips);
        mGridView = (BesTVVerticalGridView) root.findViewById(R.id.list_order);
        mBtnExchange = (TextView) root.findViewById(R.id.btn_exchange);
        mTvVipQrCodeTips = (TextView) root.findViewById(R.id.tv_qr_code_tips);
        mIvVipOrderQrCode = (ImageView) root.findViewById(R.id.view_vip_qr_code);
    }

    /**
     * Replaces any pending task with a new one, because a cancelled or already scheduled TimerTask
     * cannot be scheduled again. The task runs on the Timer thread, so it only posts
     * MSG_QR_CODE_REFRESH to mHandler.
     */
    private void createTimerTask() {
        LogUtils.debug(TAG, "TimerTask createTimerTask");
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "TimerTask sendMessage");
                Message message = new Message();
                message.what = MSG_QR_CODE_REFRESH;
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * Builds the toApiOrder JSON for the socket from the client id preference, the product code at
     * position, and the flavor's pay channel and market; itemCode is always empty. An empty list
     * or an out-of-range position gives an empty pCode, e.g. position 4 in a 3-item list.
     */
    private String getOrderInfo(int position) {
        String productCode = "";
        if (null != mOrderDataList && mOrderDataList.size() > 0 && position >= 0 && position < mOrderDataList.size()) {
            productCode = mOrderDataList.get(position).productCode;
        }
        String order = "{ \"action\":\"toApiOrder\"," + "\"clientId\":" + "\"" + uiutils.getPreferenceKeyValue(getContext(), "KEY_CLIENTID", "") + "\"," + "\"pCode\":" + "\"" + productCode + "\"," + "\"payChannel\":" + "\"" + FlavorUtils.getPayChannel() + "\"," + "\"itemCode\":" + "\"" + "\"," + "\"market\":" + "\"" + FlavorUtils.getCurFlavorMarket() + "\"}";

        LogUtils.debug(TAG, "sss getOrderInfo order=" + order);
        return order;
    }

    /**
     * Bound to the looper of the thread that constructs the view, so Timer and socket callbacks
     * post here to reach that thread.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ORDER_SUCCESS:
                    BlogSdkUtils.send("showBuyVip", new HashMap<String, String>());
                    // Reloads user info so the VIP flag and expiry text reflect the new order.
                    getUserInfo();
                    if (mListener != null) {
                        // arg1 is 1 only on the exchange-button path, so onOrderSucceed(true)
                        // means the exchange button was pressed and false means a socket payment.
                        boolean result = msg.arg1 == 1;
                        mListener.onOrderSucceed(result);
                    }
                    break;
                case MSG_QR_CODE_REFRESH:
                    // Skips the refresh while offline or while the exchange entry (vipType 99) is
                    // focused, because that entry shows the exchange QR rather than an order QR.
                    if (netFlag && !(curPos >= 0 && curPos < mOrderDataList.size() && "99".equals(mOrderDataList.get(curPos).vipType))) {
                        mOrderApi.sendAction(getOrderInfo(curPos));
                    }
                    break;
                case MSG_EXCHANGE_DELAY:
                    // Sent 2 s after the exchange entry is shown; showQrCode removes it if focus
                    // moves to a product first.
                    if (mBtnExchange != null)
                        mBtnExchange.setVisibility(View.VISIBLE);
                    break;

                case MSG_SHOW_QR_CODE:
                    showQrCode();
                    break;
            }
        }
    };

    /**
     * Fetches the product list; the response opens the order socket and rebuilds the grid adapter.
     */
    private void getProductList() {
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initOrder data=" + data);
                // Opens the socket before parsing, so it is created even when the response has no
                // usable body.
                initOkHttpOrderConnect();
                GsonBuilder jsonDataParser = new GsonBuilder();
                jsonDataParser.serializeNulls();
                Gson mParser = jsonDataParser.create();
                OrderInfo orderInfo = mParser.fromJson(data, OrderInfo.class);
                // Without a Response.Body, the grid and mOrderDataList keep their previous
                // contents.
                if (orderInfo != null && orderInfo.Response != null && orderInfo.Response.Body != null) {
                    // exchange
                    new OrderInfo();
                    // Appends a blank entry with vipType 99 as the last grid item; showQrCode and
                    // the refresh handler treat it as the exchange entry rather than a product.
                    OrderInfo.OrderData orderData = orderInfo.new OrderData();
                    orderData.vipType = "99";
                    orderInfo.Response.Body.add(orderData);

                    mAdapter = new VipListAdapter(getContext(), orderInfo.Response.Body);
                    mAdapter.setOnVipFocusChangeListener(OrderLayout.this);
                    mAdapter.setHasStableIds(true);
                    mGridView.setAdapter(mAdapter);
                    // Shares the adapter's list, so curPos from onFocus names the same item.
                    mOrderDataList = orderInfo.Response.Body;
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error(TAG, "error=" + errorData.errorCode + " : " + errorData.message);
            }
        });

        // Scopes the request to the video and benefit only when both are non-empty; otherwise the
        // general list is fetched.
        if (!TextUtils.isEmpty(mBenefit) && !TextUtils.isEmpty(mVid)) {
            netApi.getProductlist(mVid, "VOD", mBenefit);
        } else {
            netApi.getProductlist();
        }
    }

    /**
     * Fetches the profile, fills the user panel, and caches the raw JSON, user id and nickname in
     * preferences; a null parse hides the name and VIP views.
     */
    private void getUserInfo() {
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.info(TAG, "userInfo data=" + data);
                Gson mParser = new Gson();
                mUserInfoModel = mParser.fromJson(data, UserInfoModel.class);
                if (mUserInfoModel != null) {
                    mTvUserName.setVisibility(View.VISIBLE);
                    // In this flavor the user id is shown in place of the nickname.
                    if(FlavorUtils.isBindMacV1()) {
                        mTvUserName.setText(mUserInfoModel.data.getUserId());
                    } else {
                        mTvUserName.setText(mUserInfoModel.data.getNickname());
                    }

                    //set vip
                    if (mUserInfoModel.data.isVip()) {
                        mTvVipFlag.setVisibility(View.VISIBLE);
                        mTvVipTime.setVisibility(View.VISIBLE);
                        String expiredTime = mUserInfoModel.data.getExpiredAt();
                        mTvVipTime.setText("您的会员权益将于" + expiredTime + "过期");
                    } else {
                        mTvVipFlag.setVisibility(View.GONE);
                        mTvVipTime.setVisibility(View.GONE);
                    }

                    // Stores the raw JSON along with both id and nickname, whichever one is
                    // displayed.
                    uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_INFO", data);
                    uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_ID", mUserInfoModel.data.getUserId());
                    uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_NAME", mUserInfoModel.data.getNickname());
                } else {
                    mTvVipFlag.setVisibility(View.GONE);
                    mTvVipTime.setVisibility(View.GONE);
                    mTvUserName.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error(TAG, "error=" + errorData.errorCode + " : " + errorData.message);
            }
        });
        netApi.getUserInfo();
    }

    /**
     * Creates the order socket only while mOrderApi is null; later calls do nothing until
     * cancelSocket clears it, which lets onInternetStatusChanged reconnect.
     */
    private void initOkHttpOrderConnect() {
        if (mOrderApi == null) {
            mOrderApi = new WebSocketApi();
            mOrderApi.setUrl(WebSocketApi.TYPE_QUEUE_ORDER, null);
            mOrderApi.setPresent(new WebSocketApiInterface() {
                @Override
                public void onOpen() {
                    LogUtils.debug(TAG, "initOkhttpOrderConnect onOpen");
                }

                @Override
                public void onTextMessage(String text) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect onTextMessage text=" + text);
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        // Replies carrying code -98 are ignored before any other field is read.
                        if (jsonObject.has("code") && "-98".equals(jsonObject.getString("code"))) {
                            return;
                        }

                        // Each handled reply carries the order as a JSON string in user_order,
                        // which is parsed a second time; any missing key throws and is only
                        // printed.
                        String user_order = jsonObject.getString("user_order");
                        String action = jsonObject.getString("action");
                        JSONObject order = new JSONObject(user_order);
                        if (action.equals("toApiOrder")) {
                            // Schedules the next order request: a non-positive expressTime falls
                            // back to 300000 ms, and values over 1000 are cut by one second, e.g.
                            // 60000 schedules the refresh after 59000 ms.
                            long expressTime = order.getLong("expressTime");
                            if (expressTime <= 0) {
                                expressTime = 5 * 60 * 1000;
                            }
                            if (expressTime > 1000) {
                                expressTime -= 1000;
                            }
                            createTimerTask();
                            mQrCodeTimer.schedule(mTask, expressTime);
                        } else if (action.equals("checkOrder")) {
                            int paymentStatus = order.getInt("paymentStatus");
                            // Payment status 1 sends MSG_ORDER_SUCCESS with arg1 0 after one
                            // second; other statuses are ignored.
                            if (paymentStatus == 1) {
                                Message message = new Message();
                                message.what = MSG_ORDER_SUCCESS;
                                message.arg1 = 0;
                                mHandler.sendMessageDelayed(message, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBinaryMessage(final byte[] bytes) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect onBinaryMessage");
                    if (!orderFlag) {
                        return;
                    }
                    if (bytes != null) {
                        // Bytes arrive on the socket's callback thread, so decoding into the QR
                        // view is posted to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmap(getContext(), bytes, mIvVipOrderQrCode, R.drawable.ic_default_qr_code);
                            }
                        });
                    }
                }

                @Override
                public void onClosing(int code, String reason) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect onClosing");
                }

                @Override
                public void onDisconnected(int code, String reason) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect onDisconnected");
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect errorData=" + errorData.msg);
                }
            });
        }
    }

    /**
     * Creates the receiver once, with this view as its listener, and registers it for connectivity
     * broadcasts; it is paired with unregisterReceiver in onDetachedFromWindow.
     */
    private void registerReceiver() {
        if (mInternetStatusReceiver == null) {
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mInternetStatusReceiver, filter);
        System.out.println("注册");
    }

    /**
     * Products load only when the flavor has a pay function, and user info only outside single-VIP
     * mode.
     */
    private void resumeLoad() {
        if (FlavorUtils.isHasPayFun()) {
            getProductList();
        }

        if (!mIsSingle) {
            getUserInfo();
        }
    }

    /**
     * Runs 300 ms after the last focus change. For the exchange entry it shows the exchange QR (a
     * configured URL for bind-MAC-V1 flavors, otherwise a local image), makes the exchange button
     * the grid's right view, and reveals the button after 2 s. For a product it asks the socket
     * for a fresh order QR.
     */
    private void showQrCode() {
        if (null != mOrderDataList && mOrderDataList.size() > 0 && "99".equals(mOrderDataList.get(curPos).vipType)) {

            if (FlavorUtils.isBindMacV1()) {
                String exchangeUrl = AuthConfig.getInstance(getContext()).getExchangeQrcodeImgUrl(1);
                ImageUtils.loadImageView(getContext(), exchangeUrl, mIvVipOrderQrCode, R.drawable.ic_default_qr_code);
            } else {
                mIvVipOrderQrCode.setImageResource(R.drawable.ic_exchange_default_qr_code); //set local image
            }


            mTvVipQrCodeTips.setText(getResources().getString(R.string.tips_exchange_qr_code_top_text));
            mGridView.setRight(mBtnExchange);
            mHandler.sendEmptyMessageDelayed(MSG_EXCHANGE_DELAY, 2 * 1000);

        } else {
            // Cancels a pending reveal, so leaving the exchange entry within 2 s keeps the button
            // hidden; INVISIBLE keeps its layout space.
            mHandler.removeMessages(MSG_EXCHANGE_DELAY);
            mBtnExchange.setVisibility(View.INVISIBLE);


            mTvVipQrCodeTips.setText(getResources().getString(R.string.tips_order_qr_code_top_text));
            mGridView.setRight(null);

            // Offline shows a toast; online with no socket yet sends nothing.
            if (netFlag) {
                if (mOrderApi != null) {
                    mOrderApi.sendAction(getOrderInfo(curPos));
                }
            } else {
                BesTVToast besTVToast = new BesTVToast(getContext());
                besTVToast.showDefault("网络异常");
            }
        }
    }

    /**
     * Unregisters only when registered and clears the field, so a second call does not unregister
     * twice.
     */
    private void unregisterReceiver() {
        if (mInternetStatusReceiver != null) {
            getContext().unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver = null;
        }
        System.out.println("注销");
    }

    /**
     * Disconnects, detaches the callbacks and clears the field, so the next initOkHttpOrderConnect
     * builds a fresh socket.
     */
    public void cancelSocket() {
        if (mOrderApi != null) {
            mOrderApi.disconnect();
            mOrderApi.setPresent(null);
            mOrderApi = null;
        }
    }

    /**
     * Requests focus after 100 ms and looks up the first view again when the runnable runs; does
     * nothing if the adapter or its first view is not ready yet.
     */
    public void firstRequestFocus() {
        if (mAdapter != null && mAdapter.getFirstView() != null) {
            mAdapter.getFirstView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.getFirstView().requestFocus();
                }
            }, 100l);
        }
    }

    public View getVipListView() {
        return mGridView;
    }

    /**
     * Entry point after construction: call setListener first, because onViewCreated is sent only
     * when a listener is already set. The method stores the request scope, lays out single or full
     * mode, wires the exchange button and registers the receiver. It creates the refresh Timer
     * before resumeLoad, so socket replies have a timer to schedule on.
     */
    public void init(boolean singleVIP, String vid, String benefit) {
        if (!FlavorUtils.isHasPayFun()) {
            mLayoutContainerRight.setVisibility(View.INVISIBLE);
        }
        mBenefit = benefit;
        mVid = vid;
        mIsSingle = singleVIP;
        if (mIsSingle) {
            mLayoutContainerLeft.setVisibility(GONE);
            mLayoutContainerRight.setBackgroundResource(android.R.color.transparent);
            // Single mode drops the user panel and stretches the right panel to full size with a
            // 30 dp top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtil.dip2px(getContext(), 30f);
            mLayoutContainerRight.setLayoutParams(params);
        } else {
            mLayoutContainerLeft.setVisibility(VISIBLE);
        }
        mBtnExchange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated clicks; an accepted click reports success with arg1 1 after one
                // second.
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                Message message = new Message();
                message.what = MSG_ORDER_SUCCESS;
                message.arg1 = 1;
                mHandler.sendMessageDelayed(message, 1000);
            }
        });
        if (mListener != null) {
            mListener.onViewCreated();
        }
        registerReceiver();
        mQrCodeTimer = new Timer();
        resumeLoad();
    }

    @Override
    public void onRootUnFocus() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mQrCodeTimer != null) {
            mQrCodeTimer.cancel();
            mQrCodeTimer = null;
        }
    }

    @Override
    public void onFocus(int pos) {
        LogUtils.info(TAG, "sss onFocus pos=" + pos);
        orderFlag = true;
        curPos = pos;

        mIvVipOrderQrCode.setImageResource(R.drawable.ic_default_qr_code_loading);
        // only the last focus change within the delay shows its QR code
        mHandler.removeMessages(MSG_SHOW_QR_CODE);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_QR_CODE, 300);
    }

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        LogUtils.debug(TAG, "sss onInternetChanged isConnected=" + isConnected);
        netFlag = isConnected;
        if (isConnected) {
            initOkHttpOrderConnect();
        } else {
            cancelSocket();
        }
    }

    /**
     * These setters pass the view to the grid's matching setter; a right view set here is replaced
     * by showQrCode, with the exchange button or null, each time a QR is shown.
     */
    public void setBottom(View bottom) {
        if (mGridView != null) {
            mGridView.setBottom(bottom);
        }
    }

    public void setLeft(View left) {
        if (mGridView != null) {
            mGridView.setLeft(left);
        }
    }

    public void setListener(IOrderResult listener) {
        mListener = listener;
    }

    public void setRight(View right) {
        if (mGridView != null) {
            mGridView.setRight(right);
        }
    }

    public void setTop(View top) {
        if (mGridView != null) {
            mGridView.setTop(top);
        }
    }
}
