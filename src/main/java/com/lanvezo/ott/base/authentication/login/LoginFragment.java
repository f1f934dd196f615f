/*
 * Shows a login QR code in a fragment and turns a login message from a queue-login WebSocketApi
 * into stored user data and a success callback. A single shared instance is handed out by
 * newInstance, with an isSingle argument that onViewCreated reads to choose a one-panel or
 * two-panel layout. The socket object exists from onResume, where initLoginOkHttp builds it, until
 * onPause, where cancelSocket tears it down. Binary messages become the QR image, a text message
 * is parsed as the logged-in user, and failures go straight to the ILoginResult listener set
 * through setListener.
 */
package com.lanvezo.ott.base.authentication.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvezo.ott.base.authentication.R;
import com.lanvezo.ott.base.authentication.login.impl.ILoginResult;
import com.lanvezo.ott.base.ui.BaseFragment;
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

public class LoginFragment extends BaseFragment {
    public static final String TAG = "LoginFragment";
    /**
     * The one instance shared by every newInstance call; it is static, so it outlives any single
     * screen that shows it.
     */
    public static LoginFragment mFragment;
    /**
     * Built with the fragment, so posted work runs on the looper of the thread that created it;
     * the QR image update and the delayed success callback both go through it.
     */
    public final Handler mHandler = new Handler();
    /**
     * Non-null only between initLoginOkHttp and cancelSocket; the null check in initLoginOkHttp
     * relies on cancelSocket clearing it.
     */
    public WebSocketApi mLoginApi;
    public View mRoot;
    public ImageView mIvQrCode;
    public LinearLayout mLayoutContainer;
    public FrameLayout mLayoutContainerLeft;
    public FrameLayout mLayoutContainerRight;
    public ILoginResult mListener;

    /**
     * 单例模式返回Fragment对象
     */
    public static LoginFragment newInstance(boolean isSingle) {
        // Only creation is locked; the arguments below are replaced on every call, so the last
        // caller's isSingle applies to the shared instance.
        synchronized (LoginFragment.class) {
            if (mFragment == null) {
                mFragment = new LoginFragment();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingle", isSingle);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated whenever no view is held; the child views are looked up on
        // every call.
        if (null == mRoot) {
            mRoot = inflater.inflate(R.layout.fragment_auth_login, container, false);
        }
        // 通过布局文件找到相关的View 并初始化
        mLayoutContainer = mRoot.findViewById(R.id.container);
        mLayoutContainerLeft = mRoot.findViewById(R.id.container_left);
        mLayoutContainerRight = mRoot.findViewById(R.id.container_right);
        mIvQrCode = mRoot.findViewById(R.id.view_login_qr_code);
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view here makes the next onCreateView inflate a fresh layout instead of
        // reusing one that was already detached.
        mRoot = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: every pause ends the current socket, so a resumed fragment starts
        // with a new one.
        cancelSocket();
    }

    @Override
    public void onResume() {
        super.onResume();
        initLoginOkHttp();
    }

    private void cancelSocket() {
        if (mLoginApi != null) {
            mLoginApi.disconnect();
            // Clearing the callback object as well keeps a late message from the old socket from
            // reaching this fragment.
            mLoginApi.setPresent(null);
            mLoginApi = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to the two-panel layout when no arguments were set.
        boolean isSingle = false;
        if (getArguments() != null) {
            isSingle = getArguments().getBoolean("isSingle", false);
        }
        // Uses the child views found in onCreateView, which runs before this method.
        if (isSingle) {
            mLayoutContainerRight.setVisibility(View.GONE);
            mLayoutContainerLeft.setBackgroundResource(android.R.color.transparent);
            // Example: with isSingle true the right panel is gone, the left one is transparent and
            // the QR image is stretched to fill its parent in both directions.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mIvQrCode.setLayoutParams(lp);
        } else {
            mLayoutContainerRight.setVisibility(View.VISIBLE);
        }
    }

    private void initLoginOkHttp() {
        // Only one socket object is kept; a second onResume without a pause in between keeps the
        // existing one.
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
                                // Shows the received bytes as the QR image, with the loading
                                // drawable as its placeholder.
                                ImageUtils.displayImageBitmap(getContext(), binary, mIvQrCode, R.drawable.ic_default_qr_code_loading);
                            }
                        });
                    }
                }

                @Override
                public void onTextMessage(String text) {
                    LogUtils.debug(TAG, "onTextMessage text = " + text);
                    try {
                        JSONObject jobj = new JSONObject(text);
                        // getString throws when a key is missing, so a message without eventName
                        // or userID lands in the catch and nothing is stored or reported.
                        String userName = StringUtils.safeString(jobj.getString("eventName"));
                        String userId = StringUtils.safeString(jobj.getString("userID"));
                        // The whole raw message is kept as the user info, next to the two
                        // extracted fields.
                        uiutils.setPreferenceKeyValue(getActivity(), "KEY_USER_INFO", text);
                        uiutils.setPreferenceKeyValue(getActivity(), "KEY_USER_ID", userId);
                        uiutils.setPreferenceKeyValue(getActivity(), "KEY_USER_NAME", userName);
                        BlogSdkUtils.addSendParam("user_id", userId);
                        Map<String, String> contentMap = new HashMap();
                        contentMap.put("userId", userId);
                        contentMap.put("userName", userName);
                        BlogSdkUtils.send("login", contentMap);
                        // The socket is closed after one successful login message, but the field
                        // still holds it until cancelSocket runs.
                        mLoginApi.disconnect();
                        // Waits 1000 ms before notifying; mListener is read when the runnable
                        // runs, so a listener cleared during that second gets nothing.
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
                    // Failures skip the handler and are reported on whatever thread delivers them.
                    if (mListener != null) {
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
