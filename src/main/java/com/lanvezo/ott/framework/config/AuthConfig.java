/*
 * Picks the server addresses the app uses and maps each through an optional override base. Each
 * URL getter chooses among the release, stage and debug constant sets via isRelease and isStaging,
 * then hands its choice to getServerUrl. getServerUrl swaps scheme and host for a base taken from
 * a system property or the bundled defaultConfig.properties asset. A lazily created singleton
 * keeps the first Context it gets, which is used for assets and shared preferences. Channel id and
 * key come from FrameWorkInit unless isOrderReleaseConfig selects embedded values.
 */
package com.lanvezo.ott.framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.framework.FrameWorkInit;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import java.lang.annotation.Retention;
import java.io.InputStream;
import java.lang.annotation.RetentionPolicy;
import java.util.Properties;

public class AuthConfig {
    public static final String TAG = AuthConfig.class.getSimpleName();

    /**
     * These annotation types serve only as holders for strings; their fields are implicitly public
     * static final compile-time constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface URL_RELEASE {
        String URL_SECRET_AGREEMENT = "https://static.example/prod/app/privacy-policy.html";
        String URL_USER_AGREEMENT = "https://static.example/prod/app/user-agreement.html";
        String URL_STATIC_JSON = "https://static.example/prod/";
        String URL_BOOKMARK_HIS = "https://api.example/bookmark";
        String URL_OPEN = "https://api.example/5g/v1/";
        String URL_KIDS = "https://api.example/service.kids/v2/";
        String URL_LOGIN = "wss://api.example/scanlogin/ws";
        String URL_PAY = "wss://pay.example/uni-pay/";
        String URL_PAY_PRODUCT = "https://pay.example/uni-pay/";
        String URL_PROMOTIONS = "https://api.example/service.tui/api/";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface URL_STAGE {
        String URL_STATIC_JSON = "https://static.example/stage/";
        String URL_BOOKMARK_HIS = "https://api-stage.example/bookmark";
        String URL_OPEN = "https://api-stage.example/5g/v1/";
        String URL_KIDS = "https://api.example/service.kids/v2/";
        String URL_LOGIN = "wss://api-stage.example/scanlogin/v2/ws";
        String URL_PAY = "wss://pay-stage.example/uni-pay/";
        String URL_PAY_PRODUCT = "https://pay-stage.example/uni-pay/";
        String URL_PROMOTIONS = "https://api.example/service.tui/api/";
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface URL_DEBUG {
        String URL_STATIC_JSON = "https://static-dev.example/dev/";
        String URL_BOOKMARK_HIS = "https://dev.example/service.bookmark";
        String URL_OPEN = "https://dev.example/5g/v1/";
        String URL_KIDS = "https://dev.example/service.kids/";
        String URL_LOGIN = "wss://dev.example/scancode/ws";
        String URL_PAY = "wss://dev.example/ott-pay/";
        String URL_PAY_PRODUCT = "https://dev.example/ott-pay/";
        String URL_PROMOTIONS = "https://dev.example/service.tui/api/";
    }

    /**
     * When true, getChannelId and getChannelKey return embedded encoded values instead of the
     * FrameWorkInit ones.
     */
    public boolean isOrderReleaseConfig = false;
    public boolean isForceRelease = false;
    /**
     * Public static and assigned without locking, so two threads calling getInstance at once can
     * each build an instance, and the one stored last is kept.
     */
    public static AuthConfig mInstance = null;
    public Context mContext;

    public static AuthConfig getInstance() {
        return getInstance(GlobalContext.getInstance().getContext());
    }

    public static AuthConfig getInstance(Context context) {
        // Only the first call's context is kept; once an instance exists, later context arguments
        // are ignored.
        if (mInstance == null) {
            mInstance = new AuthConfig(context);
        }
        return mInstance;
    }

    /**
     * Both mode checks return constants, so every URL getter takes its release branch.
     */
    private boolean isStaging() {
        return false;
    }

    public boolean isRelease() {
        return true;
    }


