/*
 * Makes sure a user id exists before the guide continues. In the MAC-bound flavor it calls
 * macLogin, stores the returned "userid" and reports it to the analytics SDK. Empty, unparsable or
 * failed responses are retried up to a limit. In other flavors it checks the cached KEY_USER_ID;
 * if the id is empty it calls userLogout, and either outcome counts as success.
 */
package com.lanvezo.ott.base.ui.guide.state;

import android.text.TextUtils;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginState extends GuideState<Object, Object> {

    /**
     * The retry count is shared by all three failure paths and is not reset in doRealWork, so a
     * repeated doWork on the same instance continues from the old count.
     */
    public int retryTime = 0;

    public LoginState() {
        super(GuideStateConstant.LOGIN);
        retryTime = 0;
    }

    @Override
    public boolean needInternetConnected() {
        return true;
    }

    @Override
    public void doRealWork(final GuideStateCallback callback, Object[] objects) {
        if (callback != null) {
            callback.startWork();
        }

        // Only the MAC-bound flavor performs a network login. Other flavors rely on an id cached
        // earlier.
        if (FlavorUtils.isBindMacV1()) {
            login(callback);
        } else {
            String userId = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", "");
            // An empty cached id leads to a server logout rather than a login. An existing id
            // finishes the step at once.
            if (TextUtils.isEmpty(userId)) {
                logout(callback);
            } else {
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
                onWorkSuccess();
            }
        }
    }

    private void login(final GuideStateCallback callback) {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug("LoginState","data-->"+data);
                if (TextUtils.isEmpty(data)) {
                    // The check runs before the increment. Retries happen at counts 0 through 5,
                    // so there are 7 attempts in all, and the 7th failure sees 6 and reports
                    // onFailed.
                    if(retryTime <= 5) {
                      login(callback);
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                            callback.endWork();
                        }
                        onWorkFailed();
                    }
                    retryTime++;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws when "userid" is missing. That sends the response to
                        // the same retry path as an empty body.
                        String userId = jsonObject.getString("userid");
                        uiutils.setPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", userId);
                        // The id is added as a shared analytics parameter, then a "login" event is
                        // sent with the id as both userId and userName.
                        BlogSdkUtils.addSendParam("user_id", userId);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userId);
                        params.put("userName",userId);
                        BlogSdkUtils.send("login", params);
                        if (callback != null) {
                            callback.onSuccess();
                            callback.endWork();
                        }
                        onWorkSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(retryTime <= 5) {
                            login(callback);
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                                callback.endWork();
                            }
                            onWorkFailed();
                        }
                        retryTime++;
                    }
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error("LoginState","errorData-->"+errorData.errorCode);
                // A network failure uses the same counter and limit as the two response-side
                // failure paths.
                if(retryTime <= 5) {
                    login(callback);
                } else {
                    if (callback != null) {
                        callback.onFailed();
                        callback.endWork();
                    }
                    onWorkFailed();
                }
                retryTime++;
            }
        }).macLogin();
    }

    @SuppressWarnings("unchecked")
    private void logout(final GuideStateCallback callback) {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
                onWorkSuccess();
            }

            @Override
            public void onFailure(ErrorData errorData) {
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
                onWorkSuccess();
            }
        }).userLogout();
    }

}
