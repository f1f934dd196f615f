package com.lanvezo.ott.data.net;

import com.lanvezo.ott.sdk.access.Qb.j;
import com.lanvezo.ott.sdk.access.sc.a;
import com.lanvezo.ott.sdk.access.sc.b;
import com.lanvezo.ott.sdk.access.sc.e;
import com.lanvezo.ott.sdk.access.sc.l;
import com.lanvezo.ott.sdk.access.sc.m;
import com.lanvezo.ott.sdk.access.sc.r;
import com.lanvezo.ott.sdk.access.sc.u;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Every method returns j<String>, so callers get the raw body text and parse it themselves.
 */
public interface ApiInterface {


    @e
    j<String> getApiData(@u String url);

    @e
    j<String> getApiData(@u String url, @r Map<String, String> head);

    @b
    j<String> deleteApiData(@u String url, @r Map<String, String> head);

    @m
    j<String> putApiData(@u String url, @r Map<String, String> head);

    /**
     * Same verb annotation as putApiData, but also sends requestBody.
     */
    @m
    j<String> putHistoryDataBody(@u String url, @r Map<String, String> head, @a RequestBody requestBody);

    @l
    j<String> postApiData(@u String url, @r Map<String, String> head, @a RequestBody requestBody);

}