    public String getStaticJsonUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_STATIC_JSON;
        } else if (isStaging()) {
            url = URL_STAGE.URL_STATIC_JSON;
        } else {
            url = URL_DEBUG.URL_STATIC_JSON;
        }
        return getServerUrl(url);
    }


    public String getBookMarkHistoryUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_BOOKMARK_HIS;
        } else if (isStaging()) {
            url = URL_STAGE.URL_BOOKMARK_HIS;
        } else {
            url = URL_DEBUG.URL_BOOKMARK_HIS;
        }
        return getServerUrl(url);
    }


    @Deprecated
    public String getChannelId() {
        // The embedded value is returned as is, while the FrameWorkInit value is trimmed here;
        // ChannelCredentials decodes whichever one is returned.
        if (isOrderReleaseConfig) {
            return "f67gag4f/d`36/3gdc/2244/1gg:4g0a44;3bB8juk5NZZBGyl";
        } else {
            return FrameWorkInit.getInstance().getChannelId().trim();
        }
    }

    @Deprecated
    public String getChannelKey() {
        if (isOrderReleaseConfig) {
            return ";;52`3:cacg4f422:``cffgfg:c660:cbB8juk5NZZBGyl";
        } else {
            return FrameWorkInit.getInstance().getChannelKey().trim();
        }
    }


    public String getOpenUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_OPEN;
        } else if (isStaging()) {
            url = URL_STAGE.URL_OPEN;
        } else {
            url = URL_DEBUG.URL_OPEN;
        }
        return getServerUrl(url);
    }


    public String getKidsUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_KIDS;
        } else if (isStaging()) {
            url = URL_RELEASE.URL_KIDS;
        } else {
            url = URL_DEBUG.URL_KIDS;
        }
        return getServerUrl(url);
    }

    public String getLoginUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_LOGIN;
        } else if (isStaging()) {
            url = URL_STAGE.URL_LOGIN;
        } else {
            url = URL_DEBUG.URL_LOGIN;
        }
        return getServerUrl(url);
    }

    public String getPayUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_PAY;
        } else if (isStaging()) {
            url = URL_STAGE.URL_PAY;
        } else {
            url = URL_DEBUG.URL_PAY;
        }
        return getServerUrl(url);
    }

    public String getPayProductUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_PAY_PRODUCT;
        } else if (isStaging()) {
            url = URL_STAGE.URL_PAY_PRODUCT;
        } else {
            url = URL_DEBUG.URL_PAY_PRODUCT;
        }
        return getServerUrl(url);
    }

    /**
     * Uses the same selection as getKidsUrl, so both return the same address.
     */
    public String getTensorFlowRecommendUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_KIDS;
        } else if (isStaging()) {
            url = URL_RELEASE.URL_KIDS;
        } else {
            url = URL_DEBUG.URL_KIDS;
        }
        return getServerUrl(url);
    }

    /**
     * As in getKidsUrl, the stage branch reads the release constant.
     */
    public String getPromotionUrl() {
        String url;
        if (isRelease()) {
            url = URL_RELEASE.URL_PROMOTIONS;
        } else if (isStaging()) {
            url = URL_RELEASE.URL_PROMOTIONS;
        } else {
            url = URL_DEBUG.URL_PROMOTIONS;
        }
        return getServerUrl(url);
    }

    /**
     * The server setting: one base address (e.g. http://127.0.0.1:8080/) from the system property
     * of this name, else from this key in the shipped assets/defaultConfig.properties. When it is
     * set, every server URL keeps its path and takes this address in place of its scheme and host
     * (ws/wss for the sockets). Unset: the URLs above as they are.
     */
    public static final String KEY_SERVER_URL = "OTT_SERVER_URL";
    /**
     * Caches the asset setting, with null meaning not read yet. After the first read it holds a
     * string, empty if the file or key is absent, so the asset is opened at most once per
     * instance.
     */
    public String mAssetServerUrl = null;

    public String getServerBase() {
        // The system property is checked on every call and, when non-empty, wins over the asset
        // value.
        String base = System.getProperty(KEY_SERVER_URL);
        if (TextUtils.isEmpty(base)) {
            if (mAssetServerUrl == null) {
                Properties prop = new Properties();
                try {
                    // Needs mContext, so the instance must have been built with a usable Context.
                    // Any failure is logged and leaves prop empty, which caches "" and turns the
                    // override off.
                    InputStream in = mContext.getAssets().open("defaultConfig.properties");
                    prop.load(in);
                    in.close();
                } catch (Exception e) {
                    LogUtils.error(TAG, "no defaultConfig.properties in assets: " + e);
                }
                mAssetServerUrl = prop.getProperty(KEY_SERVER_URL, "").trim();
            }
            base = mAssetServerUrl;
        }
        return base;
    }

    /**
     * Maps an absolute server URL (also one named outside this class) through the server setting.
     */
    public String getServerUrl(String url) {
        String base = getServerBase();
        int hostStart = url == null ? -1 : url.indexOf("://");
        // A null url, a url without "://", or an empty base returns the url untouched.
        if (TextUtils.isEmpty(base) || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        // Everything after the host is kept, query included; a url with no slash after the host
        // maps to the bare base.
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        if (url.startsWith("ws")) {
            base = base.replaceFirst("^http", "ws");
        }
        return base + path;
    }

    public AuthConfig(Context context) {
        this.mContext = context;
    }

    /**
     * Builds on getOpenUrl, so the QR code address follows the override too; the client id comes
     * from the KEY_CLIENTID preference through safeString.
     */
    public String getExchangeQrcodeImgUrl(int margin) {
        String clientId = StringUtils.safeString(uiutils.getPreferenceKeyValue(this.mContext, "KEY_CLIENTID", null));
        StringBuffer sb = new StringBuffer(getOpenUrl());
        sb.append("qrcode?client=").append(clientId);
        // Appended only for 1 to 4, so 0, 5 or any larger value leaves it out; the
        // non-short-circuit & gives the same result as && here.
        if (margin < 5 & margin > 0) {
            sb.append("&margin=").append(margin);    // 不允许负数
        }
        sb.append("&market=");
        sb.append(FlavorUtils.getCurFlavorMarket());
        LogUtils.debug(TAG, "sss exchange qrcode is =" + sb.toString());
        return sb.toString();
    }

    /**
     * Returns "" when the package lookup fails or the key has no string value.
     */
    private String getMetaData(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value == null ? "" : value;
    }


    /**
     * Both agreement pages always use the release constants, then pass through the override
     * mapping.
     */
    public String getSecretAgreementUrl() {
        return getServerUrl(URL_RELEASE.URL_SECRET_AGREEMENT);
    }

    public String getUserAgreementUrl() {
        return getServerUrl(URL_RELEASE.URL_USER_AGREEMENT);
    }

}
