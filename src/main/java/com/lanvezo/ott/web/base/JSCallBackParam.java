package com.lanvezo.ott.web.base;

/**
 * JS call back from native 
 *
 */
public class JSCallBackParam {

	public int type;
	public int id;
	public String param1;
	public String param2;
	public String param3;
	public String param4;
}
