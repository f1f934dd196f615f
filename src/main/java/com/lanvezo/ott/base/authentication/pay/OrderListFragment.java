/*
 * Lists purchasable products, shows a payment QR code for whichever entry has focus, and reports
 * finished orders to an IOrderResult listener. load() fetches the product list over HTTP. Its
 * reply opens the order WebSocket, appends an exchange entry and binds the grid adapter. Focus
 * changes reach showQrCode() through a 300 ms debounced handler message, and showQrCode() sends a
 * "toApiOrder" action on the socket. Socket replies bring the QR image as binary and an expiry
 * that arms a Timer to request a fresh code, and a "checkOrder" reply with paymentStatus 1
 * triggers the success path. The state curPos, mOrderDataList, netFlag and orderFlag is read on
 * the handler's thread. onViewCreated and onResume set up the receiver and timer, while onPause
 * calls release(), which tears down the receiver, timer and socket.
 */
package com.lanvezo.ott.base.authentication.pay;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.authentication.R;
import com.lanvezo.ott.base.authentication.pay.adapter.VipListAdapter;
import com.lanvezo.ott.base.authentication.pay.impl.IOrderResult;
import com.lanvezo.ott.base.ui.BaseFragment;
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
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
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
 * Receives connectivity changes through InternetStatusChangedListener and list focus through
 * VipListAdapter's focus callback.
 */
