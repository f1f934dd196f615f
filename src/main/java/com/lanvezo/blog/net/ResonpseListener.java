package com.lanvezo.blog.net;

/**
 * Result of one HttpUtil request: the body on a 2xx answer, otherwise the failure.
 */
public interface ResonpseListener {
    void onSuc(String response);

    void onFial(Exception e);
}
