/*
 * Retrofit service definition for GET, DELETE, PUT and POST. Each call takes its full path through
 * @Url, which is resolved against the Retrofit base URL. Query-map entries are added as URL
 * parameters, and the body variants send the RequestBody unchanged.
 */
package com.lanvezo.ott.data.net;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Every method returns Observable<String>, so callers get the raw body text and parse it themselves.
 */
public interface ApiInterface {


    @GET
    Observable<String> getApiData(@Url String url);

    @GET
    Observable<String> getApiData(@Url String url, @QueryMap Map<String, String> query);

    @DELETE
    Observable<String> deleteApiData(@Url String url, @QueryMap Map<String, String> query);

    @PUT
    Observable<String> putApiData(@Url String url, @QueryMap Map<String, String> query);

    /**
     * PUT carrying both query parameters and a body; the PUT above sends only the query.
     */
    @PUT
    Observable<String> putHistoryDataBody(@Url String url, @QueryMap Map<String, String> query, @Body RequestBody requestBody);

    @POST
    Observable<String> postApiData(@Url String url, @QueryMap Map<String, String> query, @Body RequestBody requestBody);

}
