package com.lanvezo.ott.sdk.access.open;

/**
 * Result of {@link BesTVInit}'s client-id request, delivered on the main thread.
 */
public interface InitCallBack {

    void onSucceed(String clientId, String sn);

    void onFailed();
}
