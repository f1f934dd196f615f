/*
 * Offers the same QR-code login as a FrameLayout that can be placed directly in a view tree
 * instead of a fragment. The constructor inflates the login layout into this view and finds its
 * panels; the caller must then call init, which chooses the one- or two-panel layout and builds
 * the queue-login WebSocketApi. The socket exists until cancelSocket, called either directly or
 * from onDetachedFromWindow. Binary messages become the QR image, a text message is parsed and
 * stored as the logged-in user, and success or failure is reported to the ILoginResult set by
 * setListener.
 */
package com.lanvezo.ott.base.authentication.login;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.base.authentication.R;
import com.lanvezo.ott.base.authentication.login.impl.ILoginResult;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.WebSocketApi;
import com.lanvezo.ott.data.WebSocketApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginLayout extends FrameLayout {
    public static final String TAG = "LoginLayout";
    /**
     * Created with the view, so posted image updates and the delayed success callback run on the
     * looper of the thread that constructed it.
     */
    public final Handler mHandler = new Handler();
    /**
     * Set by init and cleared by cancelSocket; while it is non-null, further init calls only
     * change the layout.
     */
    public WebSocketApi mLoginApi;
    public ImageView mIvQrCode;
    public LinearLayout mLayoutContainer;
    public FrameLayout mLayoutContainerLeft;
    public FrameLayout mLayoutContainerRight;
    public ILoginResult mListener;

    public LoginLayout(Context context) {
        this(context, null);
    }

    public LoginLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the same layout as LoginFragment with this view as its parent, so the lookups
        // below find its children.
        inflate(context, R.layout.fragment_auth_login, this);
        mLayoutContainer = findViewById(R.id.container);
        mLayoutContainerLeft = findViewById(R.id.container_left);
        mLayoutContainerRight = findViewById(R.id.container_right);
        mIvQrCode = findViewById(R.id.view_login_qr_code);
    }

    /**
     * Public so a host can stop the socket early; a later init builds a new one because the field
     * is cleared here.
     */
    public void cancelSocket() {
        if (mLoginApi != null) {
            mLoginApi.disconnect();
            mLoginApi.setPresent(null);
            mLoginApi = null;
        }
    }

    public void init(boolean isSingle) {
        // Example: init(true) hides the right panel, makes the left one transparent and stretches
        // the QR image to fill its parent; init(false) only makes the right panel visible.
        if (isSingle) {
            mLayoutContainerRight.setVisibility(View.GONE);
            mLayoutContainerLeft.setBackgroundResource(android.R.color.transparent);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mIvQrCode.setLayoutParams(lp);
        } else {
            mLayoutContainerRight.setVisibility(View.VISIBLE);
        }
        // The socket is built only here, so a view that is never given init never shows a QR code.
        initLoginOkHttp();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching ends the socket; reattaching alone does not bring it back, init has to be
        // called again.
        cancelSocket();
    }

    private void initLoginOkHttp() {
        if (null == mLoginApi) {
            mLoginApi = new WebSocketApi();
            mLoginApi.setUrl(WebSocketApi.TYPE_QUEUE_LOGIN, null);
            mLoginApi.setPresent(new WebSocketApiInterface() {
                @Override
                public void onOpen() {

                }

                @Override
                public void onClosing(int code, String reason) {
                    LogUtils.info(TAG, "login onClosing");
                }

                @Override
                public void onDisconnected(int code, String reason) {
                    LogUtils.info(TAG, "login onDisconnected");
                }

                @Override
                public void onBinaryMessage(final byte[] binary) {
                    if (binary != null) {
                        LogUtils.info(TAG, "login onBinaryMessage");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the fragment, the placeholder here is the plain QR
                                // drawable rather than the loading one.
                                ImageUtils.displayImageBitmap(getContext(), binary, mIvQrCode, R.drawable.ic_default_qr_code);
                            }
                        });
                    }
                }

                @Override
                public void onTextMessage(String text) {
                    LogUtils.debug(TAG, "onTextMessage text = " + text);
                    try {
                        JSONObject jobj = new JSONObject(text);
                        // A missing eventName or userID makes getString throw, so the catch below
                        // leaves the preferences untouched and no success is reported.
                        String userName = StringUtils.safeString(jobj.getString("eventName"));
                        String userId = StringUtils.safeString(jobj.getString("userID"));
                        // Stores through the view's own context, keeping the raw message plus the
                        // two extracted fields.
                        uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_INFO", text);
                        uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_ID", userId);
                        uiutils.setPreferenceKeyValue(getContext(), "KEY_USER_NAME", userName);
                        BlogSdkUtils.addSendParam("user_id", userId);
                        Map<String, String> contentMap = new HashMap();
                        contentMap.put("userId", userId);
                        contentMap.put("userName", userName);
                        BlogSdkUtils.send("login", contentMap);
                        mLoginApi.disconnect();
                        // The one-second delay starts after the socket is closed; mListener is
                        // checked only when the runnable fires.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onLoginSucceed();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ErrorData msg) {
                    LogUtils.info(TAG, "login onFailure");
                    if (mListener != null) {
                        // Failures are passed through directly, on whatever thread the socket
                        // calls back on.
                        mListener.onLoginFailed(msg.msg);
                    }
                }
            });
        }
    }

    public void setListener(ILoginResult listener) {
        this.mListener = listener;
    }
}
