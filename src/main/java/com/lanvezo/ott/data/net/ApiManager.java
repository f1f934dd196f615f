/*
 * Wraps the Retrofit setup for ApiInterface calls. The constructor builds a header-less instance
 * in retrofit, and getHeaderRetrofit builds a new instance from the headers stored by setHeaders.
 * Both resolve @Url paths against BASE_URL, return RxJava Observables and hand back bodies as
 * Strings.
 */
package com.lanvezo.ott.data.net;

import com.lanvezo.ott.framework.config.AuthConfig;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiManager {
    public static final String TAG = "ApiManager";
    public Retrofit retrofit;

    public Map<String, String> mHeaders;

    /**
     * Read from AuthConfig once, when the class initialises, so later changes there are not seen.
     */
    public static final String BASE_URL = AuthConfig.getInstance().getOpenUrl();

    /**
     * Each instance gets its own OkHttp client from HttpClient, and building it also replaces the
     * static cookie jar in HttpClient.
     */
    public ApiManager() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(HttpClient.getOkHttpClient());
        builder.baseUrl(BASE_URL);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        retrofit = builder.build();
    };

    /**
     * Builds a new client each call from mHeaders; call setHeaders first, otherwise the client gets
     * null headers.
     */
    public Retrofit getHeaderRetrofit(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(HttpClient.getOkHttpClient(mHeaders));
        builder.baseUrl(BASE_URL);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(ScalarsConverterFactory.create());
        return builder.build();
    }

    /**
     * Independent plain client with 5-second timeouts; it shares no settings with the Retrofit
     * clients.
     */
    public okhttp3.OkHttpClient getSocket(){
        return new okhttp3.OkHttpClient().newBuilder()
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public void setHeaders(Map<String, String> map){
        mHeaders = map;
    }
};
