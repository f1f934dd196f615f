/*
 * Requests a device client ID from a configured server. getUrl builds a signed, key-sorted query
 * from Config, the serial number and the Ethernet MAC, an OkHttp call fetches it, and
 * computerDevicesId pulls clientID out of the JSON reply. Results, including validation failures
 * from computer(), are posted to mHandler, which calls the stored InitCallBack on the handler's
 * thread. Callers get the shared instance from getInstance, then call getAsynClientId or
 * getSynClientId, each of which replaces mCallBack.
 */
package com.lanvezo.ott.sdk.access.open;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.ott.sdk.access.InitUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.sdk.access.inside.SnConfig;
import com.lanvezo.ott.sdk.access.SntpClient;
import com.lanvezo.ott.sdk.access.inside.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BesTVInit {
    public static final String TAG = "BesTVInit";

    public Config mConfig = null;
    public Context mCt;
    /**
     * Empty until getUrl runs; a success message passes its value at that time along with the
     * token.
     */
    public String mSn = "";
    public InitCallBack mCallBack;
    /**
     * Set by the first getInstance call; later calls return it unchanged.
     */
    public static BesTVInit mInstance;

    public OkHttpClient mClient;


    public static final int MSG_FAILED = -1;
    public static final int MSG_SUCCEED = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so that
     * thread needs a Looper. Both callbacks run there even when a request finishes on an OkHttp
     * worker thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_FAILED and any unknown code both end in onFailed; with mCallBack null, nothing
            // is called.
            switch (msg.what) {
                case MSG_SUCCEED: {
                    if(mCallBack != null){
                        // msg.obj carries the non-empty clientID posted by computerDevicesId.
                        String token = (String)msg.obj;
                        mCallBack.onSucceed(token, mSn);
                    }

                }
                break;
                case MSG_FAILED:
                default: {
                    if(mCallBack != null){
                        mCallBack.onFailed();
                    }

                }
                break;
            }
        }
    };

    /**
     * Only ct and config are kept. The logger's second switch is true only when the log file
     * exists on external storage, and the HTTP client is chosen by API level.
     */
    public BesTVInit(Context ct, boolean computer, boolean cacheFlag,
                      Config config, boolean isHttpClient) {
        mCt = ct;
        mConfig = config;

        if (fileExisted("/sdcard/bestv_log.log")) {
            LogUtils.setLogSwitch(true, true);
        } else {
            LogUtils.setLogSwitch(true, false);
        }

        // Below API 21 a customised client limits which hosts pass verification; newer releases
        // use OkHttp's defaults.
        if(Build.VERSION.SDK_INT < 21){
            mClient = getUnsafeOkHttpClient();
        }else{
            mClient = new OkHttpClient();
        }

    }

    private boolean fileExisted(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        // isFile already implies existence, so a directory at the path returns false.
        if (file.isFile() && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Guards both request paths: a null or invalid Config posts MSG_FAILED at once, so the
     * callback learns of it without any network call.
     */
    private boolean computer(){
        if (mConfig == null) {
            LogUtils.error(TAG, "data is null.");
            mHandler.sendEmptyMessage(MSG_FAILED);
            return false;
        }

        if(!mConfig.isVolid()){
            LogUtils.error(TAG, "config is volid.");
            mHandler.sendEmptyMessage(MSG_FAILED);
            return false;
        }

        return true;
    }

    /**
     * Succeeds only when the body is JSON with a non-empty clientID. getString throws on a missing
     * key and the parse throws on non-JSON; both land in the catch as MSG_FAILED.
     */
    private void computerDevicesId(String retring){
        LogUtils.debug("sss computerDevicesId json=" + retring);

        try {
            JSONObject json = new JSONObject(retring);
            String token = json.getString("clientID");
            if (!TextUtils.isEmpty(token)) {
                Message msg = new Message();
                msg.what = MSG_SUCCEED;
                msg.obj = token;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(MSG_FAILED);
            }
        } catch(Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /**
     * 获取单例
     */
    public static BesTVInit getInstance(Context ct, boolean isHttpClient, Config config) {
        // Once an instance exists, the ct and config given here are ignored.
        if (mInstance == null) {
            mInstance = new BesTVInit(ct, isHttpClient, false,
                    config, false);
        }
        return mInstance;
    }

    /**
     * Delegates with true as the second argument.
     */
    public static BesTVInit getInstance(Context ct, Config config){
        return getInstance(ct, true, config);
    }

    public static BesTVInit getInstance(Context ct, boolean cacheFlag,
                                        boolean isHttpClient, Config config) {
        if (mInstance == null) {
            mInstance = new BesTVInit(ct, cacheFlag, isHttpClient,
                    config, false);
        }
        return mInstance;
    }

    /**
     * 获取单例
     */
    public static BesTVInit getInstance(Context ct, boolean cacheFlag, boolean isHttpClient, Config config, boolean isWacGetInit) {
        if (mInstance == null) {
            mInstance = new BesTVInit(ct, cacheFlag, isHttpClient, config, isWacGetInit);
        }
        return mInstance;
    }

    private OkHttpClient getUnsafeOkHttpClient() {
        try {
            // Use the platform's default trust manager to validate certificate chains
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            // The first X509TrustManager found is used. Without one, the method throws and the
            // constructor fails.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};

            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // Create an ssl socket factory with the default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);

            final String[] hosts = new String[]{"tv-one.example","tv-two.example"};
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            // A hostname passes only if it is non-empty, contains one of the listed strings
            // anywhere, and also passes the platform's default verifier. Requests to any other
            // host fail.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    LogUtils.debug("TAG", "sss hostname=" + hostname);

                    if(TextUtils.isEmpty(hostname)){
                        return false;
                    }
                    for(String str : hosts){
                        if (hostname.contains(str)) {
                            return defaultVerifier.verify(hostname, session);
                        }
                    }
                    return false;
                }
            });

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String getUrl(){
        TreeMap<String, String> map = new TreeMap<String, String>();

        // -1 marks "no NTP time"; a failed request or a non-positive result falls back to the
        // device clock. E.g. 12345678 ms becomes timestamp 12345 seconds.
        long ntpTime = -1;
        if (mConfig.isNtpTimeFlag()) {
            SntpClient client = new SntpClient();
            // This waits up to the 3000 timeout on the calling thread, which for getAsynClientId
            // is the caller's own thread, before any HTTP request starts.
            if (client.requestTime("ntp.aliyun.com", 3000)) {
                ntpTime = client.getNtpTime();
                LogUtils.info(TAG, "ntp time is " + ntpTime);
            }
        }
        long openTime = (ntpTime <= 0 ? System.currentTimeMillis() : ntpTime) / 1000;

        // Sets mSn as a side effect; the success callback later reports this value.
        mSn = SnConfig.getInstance(mCt, mConfig).getSN();
        String v = InitUtils.getVersionName(mCt);
        String mac = StringUtils.safeString(NetworkUtils.getEthMacAddress());
        String BESTV_CHANNEL_ID = mConfig.getCHANNEL_ID();
        String BESTV_CHANNEL_KEY = mConfig.getCHANNEL_KEY();
        String host = mConfig.getHOST();
        String getClientID = "getClientID";
        // The signed text joins raw, unencoded values in the order channelid, deviceid, mac,
        // timestamp, version, leaving out signature itself. The same values go into the map below
        // and are sent URL-encoded.
        String data1 = "channelid=" + BESTV_CHANNEL_ID + "&deviceid=" + mSn + "&mac=" + mac;
        String data2 = data1 + "&timestamp=";

        String signatrue = data2 + openTime + "&version=" + v;
        // Keyed with the channel key, which isVolid does not check.
        String param_signatrue = InitUtils.getHmacMd5Str(
                signatrue, BESTV_CHANNEL_KEY);

        map.put("channelid", BESTV_CHANNEL_ID);
        map.put("deviceid", mSn);
        map.put("mac", mac);
        map.put("timestamp", String.valueOf(openTime));
        map.put("signature", param_signatrue);
        map.put("version", v);


        StringBuilder strPostData = new StringBuilder();
        String url = "";
        try {
            int index = 0;
            // TreeMap iterates keys in sorted order, so the query runs channelid, deviceid, mac,
            // signature, timestamp, version. url is rebuilt on each pass, and the last pass leaves
            // the full string.
            for (String key : map.keySet()) {
                if (index > 0) {
                    strPostData.append("&");
                }
                strPostData.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                index++;
                // host is prefixed with no separator added, e.g. host "h/" gives
                // "h/getClientID?channelid=...". A HOST without a trailing slash therefore merges
                // into the path name.
                url = String.format("%s%s?%s", host, getClientID, strPostData.toString());
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, url keeps the last completed prefix, or stays empty when the
            // first key fails.
            LogUtils.error(TAG, e.toString());
        }

        return url;
    }

    /**
     * 异步获取设备 token
     */
    public void getAsynClientId(InitCallBack cb) {
        // cb is stored before this check, so an early failure reaches the caller's callback.
        mCallBack = cb;
        if(!computer()){
            LogUtils.error(TAG, "data is error.");
            return;
        }

        // getUrl runs here on the caller's thread, including any NTP wait; only the HTTP call is
        // asynchronous.
        String url = getUrl();
        LogUtils.debug(TAG, "open url-->"+url);

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // OkHttp invokes these methods on its own worker thread. Each path ends in a handler
        // message, so the caller's callback runs on mHandler's thread.
        mClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error(TAG, "onFailure:" + e.toString());
                mHandler.sendEmptyMessage(MSG_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx reply reads its body only for the log line, then fails.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    LogUtils.debug(TAG, result);
                    computerDevicesId(result);
                } else {
                    LogUtils.debug(TAG, "onResponseFailed:Response->" + response.body().string() + "|call->" + call.request().url());
                    mHandler.sendEmptyMessage(MSG_FAILED);
                }
            }
        });
    }

    /**
     * 同步获取设备 token
     */
    public void getSynClientId(InitCallBack cb) {
        // Overwrites any callback left by an earlier request, so messages from overlapping calls
        // all reach the last one set.
        mCallBack = cb;
        if(!computer()){
            return;
        }

        try {

            String url = getUrl();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            // execute blocks until the reply arrives, so calling this on the Android main thread
            // raises the platform's network-on-main-thread exception, which ends in MSG_FAILED.
            // The result still reaches the callback through mHandler's queue rather than directly.
            Response response = mClient.newCall(request).execute();
            if(response.isSuccessful()){
                String result = response.body().string();
                LogUtils.debug(TAG, result);
                computerDevicesId(result);
            }else{
                LogUtils.warn(TAG, "Init Failed!!!");
                response.close();
                mHandler.sendEmptyMessage(MSG_FAILED);
            }

        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_FAILED);
        } catch (Exception e) {
            // This broader catch also covers runtime errors, such as a URL that Request.Builder
            // rejects, and turns them into MSG_FAILED.
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_FAILED);
        }
    }
}
