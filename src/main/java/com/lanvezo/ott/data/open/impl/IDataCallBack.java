/*
 * Receives a network call's result string, or an ErrorType and detail on failure.
 */
package com.lanvezo.ott.data.open.impl;

import com.lanvezo.ott.data.open.ErrorType;

public interface IDataCallBack {
	
	public void onNetSucceed(String result);
	
	public void onNetFailed(ErrorType type, String detail);
	
}
