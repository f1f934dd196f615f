/*
 * Declares callbacks an order flow reports: view creation, order success flag, failure message.
 */
package com.lanvezo.ott.base.authentication.pay.impl;

public interface IOrderResult {

    void onViewCreated();

    void onOrderSucceed(boolean isSuccess);

    void onOrderFailed(String error);
}
