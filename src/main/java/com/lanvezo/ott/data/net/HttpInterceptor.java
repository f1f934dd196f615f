/*
 * Builds an OkHttp interceptor that copies each request, sets every header pair with a non-null
 * key and value on the copy, and passes the copy on down the chain.
 */
package com.lanvezo.ott.data.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers to every request of a client (null adds none).
 */
public class HttpInterceptor {

    public static Interceptor getNewInterceptor(final Map<String, String> headers) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            // header() replaces any header of the same name already on the
                            // request, so these values override earlier ones.
                            builder.header(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return chain.proceed(builder.build());
            }
        };
    }
}
