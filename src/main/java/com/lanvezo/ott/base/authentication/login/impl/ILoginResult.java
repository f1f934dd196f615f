/*
 * Callback pair reporting whether a login succeeded, or failed with a message.
 */
package com.lanvezo.ott.base.authentication.login.impl;

public interface ILoginResult {
    void onLoginSucceed();
    void onLoginFailed(String message);
}
