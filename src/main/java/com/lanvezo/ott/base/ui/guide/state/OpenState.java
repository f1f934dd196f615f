/*
 * Obtains a client id from the BesTV access SDK, configured with the open-platform host, the
 * channel id and key, the MAC-bound flavor flag, the NTP flag and the SN prefix and terminal type.
 * On success it caches the client id and SN, registers common analytics parameters and sends an
 * "appStart2" event before reporting success. On failure it re-initializes BesTVConfig and calls
 * open again, up to a retry limit.
 */
package com.lanvezo.ott.base.ui.guide.state;

import android.content.Context;

import com.lanvezo.ott.base.ui.guide.callback.GuideStateCallback;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.framework.code.ChannelCredentials;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.config.BesTVConfig;
import com.lanvezo.ott.framework.config.DefaultConfig;
import com.lanvezo.ott.framework.config.SysConfig;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.sdk.access.open.BesTVInit;
import com.lanvezo.ott.sdk.access.open.Config;
import com.lanvezo.ott.sdk.access.open.InitCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenState extends GuideState<Object, Object> {

    public static final String TAG = "OpenState";

    /**
     * The retry count is not reset in doRealWork, so it carries over across repeated doWork calls
     * on the same instance.
     */
    public int retryCount = 0;

    public OpenState() {
        super(GuideStateConstant.OPEN);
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
        open(callback);
    }

    private void open(final GuideStateCallback callback) {
        // Each attempt builds a new Config, so values read from AuthConfig, DefaultConfig and
        // SysConfig are taken fresh on every retry.
        Config config = new Config();
        Context mcontext =  GlobalContext.getInstance().getContext();
        String hostUrl = AuthConfig.getInstance(mcontext).getOpenUrl();
        LogUtils.debug("BesTVInit", String.format("host=%s", hostUrl));
        config.setHOST(hostUrl);
        LogUtils.debug("BesTVInit", String.format("channelId=%s",
                ChannelCredentials.readChannelId()));
        config.setCHANNEL_ID(ChannelCredentials.readChannelId());
        config.setCHANNEL_KEY(ChannelCredentials.readChannelKey());
        config.setV1_FLAG(FlavorUtils.isBindMacV1());

        config.setNtpTimeFlag(DefaultConfig.getInstance(mcontext).isNtpTimeFlag());
        config.setBESTV_OEM_SN_PREFIX(SysConfig.getInstance(mcontext).getDefInsideSNPrefix());
        config.setBESTV_TERMINAL_TYPE(SysConfig.getInstance(mcontext).getDefInsideTerType());

        BesTVInit besTVInit = BesTVInit.getInstance(mcontext, true, false, config);
        besTVInit.getAsynClientId(new InitCallBack() {

            @Override
            public void onSucceed(String clientId, String sn) {
                LogUtils.error(TAG, "sss open onSucceed");
                LogUtils.debug(TAG, "clientId = " + clientId + ",sn=" + sn);
                Context context =  GlobalContext.getInstance().getContext();
                uiutils.setPreferenceKeyValue(context, "KEY_CLIENTID", clientId);
                // The SN stored here is read from SysConfig, not taken from the sn argument of the
                // callback.
                uiutils.setPreferenceKeyValue(context, "KEY_SN", SysConfig.getInstance(context).getSN());
                BlogSdkUtils.addSendParam("client_id", StringUtils.safeString(clientId));
                BlogSdkUtils.addSendParam("platform_type", StringUtils.safeString(AppUpdateUtils.getAppName(context)));
                BlogSdkUtils.addSendParam("channel_id", ChannelCredentials.readChannelId());
                BlogSdkUtils.addSendParam("user_id", StringUtils.safeString(uiutils.getPreferenceKeyValue(context, "KEY_USER_ID", "")));
                BlogSdkUtils.addSendParam("oem_sn_prefix", FlavorUtils.getCurFlavorMarket());
                BlogSdkUtils.addSendParam("devices_id", SysConfig.getInstance(context).getSN());
                BlogSdkUtils.addSendParam("mac", NetworkUtils.getEthMacAddress());
                // A new random session id is generated on every successful open.
                BlogSdkUtils.addSendParam("app_session_id", UUID.randomUUID().toString());
                BlogSdkUtils.addSendParam("is_regular", AppUtils.validateAppSignature( GlobalContext.getInstance().getContext()) + "");

                Map<String, String> params = new HashMap<String, String>();
                params.put("time", System.currentTimeMillis() + "");
                BlogSdkUtils.send("appStart2", params);

                // The busy flag is cleared before the callback runs, so the callback already sees
                // the step as idle.
                onWorkSuccess();
                if (callback != null) {
                    callback.onSuccess();
                    callback.endWork();
                }
            }

            @Override
            public void onFailed() {
                LogUtils.error(TAG, "sss open onFailed");
                // The check runs before the increment. Failures at counts 0, 1 and 2 retry, so
                // there are 4 attempts, and the 4th failure sees 3 and reports onFailed.
                if (retryCount >= 3) {
                    onWorkFailed();
                    if (callback != null) {
                        callback.onFailed();
                        callback.endWork();
                    }
                } else {
                    // BesTVConfig is re-initialized before each retry, so the next open runs on
                    // freshly loaded configuration.
                    BesTVConfig.getInstance().init(GlobalContext.getInstance().getContext());
                    open(callback);
                }
                retryCount++;
            }
        });
    }

}
