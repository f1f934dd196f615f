/*
 * Builds OkHttp clients for the app's HTTP and socket traffic. getOkHttpClient and both
 * getNewVerifyOkHttpClient overloads funnel into the main builder. That builder trusts only
 * certificates bundled as assets, accepts only hostnames containing one of two listed strings, and
 * attaches the header interceptor and a persistent cookie jar. If any step of that TLS setup
 * throws, it falls back to a client with default TLS but the same timeouts, interceptor and
 * cookies. getOkHttpWebSocketClient is separate: it has shorter timeouts and no interceptor or
 * cookies, and it customises TLS only on devices running versions before Android 5.0.
 */
package com.lanvezo.ott.data.net;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.data.net.persistentcookiejar.ClearableCookieJar;
import com.lanvezo.ott.data.net.persistentcookiejar.PersistentCookieJar;
import com.lanvezo.ott.data.net.persistentcookiejar.cache.SetCookieCache;
import com.lanvezo.ott.data.net.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class HttpClient {

    /**
     * Connect and read timeout, in seconds, for clients built by getNewVerifyOkHttpClient.
     */
    public static final int SECONDS_TIMEOUT = 60;
    public static OkHttpClient noInterceptorOkHttpClient = null;
    /**
     * Reassigned on every getNewVerifyOkHttpClient call, so it holds the cookie jar of the client
     * built most recently.
     */
    public static ClearableCookieJar mCookieJar;
    public final static String ERROR_NET_DIALOG_BROADCAST = "error_net_dialog_broadcast";

    public static final int ERROR_NET_DIALOG_DEAL = -100001;

    public static OkHttpClient getNewVerifyOkHttpClient(boolean isVerify) {
        return getNewVerifyOkHttpClient(isVerify, null);
    }

    /**
     * Default client with asset-restricted TLS and no extra headers.
     */
    public static OkHttpClient getOkHttpClient() {
        return getNewVerifyOkHttpClient(true);
    }

    /**
     * Builds a new client on each call; nothing is cached between calls.
     */
    public static OkHttpClient getOkHttpWebSocketClient() {
        OkHttpClient mOkHttpClient;
        // Devices before Android 5.0 get an explicitly configured SSL socket factory
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store, unlike
                // the asset-based store in getNewVerifyOkHttpClient.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                //创建OkhttpClient
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(sslSocketFactory);
                final String[] hostNames = {"bbtv.cn", "lanvezo.com.cn"};
                // Hostname check: empty names fail, a name containing either listed string is then
                // passed to the platform's default verifier, and any other name fails.
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        LogUtils.debug("TAG", "sss hostname="+hostname);
                        if (TextUtils.isEmpty(hostname)){
                            return false;
                        }
                        for (String host : hostNames) {
                            if (hostname.contains(host)) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        }
                        return false;
                    }
                });
                // Sends ping frames every 10 seconds, a setting only this branch has; the pool
                // keeps up to 5 idle connections for 20 seconds.
                mOkHttpClient = builder.connectTimeout(15, TimeUnit.SECONDS)
                        .pingInterval(10L, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                        .build();
            } catch (Exception e) {
                // If TLS setup fails, the client falls back to default trust and hostname checks
                // with the same timeouts and pool, but without the ping interval.
                mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                        .build();
            }
            return mOkHttpClient;
        }
        // Android 5.0 and later use OkHttp's default TLS configuration.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                .build();

    }

    public static OkHttpClient getNewVerifyOkHttpClient(boolean isVerify, Map<String, String> headers) {

        mCookieJar =
                new PersistentCookieJar(new SetCookieCache(),
                        new SharedPrefsCookiePersistor(GlobalContext.getInstance().getContext()));
        OkHttpClient mOkHttpClient = null;

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so only the asset certificates added below are
            // trusted; system roots are not included.
            trustStore.load(null);
            // These file names are opened from the app's assets, and each certificate is stored
            // under the alias cert0, cert1 or cert2, in array order.
            String[] certifiedPaths={
                    "Certum_Trusted_Network_CA.cer",
                    "DigiCert_Global_Root_G2.cer",
                    "root.cer"
            };

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certifiedPaths.length; i++) {
                // A missing or unreadable asset is logged and skipped, leaving the store with
                // fewer entries, and the loop moves on to the next file.
                try {
                    BufferedInputStream caInput = new BufferedInputStream(GlobalContext.getInstance().getContext().getAssets().open(certifiedPaths[i]));
                    Certificate ca = cf.generateCertificate(caInput);
                    trustStore.setCertificateEntry("cert" + i, ca);
                    caInput.close();
                } catch (Exception e) {
                    LogUtils.error("Certificate load error", "Failed to load " + certifiedPaths[i] + ": " + e.getMessage());
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider use its default.
            sslContext.init(null, trustManagers, null);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslContext.getSocketFactory());
            final String[] hostNames = {"bbtv.cn", "lanvezo.com.cn"};
            // Same hostname check as in getOkHttpWebSocketClient.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    LogUtils.debug("TAG", "sss hostname="+hostname);
                    if (TextUtils.isEmpty(hostname)){
                        return false;
                    }
                    for (String host : hostNames) {
                        if (hostname.contains(host)) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }
                    return false;
                }
            });
            // Sets 60-second timeouts, and retryOnConnectionFailure(false) stops OkHttp from
            // retrying a failed connection on its own. Headers go to the HttpInterceptor, and the
            // pool keeps up to 5 idle connections for 20 seconds.
            mOkHttpClient = builder.connectTimeout(SECONDS_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(SECONDS_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .addInterceptor(HttpInterceptor.getNewInterceptor(headers))
                    .cookieJar(mCookieJar)
                    .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                    .build();
        } catch (Exception e) {
            LogUtils.error("sss hostname-error", e.getMessage());
            // This fallback keeps the timeouts, interceptor and cookie jar, but uses the
            // platform's default trust and hostname verification.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(SECONDS_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(SECONDS_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .addInterceptor(HttpInterceptor.getNewInterceptor(headers))
                    .cookieJar(mCookieJar)
                    .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS))
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * Same as getOkHttpClient, except that headers are passed to the interceptor;
     * ApiManager.getHeaderRetrofit builds its client through this method.
     */
    public static OkHttpClient getOkHttpClient(Map<String, String> headers) {
        return getNewVerifyOkHttpClient(true, headers);
    }

    public static void cleanOkHttpClient() {
    }
}
