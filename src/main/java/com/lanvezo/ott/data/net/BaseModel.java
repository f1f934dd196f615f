/*
 * Common response fields: an int code, the message and msg strings, pay_tvid and benefit.
 */
package com.lanvezo.ott.data.net;

public class BaseModel {
    public String message;

    public String pay_tvid;

    public int code;

    public String msg;
    public String benefit;
}
