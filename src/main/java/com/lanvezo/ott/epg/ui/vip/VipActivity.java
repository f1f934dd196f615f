/*
 * Runs a TV screen for buying VIP packages: it makes sure the user is logged in, opens an order
 * WebSocket, loads the user's profile and the package list over HTTP, and shows a payment QR code
 * for the focused package. Control runs from onResume to initLogin to initOrderConnect, and the
 * socket's onOpen calls getUserInfo, which also calls initOrder to fill the list. Focusing a
 * package sends a "toApiOrder" action over the socket. The server replies with the QR image as
 * binary and an expiry time, and a Timer sends the action again shortly before that expiry. A paid
 * "checkOrder" reply broadcasts success, and the socket and timer are torn down in onPause and
 * rebuilt in the next onResume.
 */
package com.lanvezo.ott.epg.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.WebSocketApi;
import com.lanvezo.ott.data.WebSocketApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.home.main.mine.AgreementDialog;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.entity.UserInfoModel;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the network listener, the package list's focus listener, and the focus and click
 * listener for the exchange-code and agreement buttons.
 */
public class VipActivity extends BaseActivity implements InternetStatusChangedListener,
        LittleVipVerticalGridViewAdapter.OnVipFocusChangeListener,
        View.OnFocusChangeListener, View.OnClickListener{

    public Context mContext;

    public static final String TAG = "VipActivity";

    public ImageView mQrCode;//二维码
    public LittleVipVerticalGridView vipVerticalGridView;
    public TextView mPrice;//价格
    /**
     * Package list from the last product-list reply. onFocus and getOrderInfo index it by adapter
     * position, so it must stay in step with the adapter's list. It is empty until initOrder's
     * reply arrives.
     */
    public List<OrderInfo.OrderData> orderData = new ArrayList<>();
    public TextView mTextUserInfo;//用户名
    public TextView mTextVipInfo;//过期时间
    public TextView mTextPayMethod;//支付方式
    public TextView mBtnExchangeCode;
    public TextView mBtnUserAgreement;//用户注册协议

    public LittleVipVerticalGridViewAdapter vipAdapter;

    /**
     * Order WebSocket. It is null whenever the socket has been closed, and the handler and onFocus
     * check for that before sending; initOrderConnect builds a new one only while this is null.
     */
    public WebSocketApi mOrderApi;
    /**
     * What codes for handler. MSG_LOGINDELAY resumes the order flow after login, MSG_ORDERSUCCESS
     * reports a paid order, and MSG_QRCODE_REFLASH asks the server for a fresh QR code.
     */
    public static final int MSG_LOGINDELAY = 1000000;
    public static final int MSG_ORDERSUCCESS = 1000002;
    public static final int MSG_QRCODE_REFLASH = 1000003;

    /**
     * Stays -1 until the first onFocus call. The timed QR refresh re-sends the order for this
     * position.
     */
    public int curPos = -1;//当前选中的套餐位置
    /**
     * Last known connectivity. onNetStatusChanged acts only when it changes, and onFocus refuses
     * to order while it is false.
     */
    public boolean netFlag = true;

    public String orderType;
    /**
     * Read in onDestroy, which broadcasts a failure when this is still false.
     */
    public boolean orderFlag = false;//判断是否订购成功
    /**
     * Set before the login screen is launched, so the next onResume knows it is returning from
     * login rather than starting fresh.
     */
    public boolean flagLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_vip);
        mContext = this;
        // A value of "little" makes a successful payment close this screen. Any other value,
        // including a missing extra, keeps the screen open and refreshes the profile instead.
        orderType = getIntent().getStringExtra("order");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initLogin();
    }

    private void initView() {
        mQrCode = (ImageView) findViewById(R.id.img_qrcode);
        vipVerticalGridView = (LittleVipVerticalGridView) findViewById(R.id.layout_vip_package_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        vipVerticalGridView.setLayoutManager(linearLayoutManager);
        vipVerticalGridView.addItemDecoration(new ItemSpaceDecoration());
        mPrice = (TextView) findViewById(R.id.view_pay_price);
        mTextPayMethod = findViewById(R.id.view_pay_method);
        mTextUserInfo = findViewById(R.id.view_user_info);
        mTextVipInfo = findViewById(R.id.view_status_info);
        mBtnExchangeCode = findViewById(R.id.btn_exchange_code);
        mBtnExchangeCode.setOnFocusChangeListener(this);
        mBtnExchangeCode.setOnClickListener(this);
        mBtnUserAgreement = findViewById(R.id.btn_user_agreement);
        mBtnUserAgreement.setOnFocusChangeListener(this);
        mBtnUserAgreement.setOnClickListener(this);
        // Focus starts in the package list, so the D-pad lands on a package and onFocus fires.
        vipVerticalGridView.requestFocus();
        vipVerticalGridView.setLayoutFlag(true);
    }

    private void initLogin() {
        // Second pass, after returning from login: the screen quits if the user is still not
        // logged in. Otherwise it waits 800 ms before connecting (see MSG_LOGINDELAY in handler).
        if (flagLogin) {
            if(!LoginUtil.isUserLogin(mContext)) {
                finish();
                return;
            }

            Message message = new Message();
            message.what = MSG_LOGINDELAY;
            handler.sendMessageDelayed(message, 800);
            return;
        }

        // First pass: a user who is not logged in is sent to login, and the next onResume
        // continues. A logged-in user connects at once, and the new Timer replaces the one
        // cancelled in onPause, because a cancelled java.util.Timer cannot schedule again.
        if(!LoginUtil.isUserLogin(mContext)) {
            flagLogin = true;
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("order", "little");
            startActivity(intent);
        } else {
            initOrderConnect();
            qrCodeTimer = new Timer();
        }
    }

    private void getUserInfo() {
        NetApiInterface myApiPresent = new NetApiInterface() {

            @Override
            public void onFailure(ErrorData errorData) {

            }

            @Override
            public void responseData(String result) {
                Gson jsonParser = new Gson();
                // Shows the nickname, then either the VIP expiry date taken from the reply or a
                // not-a-member line.
                UserInfoModel userInfo = jsonParser.fromJson(result, UserInfoModel.class);
                mTextUserInfo.setText(userInfo.data.getNickname());
                if (userInfo.data.isVip()) {
                    String expiredAt = userInfo.data.getExpiredAt();
                    mTextVipInfo.setText("您的会员权益将于" + expiredAt + "过期");
                } else {
                    mTextVipInfo.setText("您还不是小小幼幼园VIP会员");
                }
            }
        };

        NetApi netApi = new NetApi();
        netApi.SetPresent(myApiPresent);
        netApi.getUserInfo();

        // The product list is requested right after the profile request without waiting for it, so
        // the two replies can arrive in either order.
        initOrder();
    }

    private void initOrder() {
        LogUtils.debug(TAG, "sss initOrder", new Object[0]);
        NetApiInterface myApiPresent = new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {

            }

            @Override
            public void responseData(String result) {
                LogUtils.debug(TAG, "sss initOrder data=" + result, new Object[0]);
                GsonBuilder jsonDataParser = new GsonBuilder();
                jsonDataParser.serializeNulls();
                Gson jsonParser = jsonDataParser.create();

                OrderInfo info = jsonParser.fromJson(result,OrderInfo.class);
                // Only a reply that has Response and Body rebuilds the adapter. Any other reply
                // leaves the list as it was.
                if (info != null && info.Response != null && info.Response.Body != null) {
                    vipAdapter = new LittleVipVerticalGridViewAdapter(mContext, info.Response.Body);
                    vipAdapter.setOnVipFocusChangeListener(VipActivity.this);
                    vipVerticalGridView.setAdapter(vipAdapter);
                    handleVipListView(info.Response.Body);
                    // Prepares a fresh refresh task. It is scheduled only when a "toApiOrder"
                    // reply supplies an expiry.
                    createTimerTask();
                }
            }
        };

        NetApi netApi = new NetApi();
        netApi.SetPresent(myApiPresent);
        netApi.getProductlist();
    }

    /**
     * Adds a gap above and below every row except the first. A view with no adapter position gets
     * -1 and so gets no gap either. For example, rows 1 and 2 each get tv_dp_3 top and bottom,
     * which puts two such gaps between them.
     */
    private class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        public int space;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if(pos > 0) {
                outRect.top = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_3);
                outRect.bottom = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_3);
            }
        }
    }

    private void jumpToAgreement() {
        AgreementDialog agreementDialog = new AgreementDialog(mContext);
        agreementDialog.show();
    }

    /**
     * Builds the "toApiOrder" request for the package at position. The client id falls back to ""
     * when the preference is missing, and itemCode is always sent empty.
     */
    private String getOrderInfo(int position) {
        // position must be a valid index into orderData. The values are joined into the JSON by
        // plain string concatenation.
        String action = "{ \"action\":\"toApiOrder\",\"clientId\":\"" + uiutils.getPreferenceKeyValue(
                GlobalContext.getInstance().getContext(),"KEY_CLIENTID","") +
                "\",\"pCode\":\"" + orderData.get(position).productCode +
                "\",\"payChannel\":\"QRCode\",\"itemCode\":\"\",\"market\":\"" + FlavorUtils.getCurFlavorMarket() + "\"}";
        LogUtils.debug(TAG, "action-->" + action, new Object[0]);
        return action;
    }

    /**
     * A null list leaves the previous orderData in place.
     */
    private void handleVipListView(List<OrderInfo.OrderData> orderData) {
        if (orderData != null) {
            this.orderData = orderData;
        }
    }

    private void initOrderConnect() {
        // The guard keeps one socket and one listener at a time. setUrl is the last setup step,
        // and onOpen then starts loading the profile and packages.
        if(mOrderApi == null) {
            mOrderApi = new WebSocketApi();
            WebSocketApiInterface myWebSocketApi = new WebSocketApiInterface() {
                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect errorData=" + errorData.msg, new Object[0]);
                }

                @Override
                public void onOpen() {
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect onOpen", new Object[0]);
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect mOrderApi=" + mOrderApi, new Object[0]);
                    getUserInfo();
                }

                @Override
                public void onTextMessage(String msg) {
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect onTextMessage text=" + msg, new Object[0]);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // Code "-98" is ignored and "-99" closes the screen. Any other message
                        // must carry "action" and "user_order", itself a JSON string; if either is
                        // missing, getString throws and the catch drops the message.
                        if (jsonObject.has("code") && "-98".equals(jsonObject.getString("code"))) {
                            return;
                        } else if (jsonObject.has("code") && "-99".equals(jsonObject.getString("code"))) {
                            finish();
                            return;
                        }
                        String user_order_text = jsonObject.getString("user_order");
                        String type = jsonObject.getString("action");
                        JSONObject jsonOrderObject = new JSONObject(user_order_text);
                        if (type.equals("toApiOrder")) {
                            long expressTime = jsonOrderObject.getLong("expressTime");
                            // Schedules the refresh one second before the server's expiry. For
                            // example, expressTime 60000 fires after 59000 ms, while values of
                            // 1000 or less are used unchanged.
                            if (expressTime > 1000) {
                                expressTime -= 1000;
                            }
                            // A TimerTask can be scheduled only once, so a new one is made before
                            // every schedule. Cancelling the previous task also drops any refresh
                            // still pending.
                            createTimerTask();
                            qrCodeTimer.schedule(task, expressTime);
                        } else if (type.equals("checkOrder") && jsonOrderObject.getInt("paymentStatus") == 1) {
                            orderFlag = true;
                            Intent in = new Intent();
                            in.setAction("action_order_success");
                            sendBroadcast(in);

                            Message msg1 = new Message();
                            msg1.what = MSG_ORDERSUCCESS;
                            BlogSdkUtils.send("showBuyVip", new HashMap<>());
                            // The toast and follow-up run through handler after 200 ms, which
                            // moves them onto the handler's thread.
                            handler.sendMessageDelayed(msg1, 200);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClosing(int code, String reason) {
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect onClosing", new Object[0]);
                }

                @Override
                public void onDisconnected(int code, String reason) {
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect onDisconnected", new Object[0]);
                }

                @Override
                public void onBinaryMessage(byte[] target) {
                    // A binary frame is the QR code image. It is drawn on the UI thread, and the
                    // vip_two_code_test drawable is passed to ImageUtils alongside it.
                    final byte[] binary = target;
                    LogUtils.debug(TAG, "sss initOkhttpOrderConnect onBinaryMessage binary=" + binary, new Object[0]);
                    if(binary != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmap(mContext, binary,
                                        mQrCode, R.drawable.vip_two_code_test);
                            }
                        });
                    }
                }
            };
            mOrderApi.setPresent(myWebSocketApi);
            mOrderApi.setUrl(WebSocketApi.TYPE_QUEUE_ORDER, null);
        }
    }

    public Timer qrCodeTimer;
    public TimerTask task;

    /**
     * Cancels and replaces task. The new task runs on the Timer's thread and only posts
     * MSG_QRCODE_REFLASH, so the socket send happens on the handler's thread.
     */
    private void createTimerTask() {
        LogUtils.debug(TAG, "TimerTask createTimerTask", new Object[0]);
        if(task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "TimerTask sendMessage", new Object[0]);
                Message msg = new Message();
                msg.what = MSG_QRCODE_REFLASH;
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Created as a field during construction on the main thread, so it handles messages from the
     * Timer thread and from socket callbacks on the main looper.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "TimerTask sendMessage handleMessage msg.what=" + msg.what, new Object[0]);
            // the socket may already be closed in onPause when the timer fires
            if(msg.what == MSG_QRCODE_REFLASH && mOrderApi != null) {
                mOrderApi.sendAction(getOrderInfo(curPos));
            }
            if(msg.what == MSG_ORDERSUCCESS) {
                new BesTVToast<>(mContext).showDefault("支付成功");
                LogUtils.debug(TAG, "TimerTask sendMessage handleMessage orderType=" + orderType, new Object[0]);
                if(orderType != null && orderType.equals("little")) {
                    finish();
                } else {
                    // Refreshes the profile, and through initOrder the package list, after a
                    // purchase on the screen that stays open.
                    getUserInfo();
                }
            }
            if(msg.what == MSG_LOGINDELAY) {
                initOrderConnect();
                // Same steps as the direct path in initLogin, delayed so the screen settles after
                // returning from login.
                qrCodeTimer = new Timer();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without a paid order always broadcasts a failure.
        if(!orderFlag) {
            Intent in = new Intent();
            in.setAction("action_order_fail");
            sendBroadcast(in);
        }

        if(qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error(TAG, "onPause()", new Object[0]);
        // Closing the socket and the timer drops any pending QR refresh. onResume rebuilds both.
        cancelSocket();
        if(qrCodeTimer != null) {
            qrCodeTimer.cancel();
            qrCodeTimer = null;
        }
    }

    /**
     * Disconnects, detaches the listener and clears the field, so the next initOrderConnect builds
     * a new socket.
     */
    private void cancelSocket() {
        if (mOrderApi != null) {
            mOrderApi.disconnect();
            mOrderApi.setPresent(null);
            mOrderApi = null;
        }
    }

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        onNetStatusChanged(isConnected);
    }

    private void onNetStatusChanged(boolean isConnected) {
        LogUtils.debug(TAG, "sss onNetStatusChanged isConnected=" + isConnected, new Object[0]);
        // Regaining the network reloads only the package list. The socket is reopened when a
        // package next gains focus and onFocus calls initOrderConnect.
        if(netFlag != isConnected) {
            netFlag = isConnected;
            if(netFlag) {
                initOrder();
            } else {
                cancelSocket();
            }
        }
    }

    @Override
    public void onFocus(int pos) {
        LogUtils.error(TAG, "sss onFocus() pos=" + pos, new Object[0]);
        if(netFlag) {
            curPos = pos;
            OrderInfo.OrderData orderData = this.orderData.get(curPos);
            // The Alipay-only label appears only when firstPrice is non-empty, firstBuy is true
            // and isContinue is "1". Every other package shows both WeChat and Alipay.
            if (!TextUtils.isEmpty(orderData.firstPrice) && orderData.firstBuy && "1".equals(orderData.isContinue)) {
                mTextPayMethod.setText("支付宝扫码支付");
            } else {
                mTextPayMethod.setText("微信/支付宝扫码支付");
            }

            String content = "¥" + this.orderData.get(pos).payPrice;
            SpannableString spannableString = new SpannableString(content);
            // Shrinks only the first character, the ¥ sign, to 60%. For example, payPrice "30"
            // shows as "¥30" with a smaller ¥.
            spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrice.setText(spannableString);
            LogUtils.error(TAG, "sss onFocus() mOrderApi=" + mOrderApi, new Object[0]);
            // With an open socket, the order for this package is requested at once. Without one,
            // the screen only reconnects, and the QR code waits for the next focus or refresh.
            if(mOrderApi != null) {
                mOrderApi.sendAction(getOrderInfo(pos));
            } else {
                initOrderConnect();
            }
        } else {
            new BesTVToast<>(mContext).showDefault("网络异常");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches the text to black and scales the button up 10% over 100 ms.
        // Losing focus restores white text and normal scale.
        if (v.getId() == R.id.btn_exchange_code) {
            if (hasFocus) {
                mBtnExchangeCode.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                customScaleView(mBtnExchangeCode, 1.1f, 100);
            } else {
                mBtnExchangeCode.setTextColor(mContext.getResources().getColor(R.color.white));
                scaleViewOri(mBtnExchangeCode, 100);
            }
        } else if (v.getId() == R.id.btn_user_agreement) {
            if (hasFocus) {
                mBtnUserAgreement.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                customScaleView(mBtnUserAgreement, 1.1f, 100);
            } else {
                mBtnUserAgreement.setTextColor(mContext.getResources().getColor(R.color.white));
                scaleViewOri(mBtnUserAgreement, 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The exchange-code button opens ExchangeCodeActivity, and the agreement button shows
        // AgreementDialog.
        if (v.getId() == R.id.btn_exchange_code) {
            Intent intent = new Intent();
            intent.setClass(mContext, ExchangeCodeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_user_agreement) {
            jumpToAgreement();
        }
    }

    /**
     * Animates both axes to the same factor, so the view keeps its proportions. scaleViewOri
     * animates it back to 1.0.
     */
    private void customScaleView(View v, float value, int time) {
        v.animate().scaleX(value).scaleY(value).setDuration(time).start();
    }

    private void scaleViewOri(View v, int time) {
        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(time).start();
    }
}
