package com.lanvezo.ott.data.net;

import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.sdk.access.pc.w;
import com.lanvezo.ott.sdk.access.qc.g;
import com.lanvezo.ott.sdk.access.rc.k;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Each instance builds its own client, so nothing is shared between requests.
 */
public class ApiManager {
    public static final String TAG = "ApiManager";
    public w retrofit;

    public Map<String, String> mMap;

    /**
     * Read once when the class initialises; a later change to the open url is not picked up.
     */
    public static final String BASE_URL = AuthConfig.getInstance().getOpenUrl();

    public ApiManager() {
        w.a builder = new w.a();
        builder.a(HttpClient.getOkHttpClient());
        builder.a(BASE_URL);
        builder.a(g.a());
        builder.a(k.create());
        retrofit = builder.a();
    };

    /**
     * Builds a new client each call from mMap; call setMap first, otherwise the client gets null
     * headers.
     */
    public w getHeaderRetrofit(){
        w.a builder = new w.a();
        builder.a(HttpClient.getOkHttpClient(mMap));
        builder.a(BASE_URL);
        builder.a(g.a());
        builder.a(k.create());
        return builder.a();
    }

    public okhttp3.OkHttpClient getSocket(){
        return new okhttp3.OkHttpClient().newBuilder()
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void setMap(Map<String, String> map){
        mMap = map;
    }
};
