/*
 * Receives ApiPresent results on the main thread, either the raw body text or the error.
 */
package com.lanvezo.ott.data.net;

public interface NetInterface {
    void responseData(String data);
    void onFailure(Throwable e);
}
