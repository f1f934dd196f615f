/*
 * Holds one fling's type and its start and end points in view pixels, which nofityFlingEvent
 * scales to page coordinates.
 */
package com.lanvezo.ott.web.base;

public class JSFlingParam {
	public int type;
	public int x1;
	public int y1;
	public int x2;
	public int y2;
}
