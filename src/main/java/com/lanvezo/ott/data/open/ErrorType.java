package com.lanvezo.ott.data.open;

/**
 * Kind of failure passed to IDataCallBack.onNetFailed.
 */
public enum ErrorType {
}
