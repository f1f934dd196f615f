/*
 * Runs a TV sign-in screen where the user scans a QR code with a phone. Creating or resuming the
 * screen fetches a QR payload and session id, draws the code, arms a five-minute expiry message
 * and starts polling the scan-result endpoint every five seconds through the shared handler. A
 * pollGeneration counter makes replies from older poll chains drop out. A confirmed scan yields an
 * access token that is checked against member/auth; the profile is then fetched, stored in
 * preferences and reported to the analytics SDK, and the screen finishes. Pausing or losing the
 * network cancels the socket and pending messages, and resuming or reconnecting fetches a fresh
 * code.
 */
package com.lanvezo.ott.epg.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.WebSocketApi;
import com.lanvezo.ott.data.WebSocketApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisActivity;
import com.lanvezo.ott.epg.ui.home.LittleBaseDialog;
import com.lanvezo.ott.epg.ui.home.main.mine.AgreementDialog;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.epg.utils.QRCodeUtil;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.entity.UserInfoModel;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements InternetStatusChangedListener,
        View.OnClickListener {

    public ImageView mQrCode;
    public Context mContext;
    public WebSocketApi mLoginApi;
    public Bitmap loginQrImg;
    public RelativeLayout layoutAgreement;
    public TextView btnAgreement;
    public Animation mShakeX;
    public Animation mShakeY;
    /**
     * Value of the flag_to_page extra; finish() compares it with "vip_to_login" and "fav_to_login"
     * to pick the next screen, and null or any other value just closes.
     */
    public String intentFlag;
    // 上次记录的网络连接状态
    public boolean netFlag = true;
    /**
     * Value of the order extra; "little" is forwarded to VipActivity and makes jumpToVip close
     * this screen itself.
     */
    public String orderType;
    public static final String TAG = "LoginActivity";
    /**
     * Last QR content that was encoded; it starts empty, so the first non-empty payload is always
     * drawn.
     */
    public String loginUrl = "";
    /**
     * Taken from the latest QR reply and sent with every scan-result poll, so it must be set
     * before startLoginRotation runs.
     */
    public String sessionId;
    /**
     * Lets onResume refetch only after a real pause, not on the first resume that follows
     * onCreate.
     */
    private boolean paused;
    /**
     * Bumped on every new QR code; each poll captures the value at start and ignores its reply if
     * it has changed since.
     */
    private int pollGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_login);

        mContext = this;
        intentFlag = getIntent().getStringExtra("flag_to_page");
        orderType = getIntent().getStringExtra("order");

        // initView must run first because the QR reply writes the bitmap into mQrCode.
        initView();
        initLoginData();
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error(TAG, "onPause()", new Object[0]);
        // Drops the socket and all pending handler messages, so no expiry dialog or poll fires
        // while the screen is hidden.
        cancelSocket();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            initLoginData();
        }
    }

    @Override
    public void finish() {
        // Every path out of this screen, including the login callbacks and dialog cancels, passes
        // through here, so the redirect to VIP or favourites happens in one place.
        if (StringUtils.isNotNull(intentFlag)) {
            LogUtils.debug("sss intentFlag =" + intentFlag);
            if (intentFlag.equals("vip_to_login")) {
                jumpToVip();
            } else if (intentFlag.equals("fav_to_login")) {
                jumpToFav();
            }
        }
        super.finish();
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message, both the expiry (111) and the
     * next poll (333); the listener is detached before the reference is dropped.
     */
    private void cancelSocket() {
        if (mLoginApi != null) {
            mLoginApi.disconnect();
            mLoginApi.setPresent(null);
            mLoginApi = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void getUserInfo() {
        // Loads the profile after the token was accepted; the raw JSON is stored as KEY_USER_INFO
        // and the user id is kept separately for preferences and analytics.
        NetApiInterface netApiInterface = new NetApiInterface() {
            @Override
            public void responseData(String text) {
                Gson jsonParser = new Gson();
                UserInfoModel userInfoModel = jsonParser.fromJson(text, UserInfoModel.class);
                if (userInfoModel != null) {
                    uiutils.setPreferenceKeyValue(mContext, "KEY_USER_INFO", text);
                    uiutils.setPreferenceKeyValue(mContext, "KEY_USER_ID", userInfoModel.data.getUserId());
                    BlogSdkUtils.addSendParam("user_id", userInfoModel.data.getUserId());
                    Map<String, String> param = new HashMap<>();
                    param.put("userId", userInfoModel.data.getUserId());
                    param.put("userName", userInfoModel.data.getNickname());
                    BlogSdkUtils.send("login", param);
                    // Success ends here; finish() may then open VIP or favourites, because the
                    // user now counts as logged in.
                    finish();
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                // A failed profile load starts over with a new QR code rather than retrying the
                // same token.
                initLoginData();
            }
        };

        NetApi netApi = new NetApi();
        netApi.SetPresent(netApiInterface);
        netApi.getUserInfo();
    }

    /**
     * Checks the scanned access token with member/auth; when the reply carries a data object, the
     * profile is fetched next.
     */
    private void getUserLoginStatus(String state) {
        String url = "member/auth";
        LogUtils.debug("LoginActivity", "sss getScanResult url=" + url, new Object[0]);

        NetApi netApi = new NetApi();
        NetApiInterface netApiInterface = new NetApiInterface() {

            @Override
            public void responseData(String text) {
                try {
                    LogUtils.debug(TAG, "sss getUserLoginStatus data=" + text, new Object[0]);
                    JSONObject jsonObject = new JSONObject(text);
                    // The data object is only logged; its presence alone decides to go on to
                    // getUserInfo.
                    if (jsonObject.has("data")) {
                        JSONObject user = jsonObject.getJSONObject("data");
                        LogUtils.debug(TAG, "sss getUserLoginStatus user=" + user, new Object[0]);
                        getUserInfo();
                    }
                } catch (Exception e) {
                    LogUtils.debug("catch", e.getMessage());
                    // An unparsable reply, or a data field that is not an object, restarts from a
                    // new QR code.
                    initLoginData();
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                initLoginData();
            }
        };
        netApi.SetPresent(netApiInterface);
        netApi.getUserLoginStatus(url, state);
    }

    /**
     * Requests a QR payload and session id and restarts the expiry timer and poll chain; every
     * failure path shows a retry/cancel dialog whose confirm calls this method again.
     */
    private void initLoginData() {
        NetApi netApi = new NetApi();
        NetApiInterface netApiInterface = new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LittleBaseDialog cancelInfoDialog = new LittleBaseDialog(mContext,
                        "获取登录信息失败，请重试", "确定", "取消");
                cancelInfoDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                    @Override
                    public void onConfirm() {
                        initLoginData();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                cancelInfoDialog.show();
            }

            @Override
            public void responseData(String text) {
                LogUtils.debug(TAG, "sss initLoginData data=" + text, new Object[0]);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.has("data")) {
                        // Reading data as a string and parsing it again accepts both a nested
                        // object and an object encoded as a JSON string.
                        JSONObject jb_data = new JSONObject(jsonObject.getString("data"));
                        if (jb_data.has("qrcontent")) {
                            String qrUrl = jb_data.getString("qrcontent");
                            LogUtils.debug(TAG, "sss initLoginData qrUrl=" + qrUrl, new Object[0]);
                            // getString throws when session_id is missing, which lands in the
                            // catch below and shows the failure dialog.
                            sessionId = jb_data.getString("session_id");

                            // The bitmap is rebuilt only when the content changes; a refresh that
                            // returns the same qrcontent keeps the current image and skips the
                            // encoding.
                            if (!TextUtils.isEmpty(qrUrl) && !qrUrl.equals(loginUrl)) {
                                loginUrl = qrUrl;
                                // The code is rendered at the pixel size of the tv_dp_595
                                // dimension, so it scales with screen density.
                                loginQrImg = QRCodeUtil.createQRCode(qrUrl, ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_595));
                                mQrCode.setImageBitmap(loginQrImg);
                            }

                            Message msg = new Message();//获取一个新的消息对象。
                            msg.what = 111;//设置消息的what属性。
                            // Removing any earlier 111 first keeps a single expiry timer; 5 * 60 *
                            // 1000 = 300000 ms, five minutes after the latest code.
                            handler.removeMessages(111);
                            handler.sendMessageDelayed(msg, 5 * 60 * 1000);
                            // Removing the queued poll and bumping the generation stops the old
                            // chain: for example, a reply started under generation 3 arrives after
                            // the bump to 4 and returns early.
                            handler.removeMessages(333);
                            pollGeneration++;
                            startLoginRotation();
                        } else {
                            // A reply without qrcontent or without data is treated like a network
                            // failure and shows the same retry dialog.
                            onFailure(null);
                        }
                    } else {
                        onFailure(null);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "sss getUserQrCode Exception=" + e, new Object[0]);
                    onFailure(null);
                }
            }
        };
        netApi.SetPresent(netApiInterface);
        netApi.getUserQrCode();
    }

    /**
     * Creates the login WebSocket only when none exists, so repeated calls keep one connection and
     * one listener.
     */
    private void initLoginOkhttp() {
        LogUtils.debug("LoginActivity", "initLoginOkhttp", new Object[0]);
        if (mLoginApi == null) {
            mLoginApi = new WebSocketApi();
            mLoginApi.setUrl(WebSocketApi.TYPE_QUEUE_LOGIN, null);
            mLoginApi.setPresent(new WebSocketApiInterface() {

                @Override
                public void onTextMessage(String s) {
                    LogUtils.debug("LoginActivity", "sss onTextMessage text = " + s, new Object[0]);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String eventName = jsonObject.getString("eventName");
                        // The message must be JSON with eventName and userID; a missing key throws
                        // and the message is only logged.
                        String userID = jsonObject.getString("userID");

                        // The whole socket message is stored as the user info, and eventName is
                        // reported as the user name.
                        uiutils.setPreferenceKeyValue(mContext, "KEY_USER_INFO", s);
                        uiutils.setPreferenceKeyValue(mContext, "KEY_USER_ID", userID);
                        BlogSdkUtils.addSendParam("user_id", userID);
                        Map<String, String> param = new HashMap<>();
                        param.put("userId", userID);
                        param.put("userName", eventName);
                        BlogSdkUtils.send("login", param);
                        mLoginApi.disconnect();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBinaryMessage(final byte[] bytes) {
                    if (bytes != null) {
                        // Socket callbacks may arrive off the main thread, so the image update is
                        // posted to the UI thread; vip_two_code_test is the fallback drawable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.displayImageBitmap(mContext, bytes, mQrCode, R.drawable.vip_two_code_test);
                            }
                        });
                    }
                }

                @Override
                public void onOpen() {

                }

                @Override
                public void onFailure(ErrorData errorData) {

                }

                @Override
                public void onDisconnected(int i, String s) {

                }

                @Override
                public void onClosing(int i, String s) {

                }
            });
        }
    }

    /**
     * Message 111 marks the QR login session as expired and asks whether to fetch a new code;
     * message 333 starts the next scan-result poll, unless the screen is gone (a reply that was in
     * flight when onPause cleared the messages re-arms it). Both run on the thread that created the
     * activity, so dialogs can be shown here.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "TimerTask sendMessage handleMessage msg.what=" + msg.what, new Object[0]);
            if (msg.what == 333 && !isDestroyed()) {
                startLoginRotation();
            } else if (msg.what == 111) {
                // Confirm fetches a new code, which re-arms the five-minute timer; cancel closes
                // through the overridden finish, which may still redirect.
                LittleBaseDialog cancelInfoDialog = new LittleBaseDialog(mContext,
                        "登录信息失效，请重试", "确定", "取消");
                cancelInfoDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                    @Override
                    public void onConfirm() {
                        initLoginData();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                cancelInfoDialog.show();
            }
        }
    };

    private void initView() {
        mQrCode = (ImageView) findViewById(R.id.img_qrcode);
        layoutAgreement = (RelativeLayout) findViewById(R.id.layout_agreement);
        btnAgreement = (TextView) findViewById(R.id.btn_agreement);
        // Only the agreement area gets a click listener; the QR image takes no input.
        layoutAgreement.setOnClickListener(this);
    }

    private void jumpToAgreement() {
        AgreementDialog dialog = new AgreementDialog(mContext);
        dialog.show();
    }

    private void jumpToFav() {
        // The redirect happens only when LoginUtil reports a logged-in user; otherwise the screen
        // just closes.
        if (LoginUtil.isUserLogin(mContext)) {
            Intent intent = new Intent(this, FavAndHisActivity.class);
            startActivity(intent);
        }
    }

    private void jumpToVip() {
        if (LoginUtil.isUserLogin(mContext)) {
            Intent intent = new Intent();
            intent.setClass(mContext, VipActivity.class);
            // For "little" orders the extra is passed on, and the Activity's own finish is called
            // directly so the override is not re-entered and the VIP screen is not opened twice.
            if (orderType != null && orderType.equals("little")) {
                intent.putExtra("order", "little");
            }
            startActivity(intent);
            if (orderType != null && orderType.equals("little")) {
                LoginActivity.super.finish();
            }
        }
    }

    @Override
    public void onInternetStatusChanged(boolean b) {
        onNetStatusChanged(b);
    }

    private void onNetStatusChanged(boolean isConnected) {
        LogUtils.debug(TAG, "sss onNetStatusChanged isConnected=" + isConnected, new Object[0]);
        // Only a change of state acts; netFlag starts true, so an initial report of a connected
        // network does nothing.
        if (netFlag != isConnected) {
            netFlag = isConnected;
            if (isConnected) {
                // Reconnecting fetches a fresh code and poll chain, because cancelSocket dropped
                // the pending messages when the network went away.
                initLoginData();
            } else {
                cancelSocket();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_agreement) {
            jumpToAgreement();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad moves are consumed and answered with a shake, since the agreement area is the only
        // focus target; other keys, such as OK, reach the default handling and can click it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                shake(layoutAgreement, View.FOCUS_UP);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                shake(layoutAgreement, View.FOCUS_LEFT);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void shake(View v, int direction) {
        if (v != null) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                // Each animation is loaded once and cached; clearAnimation restarts it if a shake
                // is still running.
                if (mShakeX == null)
                    mShakeX = AnimationUtils.loadAnimation(mContext, R.anim.host_shake);
                v.clearAnimation();
                v.startAnimation(mShakeX);
            } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                if (mShakeY == null)
                    mShakeY = AnimationUtils.loadAnimation(mContext, R.anim.host_shake_up_down);
                v.clearAnimation();
                v.startAnimation(mShakeY);
            }
        }
    }

    private void startLoginRotation() {

        // The scan-result address is passed through AuthConfig.getServerUrl, which returns the URL
        // each poll sends to.
        String url = AuthConfig.getInstance().getServerUrl("https://member-api.example/member-center/pub/tv/api/scan-result");
        // Captured at the start so both callbacks can tell whether a newer QR code has replaced
        // this poll chain.
        final int generation = pollGeneration;
        LogUtils.debug("LoginActivity", "sss getScanResult url=" + url, new Object[0]);

        NetApi netApi = new NetApi();
        NetApiInterface netApiInterface = new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // Stale failures are ignored; current ones retry the poll after 5000 ms.
                if (generation != pollGeneration) return;
                LogUtils.debug("LoginActivity", "sss getScanResult error=" + errorData.message, new Object[0]);
                LogUtils.debug("LoginActivity", "sss getScanResult error=" + errorData.msg, new Object[0]);

                Message msg = new Message();//获取一个新的消息对象。
                msg.what = 333;//设置消息的what属性。
                handler.sendMessageDelayed(msg, 5000);
            }

            @Override
            public void responseData(String text) {
                try {
                    if (generation != pollGeneration) return;
                    LogUtils.debug(TAG, "sss getScanResult data=" + text, new Object[0]);
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.has("data")) {
                        JSONObject user = jsonObject.getJSONObject("data");
                        LogUtils.debug(TAG, "sss getScanResult user=" + user, new Object[0]);
                        int status = user.getInt("status");
                        LogUtils.debug(TAG, "sss getScanResult status=" + status, new Object[0]);
                        // Status 1 means the scan was confirmed, 2 makes the screen fetch a new
                        // code, and any other value polls again after five seconds.
                        if (status == 1) {

                            // login_result is itself a JSON string, parsed a second time to read
                            // access_token, which is sent on to member/auth.
                            String result = user.getString("login_result");
                            LogUtils.debug(TAG, "sss getScanResult result received", new Object[0]);
                            JSONObject jsonObjectResult = new JSONObject(result);
                            LogUtils.debug(TAG, "sss getScanResult loginResult parsed", new Object[0]);
                            String state = jsonObjectResult.getString("access_token");
                            LogUtils.debug(TAG, "sss getScanResult state received", new Object[0]);
                            getUserLoginStatus(state);
                        } else if (status == 2) {
                            initLoginData();
                        } else {

                            Message msg = new Message();//获取一个新的消息对象。
                            msg.what = 333;//设置消息的what属性。
                            handler.sendMessageDelayed(msg, 5000);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error("catch", e.getMessage(), new Object[0]);
                    // Parse errors, including a missing status, are treated as transient and
                    // retried in five seconds.
                    handler.sendEmptyMessageDelayed(333, 5000);
                }
            }
        };
        netApi.SetPresent(netApiInterface);
        netApi.getScanResult(url, sessionId);
    }


}
