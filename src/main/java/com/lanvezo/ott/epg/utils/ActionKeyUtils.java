/*
 * Holds the broadcast action strings that signal an order payment success or failure.
 */
package com.lanvezo.ott.epg.utils;

public class ActionKeyUtils {

    public static final String BROADCAST_ACTION_ORDER_PAY_SUCCESS = "action_order_success";
    public static final String BROADCAST_ACTION_ORDER_PAY_FAIL = "action_order_fail";

}