public class OrderListFragment extends BaseFragment
        implements InternetStatusChangedListener, VipListAdapter.OnVipFocusChangeListener {
    public static final String TAG = "OrderListFragment";

    /**
     * What codes for mHandler; only their distinctness matters to the switch below.
     */
    public static final int MSG_ORDER_SUCCESS = 1000002;
    public static final int MSG_QR_CODE_REFRESH = 1000003;
    public static final int MSG_EXCHANGE_DELAY = 1000004;
    public static final int MSG_SHOW_QR_CODE = 1000005;

    /**
     * Last connectivity state given to onInternetStatusChanged; starts true, so requests go out
     * before any change is reported.
     */
    public boolean netFlag = true;
    /**
     * Set by each newInstance call, so it holds only the most recently created instance.
     */
    public static OrderListFragment mFragment;
    /**
     * Runs refresh tasks; release() cancels and nulls it, and onViewCreated and onResume create a
     * new one.
     */
    public Timer mQrCodeTimer;
    /**
     * Only one refresh task is kept; createTimerTask() cancels the previous one before replacing
     * it.
     */
    public TimerTask mTask;
    public UserInfoModel mUserInfoModel = null;

    public InternetStatusReceiver mInternetStatusReceiver;
    /**
     * Product entries from the last list reply plus the trailing exchange entry, indexed by
     * curPos.
     */
    public List<OrderInfo.OrderData> mOrderDataList = new ArrayList<>();
    /**
     * Adapter position last passed to onFocus; the refresh, QR and order-request code all read it.
     */
    public int curPos;
    /**
     * Set only by onFocus; until then binary QR images are dropped and onResume does not re-show a
     * code.
     */
    public boolean orderFlag;

    public FrameLayout mLayoutContainerLeft;
    public RelativeLayout mLayoutContainerRight;
    public BesTVVerticalGridView mGridView;
    public VipListAdapter mAdapter;

    public IOrderResult mListener;
    public View mRoot;
    /**
     * Read from the "isSingle" argument; when true the left panel is hidden and load() skips the
     * user-info request.
     */
    public boolean misSingle = false;
    /**
     * Null while no socket exists; initOkHttpOrderConnect() creates it lazily and cancelSocket()
     * clears it.
     */
    public WebSocketApi mOrderApi;

    /**
     * Taken from the arguments; only when both mBenefit and mVid are non-empty does
     * getProductList() ask for the VOD product list.
     */
    public String mBenefit;
    public String mVid;

    public RoundedImageView mIvUserPoster;
    public TextView mTvUserName;
    public TextView mTvVipFlag;
    public ImageView mIvVIpFlag;
    public TextView mTvVipTime;
    public TextView mBtnExchange;
    public TextView mTvVipQrCodeTips;
    public ImageView mIvVipOrderQrCode;

    /**
     * Built without a Looper, so it binds to the looper of the thread that constructs the
     * fragment; timer and socket callbacks post here instead of touching views themselves.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QR_CODE_REFRESH:
                    // Without network, or on the exchange entry, the refresh is skipped and no new
                    // timer is armed until another "toApiOrder" reply arrives.
                    if (netFlag && mOrderApi != null && !(curPos >= 0 && curPos < mOrderDataList.size() && "99".equals(mOrderDataList.get(curPos).vipType))) {
                        // Each resend brings a new "toApiOrder" reply whose expressTime arms the
                        // next refresh, so refreshes chain while the socket stays open.
                        mOrderApi.sendAction(getOrderInfo(curPos));
                    }
                    break;

                case MSG_ORDER_SUCCESS:
                    HashMap<String, String> map = new HashMap<>();
                    // Reports the event with an empty parameter map.
                    BlogSdkUtils.send("showBuyVip", map);
                    // Refetches the account so the VIP flag and expiry text reflect the completed
                    // order.
                    getUserInfo();
                    if (mListener != null) {
                        // arg1 is 1 when the exchange button posted the message and 0 when a paid
                        // "checkOrder" reply did.
                        boolean isExchange = (msg.arg1 == 1);
                        mListener.onOrderSucceed(isExchange);
                    }
                    break;
                case MSG_EXCHANGE_DELAY:
                    // Posted 2 s after the exchange entry is shown; showQrCode removes it when a
                    // product entry gets focus, so the button only appears if focus stays on the
                    // exchange entry.
                    if (mBtnExchange != null) {
                        mBtnExchange.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_SHOW_QR_CODE:
                    showQrCode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Disconnects, detaches the callback and nulls the field, so the next initOkHttpOrderConnect()
     * call builds a new socket.
     */
    private void cancelSocket() {
        if (mOrderApi != null) {
            LogUtils.info(TAG, "cancelSocket");
            mOrderApi.disconnect();
            mOrderApi.setPresent(null);
            mOrderApi = null;
        }
    }

    /**
     * Only builds the task; the caller schedules it. A TimerTask can be scheduled once, so each
     * expiry reply needs a new one, and cancelling the old one leaves at most one refresh pending.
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
                // Runs on the Timer's thread and does no UI work; the refresh itself happens in
                // mHandler.
                Message msg = new Message();
                msg.what = MSG_QR_CODE_REFRESH;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Builds the "toApiOrder" JSON by string concatenation; an empty list or an out-of-range
     * position leaves pCode empty, and itemCode is always empty.
     */
    private String getOrderInfo(int curPos) {
        String productCode = "";
        if (mOrderDataList != null && mOrderDataList.size() > 0 && curPos >= 0 && curPos < mOrderDataList.size()) {
            productCode = mOrderDataList.get(curPos).productCode;
        }
        // For productCode "A1" the text contains "pCode":"A1" between the stored client id and the
        // flavor's pay channel and market.
        String order = "{ \"action\":\"toApiOrder\",\"clientId\":\"" +
                uiutils.getPreferenceKeyValue(getContext(), "KEY_CLIENTID", "") +
                "\",\"pCode\":\"" + productCode + "\",\"payChannel\":\"" +
                FlavorUtils.getPayChannel() + "\",\"itemCode\":\"\"," +
                "\"market\":\"" + FlavorUtils.getCurFlavorMarket() + "\"}";
        LogUtils.debug(TAG, "sss getOrderInfo order=" + order);
        return order;
    }

    /**
     * Fetches the product list and, on reply, opens the order socket and rebuilds the grid;
     * failures are only logged, leaving the previous list in place.
     */
    private void getProductList() {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String result) {
                LogUtils.debug(TAG, "sss initOrder data=" + result);
                // Opened on any reply, before parsing, so the socket exists by the time the first
                // focus asks for a QR code.
                initOkHttpOrderConnect();
                final GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                OrderInfo info = parser.create().fromJson(result, OrderInfo.class);
                if (info != null) {
                    if (info.Response != null && info.Response.Body != null) {
                        new OrderInfo();
                        // Extra entry for the exchange option
                        OrderInfo.OrderData orderData = info.new OrderData();
                        // vipType "99" is the marker that showQrCode and the refresh handler test
                        // to treat this entry as exchange rather than purchase; with three
                        // products it sits at position 3.
                        orderData.vipType = "99";
                        info.Response.Body.add(orderData);

                        mAdapter = new VipListAdapter(getContext(), info.Response.Body);
                        mAdapter.setOnVipFocusChangeListener(OrderListFragment.this);
                        mGridView.setAdapter(mAdapter);
                        // The adapter and mOrderDataList share this list, so curPos from the
                        // adapter indexes the same entries.
                        mOrderDataList = info.Response.Body;
                    }
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error(TAG, "error=" + errorData.errorCode + " : " + errorData.message);
            }
        });
        // With both values present the VOD-specific list is requested; otherwise the default list.
        if (!TextUtils.isEmpty(mBenefit) && !TextUtils.isEmpty(mVid)) {
            api.getProductlist(mVid, "VOD", mBenefit);
        } else {
            api.getProductlist();
        }
    }

    /**
     * Refreshes the account panel: the name is always shown when parsing succeeds, the VIP widgets
     * only for VIP users, and the raw reply plus id and nickname are stored in preferences.
     */
    private void getUserInfo() {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String result) {
                LogUtils.info(TAG, "userInfo data=" + result);
                Gson parser = new Gson();
                mUserInfoModel = parser.fromJson(result, UserInfoModel.class);
                if (mUserInfoModel != null) {
                    mTvUserName.setVisibility(View.VISIBLE);

                    // Bind-MAC flavors show the user id in place of the nickname.
                    if (FlavorUtils.isBindMacV1()) {
                        mTvUserName.setText(mUserInfoModel.data.getUserId());
                    } else {
                        mTvUserName.setText(mUserInfoModel.data.getNickname());
                    }

                    if (mUserInfoModel.data.isVip()) {
                        mTvVipFlag.setVisibility(View.VISIBLE);
                        mIvVIpFlag.setVisibility(View.VISIBLE);
                        mTvVipTime.setVisibility(View.VISIBLE);
                        String deadline = mUserInfoModel.data.getExpiredAt();
                        mTvVipTime.setText("您的会员权益将于" + deadline + "过期");
                    } else {
                        mTvVipFlag.setVisibility(View.GONE);
                        mIvVIpFlag.setVisibility(View.GONE);
                        mTvVipTime.setVisibility(View.GONE);
                    }

                    // Stores the whole reply and two of its fields under these preference keys.
                    uiutils.setPreferenceKeyValue(getActivity(),
                            "KEY_USER_INFO", result);
                    uiutils.setPreferenceKeyValue(getActivity(),
                            "KEY_USER_ID", mUserInfoModel.data.getUserId());
                    uiutils.setPreferenceKeyValue(getActivity(),
                            "KEY_USER_NAME", mUserInfoModel.data.getNickname());

                } else {
                    // A null parse result, as Gson returns for an empty reply, hides the name and
                    // all VIP widgets.
                    mTvVipFlag.setVisibility(View.GONE);
                    mIvVIpFlag.setVisibility(View.GONE);
                    mTvVipTime.setVisibility(View.GONE);

                    mTvUserName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error(TAG, "error=" + errorData.errorCode + " : " + errorData.message);
            }
        });
        api.getUserInfo();
    }

    /**
     * Does nothing while mOrderApi is set, so the calls from the product reply, network recovery
     * and onResume share one socket.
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
                public void onTextMessage(final String text) {
                    LogUtils.debug(TAG, "initOkHttpOrderConnect onTextMessage text=" + StringUtils.safeString(text));
                    try {
                        JSONObject object = new JSONObject(text);
                        if (object.has("code")) {
                            String code = object.getString("code");
                            // Messages carrying code "-98" are ignored before action or user_order
                            // are read.
                            if ("-98".equals(code)) {
                                return;
                            }
                        }
                        // user_order arrives as a JSON string and is parsed a second time; a
                        // missing field throws JSONException, which the catch below swallows,
                        // dropping the message.
                        String user_order = object.getString("user_order");
                        String action = object.getString("action");
                        JSONObject objectUserOrder = new JSONObject(user_order);
                        if (action.equals("toApiOrder")) {
                            // expressTime is in milliseconds. A value of 0 or less falls back to 5
                            // minutes, and anything above 1000 is cut by 1 s so the refresh fires
                            // before expiry: 300000 becomes 299000, while 800 stays 800.
                            long expressTime = objectUserOrder.getLong("expressTime");
                            if (expressTime <= 0) {
                                expressTime = 5 * 60 * 1000L;
                            }
                            if (expressTime > 1000) {
                                expressTime -= 1000;
                            }
                            createTimerTask();
                            mQrCodeTimer.schedule(mTask, expressTime);
                        } else if (action.equals("checkOrder")) {
                            int paymentStatus = objectUserOrder.getInt("paymentStatus");
                            // Only status 1 is acted on; the success message is delayed 1 s and
                            // marked as a payment with arg1 0.
                            if (paymentStatus == 1) {
                                Message msg = new Message();
                                msg.what = MSG_ORDER_SUCCESS;
                                msg.arg1 = 0;
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBinaryMessage(final byte[] binary) {
                    LogUtils.debug(TAG, "sss initOkHttpOrderConnect onBinaryMessage binary=" + binary);
                    if (!orderFlag) {
                        return;
                    }
                    if (binary != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmap(getContext(), binary,
                                        mIvVipOrderQrCode, R.drawable.ic_default_qr_code);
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
     * Same as the three-argument form with no vid or benefit, which gives the default product
     * list.
     */
    public static synchronized OrderListFragment newInstance(boolean isSingle) {
        return newInstance(isSingle, null, null);
    }

    public static synchronized OrderListFragment newInstance(boolean isSingle, String vid, String benefit) {
        // Each call creates a new instance with its own isSingle, vid and benefit.
        mFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingle", isSingle);
        // Empty values are left out, so getString later returns null and getProductList() falls
        // back to the default request.
        if (!TextUtils.isEmpty(benefit)) {
            bundle.putString("benefit", benefit);
        }
        if (!TextUtils.isEmpty(vid)) {
            bundle.putString("vid", vid);
        }
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Reuses an existing receiver object and registers it for connectivity broadcasts on the host
     * activity; getActivity() must be non-null here.
     */
    private void registerReceiver() {
        if (mInternetStatusReceiver == null) {
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mInternetStatusReceiver, filter);
        System.out.println("注册");
    }

    private void showQrCode() {
        // For the exchange entry a static or configured QR image is shown and no socket request is
        // sent; any other entry asks the socket for an order code.
        if (mOrderDataList != null && mOrderDataList.size() > 0 && "99".equals(mOrderDataList.get(curPos).vipType)) {
            if (FlavorUtils.isBindMacV1()) {
                ImageUtils.loadImageView(getContext(),
                        AuthConfig.getInstance(getContext()).getExchangeQrcodeImgUrl(1),
                        mIvVipOrderQrCode, R.drawable.ic_default_qr_code);
            } else {
                mIvVipOrderQrCode.setImageResource(R.drawable.ic_exchange_default_qr_code);
            }
            mTvVipQrCodeTips.setText(getResources().getString(R.string.tips_exchange_qr_code_top_text));
            // The exchange button is passed as the grid's right view here and cleared with null in
            // the other branch.
            mGridView.setRight(mBtnExchange);
            // Reveals the exchange button after 2 s unless focus moves first.
            mHandler.sendEmptyMessageDelayed(MSG_EXCHANGE_DELAY, 2000);
        } else {
            mHandler.removeMessages(MSG_EXCHANGE_DELAY);
            mBtnExchange.setVisibility(View.INVISIBLE);
            mTvVipQrCodeTips.setText(getResources().getString(R.string.tips_order_qr_code_top_text));
            mGridView.setRight(null);
            // Offline, a toast is shown and no request is sent; the placeholder set by onFocus
            // stays.
            if (!netFlag) {
                new BesTVToast<>(getContext()).showDefault("网络异常");
                return;
            }
            if (mOrderApi != null) {
                mOrderApi.sendAction(getOrderInfo(curPos));
            }
        }
    }

    /**
     * Nulling the field lets onResume see that registration is needed again.
     */
    private void unregisterReceiver() {
        if (mInternetStatusReceiver != null) {
            getActivity().unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver = null;
        }
        System.out.println("注销");
    }

    /**
     * Scrolls only when the grid and a non-empty adapter exist, so it is safe before the list
     * loads.
     */
    public void clipToTop() {
        if (mGridView != null &&
                mAdapter != null &&
                mAdapter.getItemCount() > 0) {
            mGridView.scrollToPosition(0);
        }
    }

    /**
     * The first item is focused 100 ms after the scroll request; without an adapter or first view
     * the grid itself takes focus.
     */
    public void firstRequestFocus() {
        clipToTop();
        if (mAdapter != null &&
                mAdapter.getFirstView() != null) {
            mAdapter.getFirstView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.getFirstView().requestFocus();
                }
            }, 100L);
        } else {
            if (mGridView != null) {
                mGridView.requestFocus();
            }
        }
    }

    public View getVipListView() {
        return mGridView;
    }

    /**
     * Must run after onCreateView, since the product reply writes to mGridView; without the pay
     * function no products are fetched.
     */
    public void load() {
        LogUtils.info(TAG, "load order data.");
        if (FlavorUtils.isHasPayFun()) {
            getProductList();
        }
        if (!misSingle) {
            getUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated whenever no view is held; the fields are bound to it on every call.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_order_list, container, false);
        }
        mLayoutContainerLeft = (FrameLayout) mRoot.findViewById(R.id.container_left);
        mLayoutContainerRight = (RelativeLayout) mRoot.findViewById(R.id.container_right);
        mIvUserPoster = (RoundedImageView) mRoot.findViewById(R.id.view_head);
        mTvUserName = (TextView) mRoot.findViewById(R.id.view_nickname);
        mTvVipFlag = (TextView) mRoot.findViewById(R.id.view_vip_icon);
        mIvVIpFlag = (ImageView) mRoot.findViewById(R.id.iv_vip_flag);
        mTvVipTime = (TextView) mRoot.findViewById(R.id.view_vip_tips);
        mGridView = (BesTVVerticalGridView) mRoot.findViewById(R.id.list_order);
        mBtnExchange = (TextView) mRoot.findViewById(R.id.btn_exchange);
        mTvVipQrCodeTips = (TextView) mRoot.findViewById(R.id.tv_qr_code_tips);
        mIvVipOrderQrCode = (ImageView) mRoot.findViewById(R.id.view_vip_qr_code);
        return mRoot;
    }

    /**
     * Dropping mRoot makes the next onCreateView inflate a new layout instead of reusing views
     * from the destroyed one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoot = null;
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

    @Override
    public void onRootUnFocus() {

    }

    /**
     * Shows a loading image at once and debounces the request: if focus moves from position 0 to 1
     * within 300 ms, only position 1 is requested.
     */
    @Override
    public void onFocus(int pos) {
        LogUtils.debug(TAG, "sss onFocus pos=" + pos);
        orderFlag = true;
        curPos = pos;
        mIvVipOrderQrCode.setImageResource(R.drawable.ic_default_qr_code_loading);

        mHandler.removeMessages(MSG_SHOW_QR_CODE);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_QR_CODE, 300);
    }

    /**
     * Everything network-related is torn down while paused; onResume rebuilds it.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error(TAG, "onPause");
        release();
    }

    /**
     * After the first focus, the old socket is gone after onPause, so a new one is opened and the
     * QR for curPos is shown again at once, without the 300 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mInternetStatusReceiver == null) {
            registerReceiver();
        }
        if (mQrCodeTimer == null) {
            mQrCodeTimer = new Timer();
        }
        if (orderFlag) {
            if (netFlag) {
                initOkHttpOrderConnect();
            }
            mHandler.removeMessages(MSG_SHOW_QR_CODE);
            mHandler.sendEmptyMessage(MSG_SHOW_QR_CODE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the mode is full (not single) and both vid and benefit are empty,
        // which selects the default product list.
        misSingle = getArguments() != null ? getArguments().getBoolean("isSingle", false) : false;
        mBenefit = getArguments() != null ? getArguments().getString("benefit") : "";
        mVid = getArguments() != null ? getArguments().getString("vid") : "";
        if (misSingle) {
            mLayoutContainerLeft.setVisibility(View.GONE);
        } else {
            mLayoutContainerLeft.setVisibility(View.VISIBLE);
        }

        if (!FlavorUtils.isHasPayFun()) {
            mLayoutContainerRight.setVisibility(View.INVISIBLE);
        }

        mBtnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated presses; an accepted press reports an exchange success, with
                // arg1 1, after 1 s.
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                Message msg = new Message();
                msg.what = MSG_ORDER_SUCCESS;
                msg.arg1 = 1;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        });
        if (mListener != null) {
            mListener.onViewCreated();
        }

        // The receiver and timer are created per view and again on resume; release unregisters the
        // receiver and cancels and drops the timer. A cancelled Timer accepts no new tasks, so a new
        // one is created here.
        registerReceiver();
        mQrCodeTimer = new Timer();
    }

    /**
     * Order matters: the receiver stops first so no connectivity callback reopens the socket, then
     * the pending task and timer are cancelled, then the socket closes; a cancelled Timer cannot
     * be reused, hence it is nulled.
     */
    public void release() {
        LogUtils.info(TAG, "release");

        unregisterReceiver();

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (mQrCodeTimer != null) {
            mQrCodeTimer.cancel();
            mQrCodeTimer = null;
        }

        cancelSocket();
    }

    /**
     * The four setters pass neighbour views to the grid and do nothing before onCreateView has
     * bound mGridView.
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
